/* Stand-in for the platform's query service: flat rows keyed by the select text, over the in-memory store. */
package kd.bos.servicehelper;

import java.util.Arrays;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {
    public static DynamicObject queryOne(String entity, String select, QFilter[] filters) {
        DynamicObjectCollection rows = query(entity, select, filters, null, 1);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public static DynamicObjectCollection query(String entity, String select, QFilter[] filters) {
        return query(entity, select, filters, null, -1);
    }

    public static DynamicObjectCollection query(String entity, String select, QFilter[] filters, String order) {
        return query(entity, select, filters, order, -1);
    }

    public static DynamicObjectCollection query(String entity, String select, QFilter[] filters, String order,
        int top) {
        return toObjects(DataStore.query(entity, select, filters, order, top, false));
    }

    public static DataSet queryDataSet(String algoKey, String entity, String select, QFilter[] filters,
        String order) {
        return queryDataSet(algoKey, entity, select, filters, order, -1);
    }

    public static DataSet queryDataSet(String algoKey, String entity, String select, QFilter[] filters,
        String order, int top) {
        return toDataSet(DataStore.query(entity, select, filters, order, top, false));
    }

    public static boolean exists(String entity, Object pk) {
        return exists(entity, new QFilter[] {new QFilter("id", "=", pk)});
    }

    public static boolean exists(String entity, QFilter[] filters) {
        return !DataStore.select(entity, filters, null, 1).isEmpty();
    }

    /** Rows from DataStore.query (names first) as flat objects. */
    public static DynamicObjectCollection toObjects(List<Object[]> rows) {
        DynamicObjectType type = new DynamicObjectType("query");
        for (Object name : rows.get(0)) {
            type.addProperty(new DynamicProperty((String) name));
        }
        DynamicObjectCollection out = new DynamicObjectCollection(type, null);
        for (Object[] values : rows.subList(1, rows.size())) {
            DynamicObject obj = new DynamicObject(type);
            for (int i = 0; i < values.length; i++) {
                obj.set(type.getProperties().get(i), values[i]);
            }
            out.add(obj);
        }
        return out;
    }

    /** Rows from DataStore.query (names first) as a data set. */
    public static DataSet toDataSet(List<Object[]> rows) {
        String[] names = Arrays.copyOf(rows.get(0), rows.get(0).length, String[].class);
        return new DataSet(names, rows.subList(1, rows.size()));
    }
}
