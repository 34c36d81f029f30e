/*
 * isEmpty counts only null and "" as empty, so " " is not empty, and equals treats two nulls as
 * equal and null against any string as unequal.
 */
package kd.swc.hsbp.common.util;

/**
 * Null-safe string helpers of the salary system.
 */
public class SWCStringUtils {
    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    public static boolean equals(String str1, String str2) {
        return str1 == null ? str2 == null : str1.equals(str2);
    }
}
