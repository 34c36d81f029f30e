package kd.swc.hsbp.common.util;

import java.util.Collection;

/**
 * Null-safe collection helpers of the salary system.
 */
public class SWCListUtils {
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
