/*
 * The in-memory store behind the platform stand-in's data services: rows per entity, by id. A save
 * gives a new id when the id is 0 and keeps a preset one, writes it back into the object, keeps
 * references by id and saves entry rows with their object. Loads return typed objects with every
 * field and entry. Flat queries return rows keyed by the select text ("a.b", "a as b"); a bare
 * reference gives its stored id, and a field of an entry gives one row per entry row.
 */
package kd.bos.orm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicComplexProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.orm.query.QFilter;

public final class DataStore {
    private static final Map<String, Map<Object, Map<String, Object>>> TABLES = new ConcurrentHashMap<>();
    private static final AtomicLong IDS = new AtomicLong(100000L);

    private DataStore() {
    }

    public static long nextId() {
        return IDS.incrementAndGet();
    }

    /** Empties the store (tests start from nothing). */
    public static void clear() {
        TABLES.clear();
    }

    private static Map<Object, Map<String, Object>> table(String entity) {
        return TABLES.computeIfAbsent(entity, k -> java.util.Collections.synchronizedMap(new LinkedHashMap<>()));
    }

    private static Object key(Object pk) {
        if (pk instanceof Number) {
            return ((Number) pk).longValue();
        }
        if (pk instanceof String && ((String) pk).matches("-?\\d+")) {
            return Long.valueOf((String) pk);
        }
        return pk;
    }

    private static boolean isEmptyId(Object pk) {
        return pk == null || "".equals(pk) || (pk instanceof Number && ((Number) pk).longValue() == 0L);
    }

    public static Object save(DynamicObject obj) {
        Map<String, Object> row = toRow(obj);
        Object pk = obj.getPkValue();
        table(obj.getDataEntityType().getName()).put(key(pk), row);
        return pk;
    }

    private static Object assignId(DynamicObject obj) {
        Object pk = obj.getPkValue();
        if (isEmptyId(pk)) {
            IDataEntityProperty pkProp = obj.getDataEntityType().getPrimaryKey();
            long id = nextId();
            pk = pkProp != null && pkProp.getPropertyType() == String.class ? String.valueOf(id) : (Object) id;
            obj.set(pkProp == null ? "id" : pkProp.getName(), pk);
        }
        return pk;
    }

    private static Map<String, Object> toRow(DynamicObject obj) {
        assignId(obj);
        Map<String, Object> row = new LinkedHashMap<>();
        for (IDataEntityProperty p : obj.getDataEntityType().getProperties()) {
            String name = p.getName();
            if (p instanceof DynamicComplexProperty) {
                Object ref = obj.get(p);
                row.put(name, ref instanceof DynamicObject ? ((DynamicObject) ref).getPkValue() : obj.getRefId(name));
            } else if (p instanceof MulBasedataProp) {
                List<Object> ids = new ArrayList<>();
                for (DynamicObject item : (DynamicObjectCollection) obj.get(p)) {
                    ids.add(item.get("fbasedataid") == null ? item.getRefId("fbasedataid")
                        : item.getDynamicObject("fbasedataid").getPkValue());
                }
                row.put(name, ids);
            } else if (p instanceof DynamicCollectionProperty) {
                List<Map<String, Object>> rows = new ArrayList<>();
                for (DynamicObject item : (DynamicObjectCollection) obj.get(p)) {
                    rows.add(toRow(item));
                }
                row.put(name, rows);
            } else {
                row.put(name, obj.get(p));
            }
        }
        return row;
    }

    @SuppressWarnings("unchecked")
    private static DynamicObject fromRow(DynamicObjectType type, Map<String, Object> row) {
        DynamicObject obj = new DynamicObject(type);
        for (IDataEntityProperty p : type.getProperties()) {
            String name = p.getName();
            if (!row.containsKey(name)) {
                continue;
            }
            Object v = row.get(name);
            if (p instanceof DynamicComplexProperty) {
                obj.setRefIdLazy(name, v);
            } else if (p instanceof MulBasedataProp) {
                DynamicObjectCollection coll = obj.getDynamicObjectCollection(name);
                for (Object id : (List<Object>) v) {
                    coll.addNew().setRefIdLazy("fbasedataid", id);
                }
            } else if (p instanceof DynamicCollectionProperty) {
                DynamicObjectCollection coll = obj.getDynamicObjectCollection(name);
                for (Map<String, Object> sub : (List<Map<String, Object>>) v) {
                    DynamicObject item = fromRow(coll.getDynamicObjectType(), sub);
                    item.setParent(obj);
                    coll.add(item);
                }
            } else {
                obj.set(p, v);
            }
        }
        return obj;
    }

    public static DynamicObject loadOne(DynamicObjectType type, Object pk) {
        if (type == null || isEmptyId(pk)) {
            return null;
        }
        Map<String, Object> row = table(type.getName()).get(key(pk));
        return row == null ? null : fromRow(type, row);
    }

