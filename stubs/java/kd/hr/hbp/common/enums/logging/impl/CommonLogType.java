/* Stand-in for the vendor HR platform's log type made from a log type enum. */
package kd.hr.hbp.common.enums.logging.impl;

import kd.hr.hbp.common.enums.logging.HRLogTypeEnum;

public class CommonLogType {
    private final HRLogTypeEnum type;

    public CommonLogType(HRLogTypeEnum type) {
        this.type = type;
    }

    public String getNumber() {
        return type.getNumber();
    }
}
