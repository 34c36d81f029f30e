/*
 * Checks DynamicEntryImportConvertHelper, which works in two steps. loadBaseDataWithPermission
 * first reads import cells, keyed by column index, and loads the base data they name, applying
 * per-field permission filters. convertToModelValue then writes typed values into each row's data
 * map. The field definitions come either from an IDataModel that answers from props or from plain
 * descriptor maps, and both paths must give the same result. setUp saves salary items that differ
 * by version, data status, enable flag and number, so each test sees which items the lookup
 * accepts.
 */
package kd.swc.hsbp.business.imports;

import static kd.swc.hsbp.business.SavedRows.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.property.TextProp;
import kd.bos.orm.query.QFilter;
import kd.swc.hsbp.business.SavedRows;
import kd.swc.hsbp.business.imports.perm.IPermissionHandler;

public class DynamicEntryImportConvertHelperTest {
    private final Map<String, IDataEntityProperty> props = new HashMap<>();
    /**
     * Property lookups are served from props. That is the only model behaviour these calls need.
     */
    private final IDataModel model = props::get;
    /**
     * Combo values "1" and "2", with the captions the cells use.
     */
    private final List<ValueMapItem> kinds = Arrays.asList(new ValueMapItem("", "1", new LocaleString("月薪")),
        new ValueMapItem("", "2", new LocaleString("年薪")));
    private long base;
    private long bonus;

    @Before
    public void setUp() {
        SavedRows.clear("hsbs_salaryitem");
        // Only this row is a current version of "Base". The copy on the next line is not.
        base = item("Base", "S1", true, "1", "1", "C");
        item("Base", "S1", false, "1", "1", "C");
        // Bonus is disabled (enable "0"), yet the lookups below still find it.
        bonus = item("Bonus", "S2", true, "1", "0", "C");
        // Gone has datastatus "-1" and is never loaded.
        item("Gone", "S3", true, "-1", "1", "C");
        // Secret is kept out of the "item" lookup by the permission handler in the first test.
        item("Secret", "S9", true, "1", "1", "C");
        DecimalProp amount = add(new DecimalProp(), "amount");
        amount.setScale(2);
        add(new ComboProp(), "kind").setComboItems(kinds);
        add(new BasedataProp(), "item").setBaseEntityId("hsbs_salaryitem");
        props.put("items", new MulBasedataProp("items", "hsbs_salaryitem"));
        add(new DateProp(), "start");
        add(new TextProp(), "note");
    }

    private static long item(String name, String number, boolean current, String datastatus, String enable,
        String status) {
        return save("hsbs_salaryitem", "name", name, "number", number, "iscurrentversion", current,
            "datastatus", datastatus, "enable", enable, "status", status);
    }

    private <T extends DynamicProperty> T add(T prop, String name) {
        prop.setName(name);
        props.put(name, prop);
        return prop;
    }

    /**
     * Puts each cell under its position, starting at 0, which matches the column indexes the tests
     * pass.
     */
    private static ImportEntRowEntity row(String... cells) {
        Map<Integer, String> data = new HashMap<>();
        for (int i = 0; i < cells.length; i++) {
            data.put(i, cells[i]);
        }
        return new ImportEntRowEntity(0, data);
    }

