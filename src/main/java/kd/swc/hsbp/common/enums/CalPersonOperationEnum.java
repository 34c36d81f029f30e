package kd.swc.hsbp.common.enums;

import kd.bos.dataentity.resource.ResManager;

/**
 * The operations of a payroll task on its calculation persons, by operation key.
 */
public enum CalPersonOperationEnum {
    OP_ADDCALPERSON("addcalperson", "添加人员"),
    OP_REFRESH("refresh", "刷新人员"),
    OP_DELCALPERSON("delcalperson", "删除人员");

    private final String operationKey;
    private final String operationName;

    CalPersonOperationEnum(String operationKey, String operationName) {
        this.operationKey = operationKey;
        this.operationName = operationName;
    }

    public String getOperationKey() {
        return operationKey;
    }

    public String getOperationName() {
        return ResManager.loadKDString(operationName, "CalPersonOperationEnum_" + ordinal(), "swc-hsbp-common");
    }

    /** The operation with the key, or null for an unknown key. */
    public static CalPersonOperationEnum getCalOperationEnum(String operationKey) {
        for (CalPersonOperationEnum value : values()) {
            if (value.operationKey.equals(operationKey)) {
                return value;
            }
        }
        return null;
    }
}
