/*
 * Stand-in for the platform's dynamic object: values by property name. A reference keeps its id
 * ("x_id" reads it) and its object; a loaded reference is looked up in the store on first read and
 * is null when that row is gone. Dotted names follow references ("a.b"). Unknown names throw.
 */
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicComplexProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.orm.DataStore;

public class DynamicObject {
    private final DynamicObjectType type;
    private final Map<String, Object> values = new HashMap<>();
    private final Map<String, Object> refIds = new HashMap<>();
    private final Set<String> unresolved = new HashSet<>();
    private DynamicObject parent;

    public DynamicObject(DynamicObjectType type) {
        this.type = type;
        for (IDataEntityProperty p : type.getProperties()) {
            if (p instanceof DynamicCollectionProperty) {
                values.put(p.getName(), new DynamicObjectCollection(
                    ((DynamicCollectionProperty) p).getItemType(), this));
            } else if (p instanceof DynamicProperty) {
                values.put(p.getName(), ((DynamicProperty) p).getDefaultValue());
            }
        }
    }

    public DynamicObjectType getDataEntityType() {
        return type;
    }

    public DynamicObjectType getDynamicObjectType() {
        return type;
    }

    public DynamicObject getParent() {
        return parent;
    }

    public void setParent(DynamicObject parent) {
        this.parent = parent;
    }

    public boolean containsProperty(String name) {
        return type.getProperty(name) != null;
    }

    public Object getPkValue() {
        IDataEntityProperty pk = type.getPrimaryKey();
        return pk == null ? get("id") : get(pk);
    }

    public Object get(IDataEntityProperty p) {
        String name = p.getName();
        if (unresolved.remove(name)) {
            values.put(name, DataStore.loadOne(((DynamicComplexProperty) p).getComplexType(), refIds.get(name)));
        }
        return values.get(name);
    }

    public Object get(String name) {
        IDataEntityProperty p = type.getProperty(name);
        if (p != null) {
            return get(p);
        }
        if (name.endsWith("_id")) {
            String refName = name.substring(0, name.length() - 3);
            if (type.getProperty(refName) instanceof DynamicComplexProperty) {
                return getRefId(refName);
            }
        }
        int dot = name.indexOf('.');
        if (dot > 0) {
            Object head = get(name.substring(0, dot));
            String rest = name.substring(dot + 1);
            if (head instanceof DynamicObject) {
                return ((DynamicObject) head).get(rest);
            }
            if (head instanceof DynamicObjectCollection) {
                DynamicObjectCollection rows = (DynamicObjectCollection) head;
                return rows.isEmpty() ? null : rows.get(0).get(rest);
            }
            if (head == null) {
                return null;
            }
        }
        throw new IllegalArgumentException("Property " + name + " not found in " + type.getName());
    }

    /** The stored id of a reference: 0 when none is set. */
    public Object getRefId(String refName) {
        Object id = refIds.get(refName);
        return id == null ? 0L : id;
    }

    public void set(String name, Object value) {
        IDataEntityProperty p = type.getProperty(name);
        if (p == null) {
            throw new IllegalArgumentException("Property " + name + " not found in " + type.getName());
        }
        set(p, value);
    }

    public void set(IDataEntityProperty p, Object value) {
        String name = p.getName();
        unresolved.remove(name);
        if (p instanceof DynamicComplexProperty) {
            if (value == null || value instanceof DynamicObject) {
                values.put(name, value);
                refIds.put(name, value == null ? 0L : ((DynamicObject) value).getPkValue());
                return;
            }
            Object id = value instanceof String && ((String) value).matches("-?\\d+") ? Long.valueOf((String) value)
                : value instanceof Integer ? Long.valueOf((Integer) value) : value;
            DynamicObjectType refType = ((DynamicComplexProperty) p).getComplexType();
            DynamicObject ref = DataStore.loadOne(refType, id);
            if (ref == null && refType != null) {
                ref = new DynamicObject(refType);
                ref.set(refType.getPrimaryKey() == null ? "id" : refType.getPrimaryKey().getName(), id);
            }
            values.put(name, ref);
            refIds.put(name, id);
            return;
        }
        if (p instanceof DynamicCollectionProperty && value == null) {
            value = new DynamicObjectCollection(((DynamicCollectionProperty) p).getItemType(), this);
        }
        values.put(name, value);
    }

    /** Sets a reference by its stored id, to be looked up when first read (used by loads). */
    public void setRefIdLazy(String name, Object id) {
        refIds.put(name, id);
        values.put(name, null);
        if (id != null && !Long.valueOf(0L).equals(id) && !"".equals(id)) {
            unresolved.add(name);
        }
    }

    public String getString(String name) {
        Object v = get(name);
        if (v == null) {
            return null;
        }
        if (v instanceof DynamicObject) {
            return String.valueOf(((DynamicObject) v).getPkValue());
        }
        if (v instanceof BigDecimal) {
            return ((BigDecimal) v).toPlainString();
        }
        return v.toString();
    }

    public long getLong(String name) {
        return toNumber(get(name)).longValue();
    }

    public int getInt(String name) {
        return toNumber(get(name)).intValue();
    }

    public BigDecimal getBigDecimal(String name) {
        Object v = get(name);
        return v == null ? null : new BigDecimal(toNumber(v).toString());
    }

    public boolean getBoolean(String name) {
        Object v = get(name);
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        if (v instanceof Number) {
            return ((Number) v).intValue() != 0;
        }
        return v != null && ("1".equals(v.toString()) || "true".equalsIgnoreCase(v.toString()));
    }

    public Date getDate(String name) {
        return (Date) get(name);
    }

    public DynamicObject getDynamicObject(String name) {
        return (DynamicObject) get(name);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        return (DynamicObjectCollection) get(name);
    }

    public LocaleString getLocaleString(String name) {
        Object v = get(name);
        return v instanceof LocaleString ? (LocaleString) v : new LocaleString(v == null ? null : v.toString());
    }

    private static Number toNumber(Object v) {
        if (v == null) {
            return 0L;
        }
        if (v instanceof Number) {
            return (Number) v;
        }
        if (v instanceof Boolean) {
            return (Boolean) v ? 1 : 0;
        }
        if (v instanceof DynamicObject) {
            return toNumber(((DynamicObject) v).getPkValue());
        }
        String s = v.toString().trim();
        return s.isEmpty() ? 0L : new BigDecimal(s);
    }

    @Override
    public String toString() {
        return type.getName() + values;
    }
}
