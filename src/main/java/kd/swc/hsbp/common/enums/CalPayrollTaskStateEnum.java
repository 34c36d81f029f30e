/*
 * Codes are the strings "1" to "8" in declaration order, one above each ordinal. Compare
 * taskstatus with getCode(), never with ordinal() or name().
 */
package kd.swc.hsbp.common.enums;

/**
 * States of a payroll calculation task (taskstatus).
 */
public enum CalPayrollTaskStateEnum {
    CREATE("1"),
    UNCAL("2"),
    CALPROCESSING("3"),
    CALED("4"),
    AUDIT("5"),
    APPROVALEDING("6"),
    APPROVALED("7"),
    APPROVALED_NOT_PASS("8");

    private final String code;

    CalPayrollTaskStateEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
