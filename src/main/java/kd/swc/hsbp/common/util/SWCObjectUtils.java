package kd.swc.hsbp.common.util;

/**
 * Null-safe object helpers of the salary system.
 */
public class SWCObjectUtils {
    public static boolean isEmpty(Object obj) {
        return obj == null;
    }
}
