/* Stand-in for the platform's ISV helper: the current ISV and whether it is the platform's own. */
package kd.bos.servicehelper;

import kd.bos.isv.ISVInfo;
import kd.bos.isv.ISVService;

public class ISVServiceHelper {
    private static String platformIsvId;

    public static ISVInfo getISVInfo() {
        return ISVService.getISVInfo();
    }

    public static boolean isKingdeeISV() {
        return platformIsvId != null && platformIsvId.equalsIgnoreCase(getISVInfo().getId());
    }

    /** Sets the id of the platform's own ISV (none by default). */
    public static void setPlatformIsvId(String id) {
        platformIsvId = id;
    }
}
