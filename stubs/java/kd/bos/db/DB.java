/* Stand-in for the platform's database access: ids for new rows. */
package kd.bos.db;

import kd.bos.orm.DataStore;

public class DB {
    /** A new id for a row of the table, unique in the store. */
    public static long genLongId(String table) {
        return DataStore.nextId();
    }
}
