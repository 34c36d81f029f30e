/* Stand-in for the platform's metadata store: designer maps, T_META_FORMDESIGN rows, published entity types. */
package kd.bos.metadata.dao;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;

/**
 * Designer maps by form id and number, each also a row of T_META_FORMDESIGN, and the entity types
 * published from them. A base form shipped as designer/<number>.json is read on first use.
 */
public class MetadataDao {
    public static final String FORM_TABLE = "T_META_FORMDESIGN";
    private static final Map<String, String> IDS = new ConcurrentHashMap<>();
    private static final Map<String, String> FORMS = new ConcurrentHashMap<>();
    private static final Map<String, Integer> VERSIONS = new ConcurrentHashMap<>();
    private static final Map<String, MainEntityType> PUBLISHED = new ConcurrentHashMap<>();
    private static volatile boolean tableReady;

    public static String getIdByNumber(String number, MetaCategory category) {
        String id = IDS.get(number);
        return id != null ? id : loadBaseForm(number);
    }

    /** A mutable copy of the stored designer map, or null. */
    public static Map<String, Object> loadDesignerMetadata(String id, String lang) {
        String text = id == null ? null : FORMS.get(id);
        return text == null ? null : JSON.parseObject(text, Feature.OrderedField);
    }

    /** Stores a designer map under its form id and number; returns the form's new version. */
    public static int store(String id, String number, Map<String, Object> designerMap) {
        ensureTable();
        int version = VERSIONS.merge(id, 1, Integer::sum);
        DB.execute(DBRoute.meta, "MERGE INTO " + FORM_TABLE + " (FID, FMASTERID, FNUMBER, FTYPE, FINHERITPATH,"
            + " FENABLED, FVERSION) KEY (FID) VALUES (?, ?, ?, ?, ?, ?, ?)", id, id, number, "0", "", "1", version);
        IDS.put(number, id);
        FORMS.put(id, JSON.toJSONString(designerMap));
        return version;
    }

    /** Removes a stored form and its published type; returns its number, or null when unknown. */
    public static String remove(String id) {
        String text = FORMS.remove(id);
        if (text == null) {
            return null;
        }
        String number = null;
        for (Map.Entry<String, String> e : IDS.entrySet()) {
            if (e.getValue().equals(id)) {
                number = e.getKey();
            }
        }
        IDS.remove(number);
        PUBLISHED.remove(number);
        VERSIONS.remove(id);
        DB.execute(DBRoute.meta, "DELETE FROM " + FORM_TABLE + " WHERE FID = ?", id);
        return number;
    }

    public static void publish(MainEntityType type) {
        PUBLISHED.put(type.getName(), type);
    }

    public static MainEntityType getPublishedType(String number) {
        return PUBLISHED.get(number);
    }

    private static String loadBaseForm(String number) {
        String text = EntityMetadataCache.readResource("designer/" + number + ".json");
        if (text == null) {
            return null;
        }
        JSONObject form = JSON.parseObject(text, Feature.OrderedField);
        store(form.getString("id"), number, form);
        return form.getString("id");
    }

    private static void ensureTable() {
        if (!tableReady) {
            DB.execute(DBRoute.meta, "CREATE TABLE IF NOT EXISTS " + FORM_TABLE + " (FID VARCHAR(64) PRIMARY KEY,"
                + " FMASTERID VARCHAR(64), FPARENTID VARCHAR(64), FNUMBER VARCHAR(100), FTYPE CHAR(1),"
                + " FINHERITPATH VARCHAR(500), FENABLED CHAR(1), FVERSION INT, FISV VARCHAR(64),"
                + " FMODIFYDATE TIMESTAMP)");
            tableReady = true;
        }
    }
}
