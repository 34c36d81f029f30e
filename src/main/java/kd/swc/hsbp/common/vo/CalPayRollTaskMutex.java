package kd.swc.hsbp.common.vo;

import java.util.Map;

import kd.swc.hsbp.common.enums.CalPersonOperationEnum;

/**
 * The holder of a payroll task's mutex, read from the platform's lock info.
 */
public class CalPayRollTaskMutex {
    private CalPersonOperationEnum calPersonOperationEnum;

    /** Takes the holder's operation from the lock info (key "opkey"). */
    public CalPayRollTaskMutex initByMap(Map<String, String> lockInfo) {
        this.calPersonOperationEnum = CalPersonOperationEnum.getCalOperationEnum(lockInfo.get("opkey"));
        return this;
    }

    public CalPersonOperationEnum getCalPersonOperationEnum() {
        return calPersonOperationEnum;
    }
}
