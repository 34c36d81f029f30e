/*
 * Holds the name, key, type and operation type of one operation to generate; the class has setters
 * only and no getters.
 */
package kd.swc.hsbp.common.metadata.vo;

/**
 * An operation of the form to generate.
 */
public class OperationParam {
    private String name;
    private String key;
    private String type;
    private String operationType;

    public void setName(String name) {
        this.name = name;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }
}
