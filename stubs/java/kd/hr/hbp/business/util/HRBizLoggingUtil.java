/* Stand-in for the vendor HR platform's business log formatter. */
package kd.hr.hbp.business.util;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.hr.hbp.common.enums.logging.ISubLogType;
import kd.hr.hbp.common.enums.logging.impl.CommonLogType;

public class HRBizLoggingUtil {
    /** One line: "[type][sub number:sub name] key=value, ..." with the parameters in map order. */
    public static String genLogOutStr(CommonLogType logType, ISubLogType subLogType,
        LinkedHashMap<String, String> params) {
        StringBuilder sb = new StringBuilder();
        sb.append('[').append(logType.getNumber()).append("][").append(subLogType.getNumber()).append(':')
            .append(subLogType.getName()).append(']');
        String sep = " ";
        for (Map.Entry<String, String> e : params.entrySet()) {
            sb.append(sep).append(e.getKey()).append('=').append(e.getValue());
            sep = ", ";
        }
        return sb.toString();
    }
}
