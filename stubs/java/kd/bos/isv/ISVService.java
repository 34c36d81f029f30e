/* Stand-in for the platform's ISV service: the current developer (ISV) of this environment. */
package kd.bos.isv;

public class ISVService {
    private static ISVInfo current = new ISVInfo("isv");

    public static ISVInfo getISVInfo() {
        return current;
    }

    /** Sets the current ISV (the environment's configuration). */
    public static void setISVInfo(ISVInfo info) {
        current = info;
    }
}