    /**
     * Takes keys and values in alternating order. The casts are unchecked, so callers must match
     * the target types.
     */
    private static <K, V> Map<K, V> map(Object... kv) {
        Map<K, V> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((K) kv[i], (V) kv[i + 1]);
        }
        return map;
    }

    @Test
    public void cellsBecomeModelValuesWithBaseDataLookedUp() throws Exception {
        List<ImportEntRowEntity> rows = Arrays.asList(row("1234.5", "年薪", "Base", "Bonus;Secret", "2024-01-31", "hi"),
            row("", "周薪", "Gone", "", "31/01/2024", ""), row("1", "月薪", "Secret", "", "", "x"));
        // The filter excludes number S9, so Secret cannot load through the "item" field.
        IPermissionHandler handler = () -> new QFilter("number", "!=", "S9").toArray();
        // Column 5 is a text field and column 6 has no property, so neither loads any base data.
        Map<String, Map<String, DynamicObject>> baseData = DynamicEntryImportConvertHelper.loadBaseDataWithPermission(
            rows, map(2, "item", 3, "items", 5, "note", 6, "unknown"), model, null, map("item", handler));
        assertEquals(2, baseData.size());
        // "Gone" is filtered out by its data status, and "Secret" by the handler, which leaves
        // only "Base".
        assertEquals(Collections.singleton("Base"), baseData.get("item").keySet());
        // Of the two rows named Base, the current version is returned.
        assertEquals(base, baseData.get("item").get("Base").getLong("id"));
        // The cell "Bonus;Secret" is split into two names. Both load, because "items" has no
        // handler.
        assertEquals(2, baseData.get("items").size());

        // This call maps each field to its column, the reverse of the map used for loading.
        Map<String, Map<String, Object>> result = DynamicEntryImportConvertHelper.convertToModelValue(rows,
            map("amount", 0, "kind", 1, "item", 2, "start", 4, "note", 5, "unknown", 6), baseData, model);
        assertTrue(result.isEmpty());
        Map<String, Object> first = rows.get(0).getDataMap();
        // 1234.5 is kept even though the amount property has scale 2.
        assertEquals(new BigDecimal("1234.5"), first.get("amount"));
        // The caption 年薪 is stored as its combo value "2".
        assertEquals("2", first.get("kind"));
        assertEquals(base, ((DynamicObject) first.get("item")).getLong("id"));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2024-01-31"), first.get("start"));
        assertEquals("hi", first.get("note"));
        Map<String, Object> second = rows.get(1).getDataMap();
        // Empty amount and note cells add no key at all.
        assertFalse(second.containsKey("amount") || second.containsKey("note"));
        // The unknown caption 周薪, the unloaded "Gone" and the date "31/01/2024" that does not
        // match yyyy-MM-dd each store a null under their key.
        assertTrue(second.containsKey("kind") && second.get("kind") == null);
        assertTrue(second.containsKey("item") && second.get("item") == null);
        assertTrue(second.containsKey("start") && second.get("start") == null);
        // Secret was never loaded, so its row gets null.
        assertNull(rows.get(2).getDataMap().get("item"));

        // Passing "number" as the lookup property for "item" keys the result by the cell text S2.
        Map<String, Map<String, DynamicObject>> byNumber = DynamicEntryImportConvertHelper.loadBaseDataWithPermission(
            Arrays.asList(row("", "", "S2")), map(2, "item"), model, map("item", "number"), new HashMap<>());
        assertEquals(bonus, byNumber.get("item").get("S2").getLong("id"));

        // A second current item named Bonus is added. The name lookup still returns the first one
        // saved.
        item("Bonus", "S5", true, "1", "1", "C");
        Map<String, Map<String, DynamicObject>> byName = DynamicEntryImportConvertHelper.loadBaseDataWithPermission(
            Arrays.asList(row("", "", "Bonus")), map(2, "item"), model, null, new HashMap<>());
        assertEquals(bonus, byName.get("item").get("Bonus").getLong("id"));
    }

    @Test
    public void descriptorsDriveTheSameConversion() throws Exception {
        // "item" and "item_name" share this descriptor.
        Map<String, Object> item = map("type", "BasedataProp", "baseEntityId", "hsbs_salaryitem", "displayProp", "name");
        Map<String, Map<String, Object>> descriptors = map("item", item, "item_name", item,
            "amount", map("type", "DecimalProp", "dataScope", "[0,)", "precision", 10, "scale", 2),
            "kind", map("type", "ComboProp", "comboItems", kinds),
            "start", map("type", "DateProp", "dateFormat", new SimpleDateFormat("dd/MM/yyyy")));
        List<ImportEntRowEntity> rows = Arrays.asList(row("Base", "Bonus", "-5", "月薪", "31/01/2024"),
            row("", "Bonus", "", "", ""));
        Map<Integer, String> columns = map(0, "item", 1, "item_name");

        // This overload returns a list of matches per cell text.
        Map<String, Map<String, List<DynamicObject>>> loaded = DynamicEntryImportConvertHelper
            .loadBaseDataWithPermission(rows, columns, descriptors, null, new HashMap<>());
        assertEquals(Collections.singletonList(base), ids(loaded.get("item").get("Base")));
        // item_name is not loaded by default, so "Bonus" has no entry.
        assertNull(loaded.get("item_name").get("Bonus"));
        // Naming item_name in the extra set makes it load as well.
        loaded = DynamicEntryImportConvertHelper.loadBaseDataWithPermission(rows, columns, descriptors, null,
            new HashMap<>(), Collections.singleton("item_name"));
        assertEquals(Collections.singletonList(bonus), ids(loaded.get("item_name").get("Bonus")));

        // Keeps the first match of each list as the single object the conversion step expects.
        Map<String, Map<String, DynamicObject>> baseData = map("item", map("Base", loaded.get("item").get("Base").get(0)),
            "item_name", map("Bonus", loaded.get("item_name").get("Bonus").get(0)));
        DynamicEntryImportConvertHelper.convertToModelValue(rows,
            map("item", 0, "item_name", 1, "amount", 2, "kind", 3, "start", 4), baseData, descriptors);
        Map<String, Object> first = rows.get(0).getDataMap();
        assertEquals(base, ((DynamicObject) first.get("item")).getLong("id"));
        // -5 is kept even though dataScope is "[0,)". The conversion step does not check the
        // range.
        assertEquals(new BigDecimal("-5"), first.get("amount"));
        assertEquals("1", first.get("kind"));
        // The date is parsed with the descriptor's own dd/MM/yyyy format.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").parse("31/01/2024"), first.get("start"));
        // In the second row the item cell is empty, and the item_name "Bonus" is written under
        // "item". In the first row the item column's Base is kept.
        assertEquals(bonus, ((DynamicObject) rows.get(1).getDataMap().get("item")).getLong("id"));
    }

    /**
     * Returns the ids in the list's order, so lists can be compared by id.
     */
    private static List<Long> ids(List<DynamicObject> objects) {
        Long[] ids = new Long[objects.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = objects.get(i).getLong("id");
        }
        return Arrays.asList(ids);
    }
}
