/* Stand-in for the platform's id generator: unique ids from the store's counter. */
package kd.bos.id;

import kd.bos.orm.DataStore;

public class ID {
    public static String genStringId() {
        return String.valueOf(DataStore.nextId());
    }
}
