/*
 * The stand-in's permission data, shared by the platform permission services and the remote hrcs
 * services: super users, grants (user, app, entity, item -> orgs or all), dimension grants (-> values
 * or all) and data, property and operation rules.
 */
package kd.bos.permission;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.orm.query.QFilter;

public final class PermStore {
    /** The value of a grant of every org or every dimension value. */
    public static final Set<Object> ALL = Collections.unmodifiableSet(new LinkedHashSet<>());
    private static final Set<Long> SUPER_USERS = ConcurrentHashMap.newKeySet();
    private static final Map<String, Set<Object>> GRANTS = new ConcurrentHashMap<>();
    private static final Map<String, QFilter> RULES = new ConcurrentHashMap<>();

    private PermStore() {
    }

    public static void clear() {
        SUPER_USERS.clear();
        GRANTS.clear();
        RULES.clear();
    }

    public static String key(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part).append('|');
        }
        return sb.toString();
    }

    public static void addSuperUser(long userId) {
        SUPER_USERS.add(userId);
    }

    public static boolean isSuperUser(long userId) {
        return SUPER_USERS.contains(userId);
    }

    /** Grants a permission item on the given orgs; null orgs grant all. */
    public static void grant(long userId, String appId, String entity, String permItemId, Collection<Long> orgs) {
        GRANTS.put(key("perm", userId, appId, entity, permItemId),
            orgs == null ? ALL : new LinkedHashSet<Object>(orgs));
    }

    /** Grants dimension values (ids as text); null values grant all. */
    public static void grantDim(long userId, String appId, String entity, String permItemId, String dim,
        Collection<?> values) {
        Set<Object> ids = ALL;
        if (values != null) {
            ids = new LinkedHashSet<>();
            for (Object v : values) {
                ids.add(String.valueOf(v));
            }
        }
        GRANTS.put(key("dim", userId, appId, entity, permItemId, dim), ids);
    }

    /** The orgs of a grant: ALL, a set, or null when not granted. */
    public static Set<Object> orgs(long userId, String appId, String entity, String permItemId) {
        return GRANTS.get(key("perm", userId, appId, entity, permItemId));
    }

    /** The values of a dimension grant: ALL, a set, or null when not granted. */
    public static Set<Object> dimValues(long userId, String appId, String entity, String permItemId, String dim) {
        return GRANTS.get(key("dim", userId, appId, entity, permItemId, dim));
    }

    /** The union of the orgs of all the user's grants, or ALL. */
    public static Set<Object> allOrgs(long userId) {
        Set<Object> union = new LinkedHashSet<>();
        String prefix = key("perm", userId);
        for (Map.Entry<String, Set<Object>> e : GRANTS.entrySet()) {
            if (e.getKey().startsWith(prefix)) {
                if (e.getValue() == ALL) {
                    return ALL;
                }
                union.addAll(e.getValue());
            }
        }
        return union;
    }

    /** Sets a rule under a key made with key(...); a null rule removes it. */
    public static void setRule(String key, QFilter rule) {
        if (rule == null) {
            RULES.remove(key);
        } else {
            RULES.put(key, rule);
        }
    }

    public static QFilter rule(String key) {
        return RULES.get(key);
    }
}
