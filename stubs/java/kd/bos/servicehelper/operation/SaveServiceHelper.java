/* Stand-in for the platform's save service: inserts or updates objects in the in-memory store. */
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;

public class SaveServiceHelper {
    public static Object[] save(DynamicObject[] objs) {
        Object[] pks = new Object[objs.length];
        for (int i = 0; i < objs.length; i++) {
            pks[i] = DataStore.save(objs[i]);
        }
        return pks;
    }

    public static void update(DynamicObject[] objs) {
        save(objs);
    }
}
