/* Stand-in for the platform's ORM: data-set queries and counts over the in-memory store. */
package kd.bos.orm;

import kd.bos.algo.DataSet;
import kd.bos.orm.query.Distinctable;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class ORM {
    public static ORM create() {
        return new ORM();
    }

    public DataSet queryDataSet(String algoKey, String entity, String select, QFilter[] filters, String order,
        int limit, Distinctable distinctable) {
        // algoKey is ignored; rows come from the in-memory store, not the database.
        return QueryServiceHelper.toDataSet(DataStore.query(entity, select, filters, order, limit,
            distinctable != null));
    }

    public DataSet queryDataSet(String algoKey, String entity, String select, QFilter[] filters) {
        return queryDataSet(algoKey, entity, select, filters, null, -1, null);
    }

    public int count(String algoKey, String entity, QFilter[] filters) {
        return DataStore.select(entity, filters, null, -1).size();
    }

    public int count(String algoKey, String entity, String select, QFilter[] filters, Distinctable distinctable) {
        return DataStore.query(entity, select, filters, null, -1, distinctable != null).size() - 1;
    }
}
