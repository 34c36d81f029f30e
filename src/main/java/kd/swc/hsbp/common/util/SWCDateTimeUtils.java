package kd.swc.hsbp.common.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Date and time helpers of the salary system.
 */
public class SWCDateTimeUtils {
    public static Date addSecond(Date date, int seconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.SECOND, seconds);
        return calendar.getTime();
    }
}
