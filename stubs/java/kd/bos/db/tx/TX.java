/* Stand-in for the platform's transactions: requiresNew opens a handle over the in-memory store. */
package kd.bos.db.tx;

public class TX {
    public static TXHandle requiresNew() {
        return new TXHandle();
    }
}
