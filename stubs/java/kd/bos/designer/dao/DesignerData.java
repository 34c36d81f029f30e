/* Stand-in for the platform's form designer service: number checks, blank models and saving designer maps. */
package kd.bos.designer.dao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.LongProp;
import kd.bos.entity.property.TextProp;
import kd.bos.id.ID;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * A blank model has the root form with its list placeholders, the fs_baseinfo field set and the root
 * entity with two default permission items. A save checks that no two fields share a column, stores
 * the map with a bos_formmeta row, creates the entity's table (id and one column per field) and
 * publishes its type: alias = TableName, one property per header field with alias = FieldName; a
 * BaseEntity root gives a base-data type.
 */
public class DesignerData {
    public boolean checkNumber(String number) {
        return MetadataDao.getIdByNumber(number, MetaCategory.Form) != null;
    }

    /** A new model: p gives id (the number), name, modelType, bizappid, bizunitid and parentId. */
    public Map<String, Object> createBlankModel(Map<String, Object> p) {
        String id = ID.genStringId();
        Object number = p.get("id");
        Object name = p.get("name");
        boolean base = "BaseFormModel".equals(p.get("modelType"));
        Map<String, Object> listMeta = map("Name", name, "Items", list(map("Id", ID.genStringId(), "Key",
            "subformdesigner"), map("Id", ID.genStringId(), "Key", "_filtercontainer_"),
            map("Id", ID.genStringId(), "Key", "_billlist_")));
        Map<String, Object> form = map("Id", id, "Key", number, "_Type_", base ? "BaseFormAp" : "BillFormAp",
            "Name", name, "ListMeta", listMeta);
        Map<String, Object> fieldset = map("Id", ID.genStringId(), "Key", "fs_baseinfo", "_Type_", "FieldsetPanelAp",
            "ParentId", id);
        Map<String, Object> entity = map("Id", id, "Key", number, "_Type_", base ? "BaseEntity" : "BillEntity",
            "Name", name, "PermissionControl", map(), "PermissionDimension", map(),
            "PermissionItems", list(map("Id", "query"), map("Id", "modify")));
        return map("id", id, "bizappid", p.get("bizappid"), "bizunitid", p.get("bizunitid"), "parentId",
            p.get("parentId"), "formmeta", map("Name", name, "Items", list(form, fieldset)),
            "entitymeta", map("Name", name, "Items", list(entity)),
            "entitytree", map("Name", name, "Items", list(map("Id", id, "Key", number, "Name", name))));
    }

    /** Saves the model; gives {success, errors}. */
    @SuppressWarnings("unchecked")
    public Map<String, Object> save(Map<String, Object> content, boolean deploy) {
        Map<String, Object> root = items(content, "formmeta").get(0);
        List<Map<String, Object>> entityItems = items(content, "entitymeta");
        String number = (String) root.get("Key");
        List<String> errors = new ArrayList<>();
        Set<String> columns = new HashSet<>();
        for (Map<String, Object> item : entityItems) {
            String column = (String) item.get("FieldName");
            if (column != null && !columns.add(column.toUpperCase(Locale.ROOT))) {
                errors.add("Field name " + column + " is used twice in " + number);
            }
        }
        Map<String, Object> result = new HashMap<>(4);
        result.put("success", errors.isEmpty());
        result.put("errors", errors);
        if (!errors.isEmpty()) {
            return result;
        }
        String id = content.get("id") == null ? (String) root.get("Id") : (String) content.get("id");
        content.put("id", id);
        int version = MetadataDao.store(id, number, content);
        DynamicObject row = BusinessDataServiceHelper.loadSingle(id, "bos_formmeta");
        if (row == null) {
            row = BusinessDataServiceHelper.newDynamicObject("bos_formmeta");
            row.set("id", id);
        }
        row.set("number", number);
        row.set("name", Objects.toString(root.get("Name"), null));
        row.set("bizappid", content.get("bizappid"));
        SaveServiceHelper.save(new DynamicObject[] {row});
        publish(number, version, entityItems, (String) content.get("bizappid"));
        return result;
    }

    private static void publish(String number, int version, List<Map<String, Object>> entityItems, String appId) {
        Map<String, Object> rootEntity = entityItems.get(0);
        MainEntityType type = "BaseEntity".equals(rootEntity.get("_Type_")) ? new BasedataEntityType(number)
            : new MainEntityType(number);
        String table = (String) rootEntity.get("TableName");
        type.setAlias(table);
        type.setAppId(appId);
        type.setVersion(String.valueOf(version));
        LongProp pk = new LongProp();
        pk.setName("id");
        pk.setAlias("FID");
        pk.setPrimaryKey(true);
        type.addProperty(pk);
        DBRoute route = DBRoute.of(type.getDBRouteKey());
        if (table != null) {
            DB.execute(route, "CREATE TABLE IF NOT EXISTS " + table + " (FID BIGINT PRIMARY KEY)");
        }
        for (Map<String, Object> item : entityItems.subList(1, entityItems.size())) {
            Object parent = item.get("ParentId");
            String column = (String) item.get("FieldName");
            if (column == null || parent != null && !parent.equals(rootEntity.get("Id"))) {
                continue;
            }
            DynamicProperty p = property((String) item.get("_Type_"));
            p.setName((String) item.get("Key"));
            p.setAlias(column);
            type.addProperty(p);
            if (table != null) {
                DB.execute(route, "ALTER TABLE " + table + " ADD COLUMN IF NOT EXISTS " + column + " "
                    + (p instanceof DecimalProp ? "DECIMAL(38,10)" : p instanceof DateProp ? "TIMESTAMP"
                    : p instanceof LongProp ? "BIGINT" : "VARCHAR"));
            }
        }
        MetadataDao.publish(type);
        EntityMetadataCache.register(type);
    }

    private static DynamicProperty property(String fieldType) {
        switch (String.valueOf(fieldType)) {
            case "DecimalField":
            case "AmountField":
                return new DecimalProp();
            case "DateField":
                return new DateProp();
            case "BigIntField":
            case "CurrencyField":
                return new LongProp();
            default:
                return new TextProp();
        }
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> items(Map<String, Object> content, String part) {
        return (List<Map<String, Object>>) ((Map<String, Object>) content.get(part)).get("Items");
    }

    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    @SafeVarargs
    private static List<Object> list(Map<String, Object>... items) {
        return new ArrayList<>(Arrays.asList(items));
    }
}
