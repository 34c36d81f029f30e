/*
 * Static helpers that shift a Date by seconds or hours and convert between Date and text with a
 * SimpleDateFormat pattern; each call builds its own Calendar or formatter, so no formatter state
 * is shared between calls.
 */
package kd.swc.hsbp.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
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

    public static Date addHour(Date date, long hours) {
        return new Date(date.getTime() + hours * 3600000L);
    }

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    public static Date parseDate(String text, String pattern) throws ParseException {
        return new SimpleDateFormat(pattern).parse(text);
    }
}
