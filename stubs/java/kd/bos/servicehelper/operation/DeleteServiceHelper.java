/* Stand-in for the platform's delete service over the in-memory store. */
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;

public class DeleteServiceHelper {
    public static int delete(IDataEntityType type, Object[] pks) {
        int count = 0;
        for (Object pk : pks) {
            count += DataStore.delete(type.getName(), pk) ? 1 : 0;
        }
        return count;
    }

    public static int delete(String entity, QFilter[] filters) {
        int count = 0;
        for (DynamicObject obj : DataStore.select(entity, filters, null, -1)) {
            count += DataStore.delete(entity, obj.getPkValue()) ? 1 : 0;
        }
        return count;
    }
}
