/*
 * Each code is its constant's ordinal as a string, e.g. ALL_CALED has ordinal 10 and code "10".
 * Compare calstatus by getCode(); as text, "10" sorts before "2".
 */
package kd.swc.hsbp.common.enums;

/**
 * Calculation states of a calculation person (calstatus).
 */
public enum CalStateEnum {
    UNCAL("0"),
    CALING("1"),
    PARTIAL_CALED("2"),
    PRECAL_ERROR("3"),
    PRECAL_CALED("4"),
    PUSHTAX_ERROR("5"),
    TAXCAL_ERROR("6"),
    PULLTAX_ERROR("7"),
    TAX_CALED("8"),
    AFTERCAL_ERROR("9"),
    ALL_CALED("10"),
    AUDIT("11"),
    WAIT_APPROVALED("12"),
    APPROVALING("13"),
    APPROVAL("14"),
    APPROVALED("15"),
    APPROVALED_NOT_PASS("16");

    private final String code;

    CalStateEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