    public static List<DynamicObject> loadAll(DynamicObjectType type) {
        List<DynamicObject> all = new ArrayList<>();
        Map<Object, Map<String, Object>> t = table(type.getName());
        synchronized (t) {
            for (Map<String, Object> row : t.values()) {
                all.add(fromRow(type, row));
            }
        }
        return all;
    }

    public static boolean delete(String entity, Object pk) {
        return table(entity).remove(key(pk)) != null;
    }

    /** Typed objects of the entity that match all filters, ordered and cut to top (top <= 0: all). */
    public static List<DynamicObject> select(String entity, QFilter[] filters, String order, int top) {
        MainEntityType type = EntityMetadataCache.getDataEntityType(entity);
        Set<String> paths = new LinkedHashSet<>();
        collect(filters, paths);
        String entry = entryOf(type, paths);
        List<DynamicObject> result = new ArrayList<>();
        for (DynamicObject head : loadAll(type)) {
            for (QueryRow row : expand(head, entry)) {
                if (row.matches(filters)) {
                    result.add(head);
                    break;
                }
            }
        }
        List<QueryRow> rows = new ArrayList<>();
        for (DynamicObject head : result) {
            rows.add(new QueryRow(head, null, null));
        }
        sortAndCut(rows, order, top);
        result.clear();
        for (QueryRow row : rows) {
            result.add(row.head);
        }
        return result;
    }

    /** Flat rows: the column names (aliases) first, then one Object[] per matching row. */
    public static List<Object[]> query(String entity, String select, QFilter[] filters, String order, int top,
        boolean distinct) {
        MainEntityType type = EntityMetadataCache.getDataEntityType(entity);
        List<String[]> columns = parseSelect(type, select);
        Set<String> paths = new LinkedHashSet<>();
        for (String[] c : columns) {
            paths.add(c[0]);
        }
        collect(filters, paths);
        String entry = entryOf(type, paths);
        List<QueryRow> rows = new ArrayList<>();
        for (DynamicObject head : loadAll(type)) {
            for (QueryRow row : expand(head, entry)) {
                if (row.matches(filters)) {
                    rows.add(row);
                }
            }
        }
        sortAndCut(rows, order, 0);
        List<Object[]> out = new ArrayList<>();
        Object[] names = new Object[columns.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = columns.get(i)[1];
        }
        out.add(names);
        Set<List<Object>> seen = new java.util.HashSet<>();
        for (QueryRow row : rows) {
            Object[] values = new Object[columns.size()];
            for (int i = 0; i < values.length; i++) {
                values[i] = flat(row.resolve(columns.get(i)[0]));
            }
            if (distinct && !seen.add(Arrays.asList(values))) {
                continue;
            }
            out.add(values);
            if (top > 0 && out.size() > top) {
                break;
            }
        }
        return out;
    }

    private static Object flat(Object v) {
        if (v instanceof Collection) {
            List<Object> list = new ArrayList<>();
            for (Object one : (Collection<?>) v) {
                list.add(flat(one));
            }
            return list;
        }
        return QFilter.norm(v);
    }

    private static void collect(QFilter[] filters, Set<String> paths) {
        if (filters != null) {
            for (QFilter f : filters) {
                if (f != null) {
                    f.collectProperties(paths);
                }
            }
        }
    }

    /** Select items as {path, alias}; a blank select gives every header field. */
    private static List<String[]> parseSelect(MainEntityType type, String select) {
        List<String[]> columns = new ArrayList<>();
        if (select == null || select.trim().isEmpty() || "*".equals(select.trim())) {
            for (IDataEntityProperty p : type.getProperties()) {
                if (!(p instanceof DynamicCollectionProperty)) {
                    columns.add(new String[] {p.getName(), p.getName()});
                }
            }
            return columns;
        }
        for (String item : select.split(",")) {
            String s = item.trim();
            if (s.isEmpty()) {
                continue;
            }
            String[] parts = s.split("(?i)\\s+as\\s+");
            columns.add(new String[] {parts[0].trim(), parts.length > 1 ? parts[1].trim() : parts[0].trim()});
        }
        return columns;
    }

    /** The entry whose rows a query expands to, from the paths it reads; null for none. */
    private static String entryOf(MainEntityType type, Collection<String> paths) {
        for (String path : paths) {
            String first = path.split("\\.")[0];
            if (type.getProperty(first) instanceof EntryProp) {
                return first;
            }
            if (type.getProperty(first) == null && !first.endsWith("_id")) {
                for (IDataEntityProperty p : type.getProperties()) {
                    if (p instanceof EntryProp
                        && ((EntryProp) p).getItemType().getProperty(first) != null) {
                        return p.getName();
                    }
                }
            }
        }
        return null;
    }

