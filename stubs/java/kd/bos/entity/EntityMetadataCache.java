/*
 * Stand-in for the platform's entity metadata cache. Types come from definitions on the class path,
 * entity/<name>.json, or are registered by code (published metadata). An unknown name throws, as on
 * the platform. A definition: {"type": "base"?, "pk": "string"?, "alias", "mainOrg", "name",
 * "fields": {name: spec}, "entries": {name: {"fields", "entries"}}}; a spec is text, long, int,
 * decimal, date, boolean, combo, mltext, bigint, ref:<entity>, org:<entity> or mref:<entity>, or an
 * object with "type" and its extras (items, precision, scale, display).
 */
package kd.bos.entity;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicSimpleProperty;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.IntegerProp;
import kd.bos.entity.property.LongProp;
import kd.bos.entity.property.MainOrgProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.property.TextProp;
import kd.bos.exception.KDBizException;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class EntityMetadataCache {
    private static final Map<String, MainEntityType> TYPES = new ConcurrentHashMap<>();

    public static MainEntityType getDataEntityType(String name) {
        MainEntityType type = TYPES.get(name);
        if (type == null) {
            type = load(name);
            if (type == null) {
                throw new KDBizException("Entity type not found: " + name);
            }
            MainEntityType old = TYPES.putIfAbsent(name, type);
            type = old == null ? type : old;
        }
        return type;
    }

    /** The type of a referenced entity, or a plain type with only an id when it has no definition. */
    public static DynamicObjectType getDataEntityTypeOrPlain(String name) {
        try {
            return getDataEntityType(name);
        } catch (KDBizException e) {
            MainEntityType plain = new MainEntityType(name);
            plain.addProperty(pk("id", false));
            return plain;
        }
    }

    /** Publishes a type, as the platform does when metadata is saved. */
    public static void register(MainEntityType type) {
        TYPES.put(type.getName(), type);
    }

    public static void removeDataEntityTypeLocalCache(String name) {
        TYPES.remove(name);
    }

    private static MainEntityType load(String name) {
        // a type published by saved metadata outlives the removal from the local cache
        if (MetadataDao.getPublishedType(name) != null) {
            return MetadataDao.getPublishedType(name);
        }
        String text = readResource("entity/" + name + ".json");
        if (text == null) {
            return null;
        }
        JSONObject def = JSON.parseObject(text);
        MainEntityType type = "base".equals(def.getString("type")) ? new BasedataEntityType(name)
            : new MainEntityType(name);
        type.setAlias(def.getString("alias"));
        type.setMainOrg(def.getString("mainOrg"));
        type.setDisplayName(new LocaleString(def.getString("name") == null ? name : def.getString("name")));
        fill(type, def, "string".equals(def.getString("pk")));
        return type;
    }

    /** The text of a class-path resource (UTF-8), or null when there is none. */
    public static String readResource(String path) {
        try (InputStream in = EntityMetadataCache.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) {
                return null;
            }
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] bytes = new byte[4096];
            for (int read = in.read(bytes); read > 0; read = in.read(bytes)) {
                out.write(bytes, 0, read);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new KDBizException(e.getMessage());
        }
    }

    private static void fill(DynamicObjectType type, JSONObject def, boolean stringPk) {
        type.addProperty(pk("id", stringPk));
        JSONObject fields = def.getJSONObject("fields");
        if (fields != null) {
            for (Map.Entry<String, Object> e : fields.entrySet()) {
                type.addProperty(field(e.getKey(), e.getValue()));
            }
        }
        JSONObject entries = def.getJSONObject("entries");
        if (entries != null) {
            for (String entryName : entries.keySet()) {
                EntryType entryType = new EntryType(entryName);
                fill(entryType, entries.getJSONObject(entryName), false);
                EntryProp prop = new EntryProp(entryName, entryType);
                type.addProperty(prop);
            }
        }
    }

    private static DynamicSimpleProperty pk(String name, boolean stringPk) {
        DynamicSimpleProperty id = stringPk ? new TextProp() : new LongProp();
        id.setName(name);
        id.setPrimaryKey(true);
        id.setDbType(stringPk ? java.sql.Types.VARCHAR : java.sql.Types.BIGINT);
        return id;
    }

    private static DynamicProperty field(String name, Object spec) {
        JSONObject extra = spec instanceof JSONObject ? (JSONObject) spec : new JSONObject();
        String text = spec instanceof JSONObject ? extra.getString("type") : String.valueOf(spec);
        int colon = text.indexOf(':');
        String kind = colon < 0 ? text : text.substring(0, colon);
        String ref = colon < 0 ? null : text.substring(colon + 1);
        DynamicProperty p;
        switch (kind) {
            case "long":
            case "bigint":
                p = new LongProp();
                break;
            case "int":
                p = new IntegerProp();
                break;
            case "decimal":
                DecimalProp d = new DecimalProp();
                d.setPrecision(extra.getIntValue("precision") == 0 ? 23 : extra.getIntValue("precision"));
                d.setScale(extra.containsKey("scale") ? extra.getIntValue("scale") : 10);
                d.setDataScope(extra.getString("dataScope"));
                p = d;
                break;
            case "date":
                p = new DateProp();
                break;
            case "boolean":
                p = new BooleanProp();
                break;
            case "combo":
                ComboProp c = new ComboProp();
                JSONObject items = extra.getJSONObject("items");
                if (items != null) {
                    for (String value : items.keySet()) {
                        c.getComboItems().add(new ValueMapItem("", value, new LocaleString(items.getString(value))));
                    }
                }
                p = c;
                break;
            case "ref":
            case "org":
                BasedataProp b = "org".equals(kind) ? new MainOrgProp() : new BasedataProp();
                b.setBaseEntityId(ref);
                if (extra.containsKey("display")) {
                    b.setDisplayProp(extra.getString("display"));
                }
                p = b;
                break;
            case "mref":
                p = new MulBasedataProp(name, ref);
                break;
            default:
                p = new TextProp();
        }
        p.setName(name);
        p.setDisplayName(new LocaleString(extra.getString("name") == null ? name : extra.getString("name")));
        return p;
    }

    /**
     * The metadata of an entity's operation from the "operations" block of its definition: a map with
     * "permission" (the permission item id) and "name" (language -> label); null when not defined.
     */
    public static Map<String, Object> getDataEntityOperate(String entity, String operateKey) {
        getDataEntityType(entity);
        String text = readResource("entity/" + entity + ".json");
        JSONObject ops = text == null ? null : JSON.parseObject(text).getJSONObject("operations");
        return ops == null || ops.getJSONObject(operateKey) == null ? null
            : new java.util.HashMap<String, Object>(ops.getJSONObject(operateKey));
    }

    /** The entity type of a saved form, by the form's id; null when no form has it. */
    public static MainEntityType getDataEntityTypeById(String id) {
        DynamicObject form = QueryServiceHelper.queryOne("bos_formmeta", "number",
            new QFilter[] {new QFilter("id", "=", id)});
        return form == null ? null : getDataEntityType(form.getString("number"));
    }

    /** The app (a bos_devportal_bizapp row) with this number or id; null when none. */
    public static AppInfo getAppInfo(String numberOrId) {
        DynamicObject app = QueryServiceHelper.queryOne("bos_devportal_bizapp", "id,number,bizcloud",
            new QFilter[] {new QFilter("number", "=", numberOrId).or("id", "=", numberOrId)});
        if (app == null) {
            return null;
        }
        AppInfo info = new AppInfo();
        info.setId(app.getString("id"));
        info.setNumber(app.getString("number"));
        info.setCloudId(app.getString("bizcloud"));
        return info;
    }
}
