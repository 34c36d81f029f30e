package kd.swc.hsbp.business;

import kd.bos.dataentity.entity.DynamicObject;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

/** Test data made through the stand-in's save. */
public final class SavedRows {
    private SavedRows() {
    }

    /** A new object of the entity with the given name/value pairs, not yet saved. */
    public static DynamicObject row(String entity, Object... nameValues) {
        return fill(new SWCDataServiceHelper(entity).generateEmptyDynamicObject(), nameValues);
    }

    public static DynamicObject fill(DynamicObject obj, Object... nameValues) {
        for (int i = 0; i < nameValues.length; i += 2) {
            obj.set((String) nameValues[i], nameValues[i + 1]);
        }
        return obj;
    }

    /** Saves the object and returns its id. */
    public static long save(DynamicObject obj) {
        return (Long) new SWCDataServiceHelper(obj.getDataEntityType().getName()).saveOne(obj);
    }

    public static long save(String entity, Object... nameValues) {
        return save(row(entity, nameValues));
    }

    public static void clear(String... entities) {
        for (String entity : entities) {
            new SWCDataServiceHelper(entity).deleteByFilter(null);
        }
    }
}
