/* Stand-in for the platform's database service: global ids from the in-memory store's sequence. */
package kd.bos.servicehelper;

import kd.bos.orm.DataStore;

public class DBServiceHelper {
    public static long genGlobalLongId() {
        return DataStore.nextId();
    }
}
