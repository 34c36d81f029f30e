/* Stand-in for the developer portal's app utilities: a free app number. */
package kd.bos.devportal.common.util;

import kd.bos.servicehelper.devportal.BizAppServiceHelp;

public class AppUtils {
    /** The number itself when no app has it, else the number followed by the first free counter. */
    public static String autoAppNumber(String cloudId, String number, String tag) {
        String free = number;
        for (int i = 1; BizAppServiceHelp.getAppIdByAppNumber(free) != null; i++) {
            free = number + i;
        }
        return free;
    }
}
