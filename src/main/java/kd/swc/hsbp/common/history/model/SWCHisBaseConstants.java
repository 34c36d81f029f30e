package kd.swc.hsbp.common.history.model;

/**
 * Constants of history-versioned base data.
 */
public class SWCHisBaseConstants {
    /** datastatus of a version that is valid: to take effect, in effect or expired. */
    public static String[] getValidStatus() {
        return new String[] {"0", "1", "2"};
    }
}
