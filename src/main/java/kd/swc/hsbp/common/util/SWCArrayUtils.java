package kd.swc.hsbp.common.util;

/**
 * Null-safe array helpers of the salary system.
 */
public class SWCArrayUtils {
    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }
}
