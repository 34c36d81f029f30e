/*
 * Holds a card's id, owning person id and card number together with a message slot. Every field
 * starts null and changes only through its setter, so errorMsg stays null until something sets it.
 */
package kd.swc.hsbp.common.vo;

/**
 * An employee bank card to validate; the validation writes its error message here.
 */
public class PerBankCardVO {
    private Long id;
    private Long personId;
    private String bankCardNum;
    private String errorMsg;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getPersonId() {
        return personId;
    }

    public void setPersonId(Long personId) {
        this.personId = personId;
    }

    public String getBankCardNum() {
        return bankCardNum;
    }

    public void setBankCardNum(String bankCardNum) {
        this.bankCardNum = bankCardNum;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
