/* Stand-in for the platform's form operation: its key and multi-language name. */
package kd.bos.form.operate;

import kd.bos.dataentity.entity.LocaleString;

public class FormOperate {
    private final String operationKey;
    private final LocaleString operateName;

    public FormOperate(String operationKey, LocaleString operateName) {
        this.operationKey = operationKey;
        this.operateName = operateName;
    }

    public String getOperationKey() {
        return operationKey;
    }

    public LocaleString getOperateName() {
        return operateName;
    }
}
