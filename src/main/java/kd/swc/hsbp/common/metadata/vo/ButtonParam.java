package kd.swc.hsbp.common.metadata.vo;

/**
 * A toolbar button of the form to generate; it also stands for the operation it starts.
 */
public class ButtonParam {
    private String name;
    private String number;
    private String operationType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getOperationType() {
        return operationType;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }
}