    private static List<QueryRow> expand(DynamicObject head, String entry) {
        List<QueryRow> rows = new ArrayList<>();
        DynamicObjectCollection items = entry == null ? null : head.getDynamicObjectCollection(entry);
        if (items == null || items.isEmpty()) {
            rows.add(new QueryRow(head, entry, null));
        } else {
            for (DynamicObject item : items) {
                rows.add(new QueryRow(head, entry, item));
            }
        }
        return rows;
    }

    private static void sortAndCut(List<QueryRow> rows, String order, int top) {
        if (order != null && !order.trim().isEmpty()) {
            Comparator<QueryRow> cmp = null;
            for (String item : order.split(",")) {
                String[] parts = item.trim().split("\\s+");
                if (parts[0].isEmpty()) {
                    continue;
                }
                boolean desc = parts.length > 1 && "desc".equalsIgnoreCase(parts[1]);
                Comparator<QueryRow> one = (a, b) -> QFilter.compare(flatOne(a.resolve(parts[0])),
                    flatOne(b.resolve(parts[0])));
                one = desc ? one.reversed() : one;
                cmp = cmp == null ? one : cmp.thenComparing(one);
            }
            if (cmp != null) {
                rows.sort(cmp);
            }
        }
        while (top > 0 && rows.size() > top) {
            rows.remove(rows.size() - 1);
        }
    }

    private static Object flatOne(Object v) {
        Object f = flat(v);
        return f instanceof List ? (((List<?>) f).isEmpty() ? null : ((List<?>) f).get(0)) : f;
    }

    /** One header object, or one entry row with its header, as a filter and select sees it. */
    private static final class QueryRow {
        private final DynamicObject head;
        private final String entry;
        private final DynamicObject item;

        QueryRow(DynamicObject head, String entry, DynamicObject item) {
            this.head = head;
            this.entry = entry;
            this.item = item;
        }

        boolean matches(QFilter[] filters) {
            if (filters != null) {
                for (QFilter f : filters) {
                    if (f != null && !f.test(this::resolve)) {
                        return false;
                    }
                }
            }
            return true;
        }

        Object resolve(String path) {
            if (entry != null) {
                if (path.startsWith(entry + ".")) {
                    return item == null ? null : path(item, path.substring(entry.length() + 1));
                }
                String first = path.split("\\.")[0];
                if (!head.containsProperty(first) && item != null && item.containsProperty(first)) {
                    return path(item, path);
                }
            }
            return path(head, path);
        }
    }

    /** Follows a dotted path; through a collection it gives the list of each row's value. */
    public static Object path(Object cur, String path) {
        if (cur == null) {
            return null;
        }
        if (cur instanceof DynamicObjectCollection) {
            List<Object> out = new ArrayList<>();
            for (DynamicObject item : (DynamicObjectCollection) cur) {
                Object v = path(item, path);
                if (v instanceof Collection) {
                    out.addAll((Collection<?>) v);
                } else {
                    out.add(v);
                }
            }
            return out;
        }
        DynamicObject obj = (DynamicObject) cur;
        int dot = path.indexOf('.');
        String first = dot < 0 ? path : path.substring(0, dot);
        if (!obj.containsProperty(first) && obj.containsProperty("fbasedataid")) {
            return path(obj.get("fbasedataid"), path);
        }
        if (dot < 0 && obj.getDataEntityType().getProperty(path) instanceof DynamicComplexProperty) {
            return obj.getRefId(path);
        }
        if (obj.containsProperty(path) || dot < 0) {
            Object v = obj.get(path);
            if (v instanceof DynamicObjectCollection && obj.getDataEntityType().getProperty(path) instanceof MulBasedataProp) {
                return path(v, "id");
            }
            return v;
        }
        return path(obj.get(first), path.substring(dot + 1));
    }

    /** A copy of every table's rows (rows are replaced, never changed, by a save). */
    public static Object snapshot() {
        Map<String, Map<Object, Map<String, Object>>> copy = new LinkedHashMap<>();
        for (Map.Entry<String, Map<Object, Map<String, Object>>> e : TABLES.entrySet()) {
            synchronized (e.getValue()) {
                copy.put(e.getKey(), new LinkedHashMap<>(e.getValue()));
            }
        }
        return copy;
    }

    /** Puts the store back to a snapshot. */
    @SuppressWarnings("unchecked")
    public static void restore(Object snapshot) {
        TABLES.clear();
        for (Map.Entry<String, Map<Object, Map<String, Object>>> e
            : ((Map<String, Map<Object, Map<String, Object>>>) snapshot).entrySet()) {
            table(e.getKey()).putAll(e.getValue());
        }
    }
}
