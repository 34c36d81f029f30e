/* Stand-in for the vendor HR platform's business log parameter keys. */
package kd.hr.hbp.common.enums.logging;

public enum HRLogParamEnum {
    PARAM_PERSONID("personid"),
    PARAM_EMPLOYEEID("employeeid"),
    PARAM_DEPEMPID("depempid"),
    PARAM_MSGNUMBER("msgnumber");

    private final String key;

    HRLogParamEnum(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
