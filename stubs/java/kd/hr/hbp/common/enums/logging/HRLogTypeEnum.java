/* Stand-in for the vendor HR platform's business log types. */
package kd.hr.hbp.common.enums.logging;

public enum HRLogTypeEnum {
    TYPE_HR_PERCHG("hr_perchg", "人员变动");

    private final String number;
    private final String name;

    HRLogTypeEnum(String number, String name) {
        this.number = number;
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }
}
