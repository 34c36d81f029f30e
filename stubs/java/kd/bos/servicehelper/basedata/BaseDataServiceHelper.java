/* Stand-in for the platform's base-data service: use-org assignments of base-data rows, as filters and queries. */
package kd.bos.servicehelper.basedata;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class BaseDataServiceHelper {
    /** entity -> base-data id -> orgs that may use it, or EVERY_ORG. */
    private static final Map<String, Map<Long, Set<Long>>> USE_ORGS = new ConcurrentHashMap<>();
    private static final Set<Long> EVERY_ORG = Collections.unmodifiableSet(new LinkedHashSet<Long>());

    /** Assigns a base-data row to the orgs that may use it; null orgs means every org. */
    public static void assignUseOrgs(String entity, Long id, Collection<Long> orgs) {
        USE_ORGS.computeIfAbsent(entity, k -> new ConcurrentHashMap<>())
            .put(id, orgs == null ? EVERY_ORG : new LinkedHashSet<>(orgs));
    }

    private static Set<Long> usableIds(String entity, Long orgId) {
        Set<Long> ids = new LinkedHashSet<>();
        Map<Long, Set<Long>> rows = USE_ORGS.get(entity);
        if (rows != null) {
            for (Map.Entry<Long, Set<Long>> e : rows.entrySet()) {
                if (e.getValue() == EVERY_ORG || e.getValue().contains(orgId)) {
                    ids.add(e.getKey());
                }
            }
        }
        return ids;
    }

    public static QFilter getBaseDataFilter(String entity, Long orgId) {
        return new QFilter("id", "in", usableIds(entity, orgId));
    }

    public static QFilter getBaseDataFilter(String entity, List<Long> orgIds, boolean isRemoveDup) {
        Set<Long> ids = new LinkedHashSet<>();
        for (Long orgId : orgIds) {
            ids.addAll(usableIds(entity, orgId));
        }
        return new QFilter("id", "in", ids);
    }

    public static DynamicObjectCollection queryBaseData(String entity, Long orgId, QFilter filter, String select) {
        return QueryServiceHelper.query(entity, select, new QFilter[] {filter, getBaseDataFilter(entity, orgId)});
    }
}
