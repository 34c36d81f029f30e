package kd.swc.hsbp.common.enums;

import kd.bos.dataentity.resource.ResManager;

/**
 * The operations on a task's person list that take the shared add/refresh/delete lock record.
 */
public enum CalPersonLockEnum {
    ADD("add", "核算任务正在添加人员，请稍后再试。"),
    UPDATE("update", "核算任务正在刷新人员，请稍后再试。"),
    DELETE("delete", "核算任务正在删除人员，请稍后再试。");

    private final String code;
    private final String desc;

    CalPersonLockEnum(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    /** The message of the operation with the code, or null for an unknown code. */
    public static String getDesc(String code) {
        for (CalPersonLockEnum value : values()) {
            if (value.code.equals(code)) {
                return ResManager.loadKDString(value.desc, "CalPersonLockEnum_" + value.ordinal(), "swc-hsbp-common");
            }
        }
        return null;
    }
}
