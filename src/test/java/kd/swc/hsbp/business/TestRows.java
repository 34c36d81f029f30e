package kd.swc.hsbp.business;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/** Saves rows through the stand-in's save. */
public final class TestRows {
    private TestRows() {
    }

    /** Saves a row of the entity with the given (field, value, ...) pairs and returns its id. */
    public static Object save(String entity, Object... values) {
        DynamicObject row = BusinessDataServiceHelper.newDynamicObject(entity);
        for (int i = 0; i < values.length; i += 2) {
            row.set((String) values[i], values[i + 1]);
        }
        return SaveServiceHelper.save(new DynamicObject[] {row})[0];
    }
}
