/*
 * Generates form metadata through DynamicMetadataApplicationServiceImpl.generate and through
 * TransGenMetadataHelper. It checks the stored designer metadata, the runtime entity type,
 * database tables and indexes, and the app registration. Each test starts from a cleared DataStore
 * holding the "swc" cloud and its "hsas" app, and uses a fresh form number from the static
 * counter. item reads one designer item by key, and exists queries the meta database catalog
 * views. The @After method puts back the ISV settings that one test changes.
 */
package kd.swc.hsbp.business.metadata;

import static kd.swc.hsbp.business.SavedRows.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlBuilder;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.exception.KDBizException;
import kd.bos.isv.ISVInfo;
import kd.bos.isv.ISVService;
import kd.bos.orm.DataStore;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.ISVServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.devportal.BizAppServiceHelp;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;
import kd.swc.hsbp.common.metadata.enums.MetadataGenTypeEnum;
import kd.swc.hsbp.common.metadata.vo.BaseParam;
import kd.swc.hsbp.common.metadata.vo.EntryParam;
import kd.swc.hsbp.common.metadata.vo.FieldParam;
import kd.swc.hsbp.common.metadata.vo.FormPluginParam;
import kd.swc.hsbp.common.metadata.vo.MetadataGenParam;
import kd.swc.hsbp.common.metadata.vo.MetadataGenResult;

public class MetadataGenerationTest {
    /**
     * Static, so numbers keep growing across tests and no two tests use the same form number.
     */
    private static int seq;
    private final DynamicMetadataApplicationServiceImpl service = new DynamicMetadataApplicationServiceImpl();

    /** A fresh store with the source app "hsas" in a cloud of industry 7. */
    @Before
    public void apps() {
        DataStore.clear();
        // The cloud row is saved first so that the app can refer to its id.
        Object cloud = saveRow("bos_devportal_bizcloud", "number", "swc", "industry", 7L);
        saveRow("bos_devportal_bizapp", "number", "hsas", "bizcloud", cloud);
    }

    @After
    public void isv() {
        ISVService.setISVInfo(new ISVInfo("isv"));
        ISVServiceHelper.setPlatformIsvId(null);
    }

    /**
     * Returns the id that SaveServiceHelper gives the saved row.
     */
    static Object saveRow(String entity, Object... nameValues) {
        return SaveServiceHelper.save(new DynamicObject[] {row(entity, nameValues)})[0];
    }

    /**
     * Gives hsbp_gen1, hsbp_gen2 and so on.
     */
    static String number() {
        return "hsbp_gen" + (++seq);
    }

    /**
     * Rules come in name-value pairs. For example, "Scale", 2 puts Scale = 2 in the field rule
     * map. Every field is placed in the fs_baseinfo container.
     */
    static FieldParam field(String number, String type, Object... rules) {
        FieldParam field = new FieldParam();
        field.setNumber(number);
        field.setName("Name of " + number);
        field.setType(type);
        field.setContainerNumber("fs_baseinfo");
        for (int i = 0; i < rules.length; i += 2) {
            field.getFieldRuleMap().put((String) rules[i], rules[i + 1]);
        }
        return field;
    }

    /**
     * A normal BaseFormModel form in app "hsas" and business unit "unit1", with the given fields
     * in order.
     */
    static MetadataGenParam param(String number, FieldParam... fields) {
        BaseParam base = new BaseParam();
        base.setMetadataNumber(number);
        base.setMetadataName("Form " + number);
        base.setType(MetadataGenTypeEnum.NORMAL_METADATA);
        base.setModelType("BaseFormModel");
        base.setAppId("hsas");
        base.setBizUnitId("unit1");
        MetadataGenParam param = new MetadataGenParam();
        param.setBaseParam(base);
        param.getFieldParamList().addAll(Arrays.asList(fields));
        return param;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> item(String number, String part, String key) {
        Map<String, Object> model = MetadataUtils.getDesignerMetadata(number);
        Map<String, Object> section = (Map<String, Object>) model.get(part);
        for (Map<String, Object> item : (List<Map<String, Object>>) section.get("Items")) {
            if (key.equals(item.get("Key"))) {
                return item;
            }
        }
        return null;
    }

    /**
     * The name is upper-cased before being compared in the catalog view. View and column are
     * concatenated into the SQL, and only the constants in this file are passed for them.
     */
    static boolean exists(String view, String column, String name) {
        return DB.query(DBRoute.meta, new SqlBuilder().append("SELECT 1 FROM " + view + " WHERE " + column + " = ?",
            name.toUpperCase()), rs -> rs.next());
    }

    @Test
    public void generateBuildsANewFormFromTheTemplate() {
        String no = number();
        // The amount field names its currency field by key through the currencyFieldKey rule.
        MetadataGenParam param = param(no, field("amount", "AmountField", "currencyFieldKey", "currency", "Scale", 2),
            field("currency", "CurrencyField"), field("remark", "TextField"), field("photo", "PictureField"));
        param.getFormPluginParamList().add(new FormPluginParam("kd.demo.FormPlugin", "demo"));
        param.getBaseParam().setSuffixs(Collections.singleton("a"));
        param.setControlFunction(false);
        param.setPermissionDimension(Collections.singletonMap("MainOrg", "org"));
        MetadataGenResult result = service.generate(param);

        // The message list is the assertion text, so a failed generation shows its reasons.
        assertTrue(result.getMsgList().toString(), result.isSuccess());
        assertEquals(no, result.getEntityNumber());
        assertEquals("1", result.getVersionNumber());
        Map<String, Object> root = item(no, "entitymeta", no);
        assertEquals(result.getEntityId(), root.get("Id"));
        // Outside the platform ISV, tables get the prefix "tk_" and fields "fk_".
        assertEquals("tk_" + no, root.get("TableName"));
        assertEquals("a", ((Map<?, ?>) ((List<?>) root.get("SplitTables")).get(0)).get("Suffix"));
        assertEquals(Boolean.FALSE, ((Map<?, ?>) root.get("PermissionControl")).get("ControlFunction"));
        assertTrue(((List<?>) root.get("PermissionItems")).isEmpty());
        assertEquals("org", ((Map<?, ?>) root.get("PermissionDimension")).get("MainOrg"));
        assertEquals("kd.demo.FormPlugin", ((Map<?, ?>) ((List<?>) item(no, "formmeta", no).get("Plugins")).get(0))
            .get("ClassName"));
        Map<String, Object> amount = item(no, "entitymeta", "amount");
        assertEquals("fk_amount", amount.get("FieldName"));
        assertEquals(2, amount.get("Scale"));
        // The currencyFieldKey rule is resolved to the currency field's Id.
        assertEquals(item(no, "entitymeta", "currency").get("Id"), amount.get("CurrencyFieldId"));
        assertEquals(1001, item(no, "formmeta", "amount").get("Index"));
        assertEquals(item(no, "formmeta", "fs_baseinfo").get("Id"), item(no, "formmeta", "remark").get("ParentId"));
        // The picture field gets no form item.
        assertNull(item(no, "formmeta", "photo"));
        Map<?, ?> list = (Map<?, ?>) item(no, "formmeta", no).get("ListMeta");
        assertEquals("Form " + no, ((Map<?, ?>) ((List<?>) list.get("Items")).get(2)).get("Name"));

        assertEquals("fk_remark", EntityMetadataCache.getDataEntityType(no).getProperty("remark").getAlias());
        assertTrue(exists("KSQL_USERCOLUMNS", "KSQL_COL_TABNAME", "tk_" + no));
        DynamicObject unit = QueryServiceHelper.queryOne("bos_devportal_unitrelform", "form,bizapp,bizunit", null);
        assertEquals(result.getEntityId(), unit.getString("form"));
        assertEquals("unit1", unit.getString("bizunit"));
        // The form is registered under the extension app isv_hsas_ext, not under hsas itself.
        assertEquals(BizAppServiceHelp.getAppIdByAppNumber("isv_hsas_ext"), unit.getString("bizapp"));
    }

    @Test
    public void generatingAgainUpdatesTheExistingFields() {
        String no = number();
        // The first generation creates the form that the steps below change.
        service.generate(param(no, field("remark", "TextField")));
        FieldParam renamed = field("remark", "TextField", "MaxLength", 80);
        renamed.setName("Remark");
        renamed.setIndex(5);
        Map<String, Object> design = MetadataUtils.getDesignerMetadata(no);
        Object rootId = design.get("id");
        // Adds the entry "lineentry" and its field "linenet" to both parts and saves the designer
        // metadata directly. The next generation must then update an entry it did not create.
        for (String part : Arrays.asList("formmeta", "entitymeta")) {
            @SuppressWarnings("unchecked")
            List<Object> items = (List<Object>) ((Map<?, ?>) design.get(part)).get("Items");
            items.add(designItem("e1", "lineentry", "EntryEntity", rootId));
            items.add(designItem("f1", "linenet", "DecimalField", "e1"));
        }
        MetadataUtils.save(design);
        MetadataGenParam param = param(no, renamed, field("total", "DecimalField"));
        EntryParam entry = new EntryParam();
        entry.setEntryKey("lineentry");
        entry.setType("EntryEntity");
        FieldParam net = field("linenet", "DecimalField", "Scale", 4);
        net.setName("Net");
        net.setIndex(3);
        net.setEntryParam(entry);
        entry.getFieldParamList().add(net);
        param.getEntryParamList().add(entry);
        MetadataGenResult result = service.generate(param);

        assertTrue(result.getMsgList().toString(), result.isSuccess());
        // Version "3" is expected after the first generation and the direct save.
        assertEquals("3", result.getVersionNumber());
        Map<String, Object> line = item(no, "entitymeta", "linenet");
        // The existing entry field takes the name, index and scale from the new parameter.
        assertEquals(Arrays.asList("Net", 3, 4), Arrays.asList(line.get("Name"), line.get("Index"), line.get("Scale")));
        Map<String, Object> remark = item(no, "entitymeta", "remark");
        assertEquals("Remark", remark.get("Name"));
        assertEquals(5, remark.get("Index"));
        assertEquals(80, remark.get("MaxLength"));
        assertEquals("fk_total", item(no, "entitymeta", "total").get("FieldName"));
        // Generating again does not add a second unit relation row.
        assertEquals(1, QueryServiceHelper.query("bos_devportal_unitrelform", "id", null).size());

        EntryParam noFields = new EntryParam();
        noFields.setEntryKey("lineentry");
        noFields.setType("EntryEntity");
        // An entry with a null field list is still accepted.
        noFields.setFieldParamList(null);
        param = param(no, renamed);
        param.getEntryParamList().add(noFields);
        result = service.generate(param);
        assertTrue(result.getMsgList().toString(), result.isSuccess());
    }

    private static Map<String, Object> designItem(String id, String key, String type, Object parentId) {
        Map<String, Object> item = new HashMap<>();
        item.put("Id", id);
        item.put("Key", key);
        item.put("_Type_", type);
        item.put("ParentId", parentId);
        return item;
    }

    @Test
    public void repeatedNumbersOrOtherTypesSaveNothing() {
        String no = number();
        // Two fields with the number "a" fail with code 1000 and a message naming the number.
        MetadataGenResult result = service.generate(param(no, field("a", "TextField"), field("a", "DateField")));
        assertFalse(result.isSuccess());
        assertEquals(1000, result.getErrorCode());
        assertEquals("[field or container has repeat, number is a]", result.getMsgList().toString());

        MetadataGenParam param = param(no, field("a", "TextField"));
        // A MID_TABLE type and the skipMetadataSave flag both succeed. Neither of them, nor the
        // failed call above, leaves a form under this number.
        param.getBaseParam().setType(MetadataGenTypeEnum.MID_TABLE);
        assertTrue(service.generate(param).isSuccess());
        param = param(no, field("a", "TextField"));
        param.putOtherInfo("skipMetadataSave", Boolean.TRUE);
        assertTrue(service.generate(param).isSuccess());
        assertFalse(MetadataUtils.checkNumber(no));
    }

    @Test
    public void aFailedSaveOrAnExceptionGivesAFailedResult() {
        String no = number();
        FieldParam a = field("a", "TextField");
        FieldParam b = field("b", "TextField");
        // Two fields share the column fcol. Generation fails with code 1010 and a message naming
        // the column.
        a.setTableField("fcol");
        b.setTableField("fcol");
        MetadataGenResult result = service.generate(param(no, a, b));
        assertEquals(1010, result.getErrorCode());
        assertTrue(result.getMsgList().get(0).contains("fcol"));

        MetadataGenParam param = param(no, field("c", "TextField"));
        EntryParam entry = new EntryParam();
        entry.setEntryKey("entryentity");
        entry.setType("EntryEntity");
        FieldParam entryField = field("d", "TextField");
        entryField.setEntryParam(entry);
        entry.getFieldParamList().add(entryField);
        param.getEntryParamList().add(entry);
        // This entry parameter makes generation fail with code 1020 and save no form.
        result = service.generate(param);
        assertEquals(1020, result.getErrorCode());
        assertFalse(result.isSuccess());
        assertFalse(MetadataUtils.checkNumber(no));
    }

    @Test
    public void thePlatformIsvKeepsTheSourceAppAndShortPrefixes() {
        // Under the platform ISV the prefixes are "t_" and "f", and the form stays in the source
        // app hsas.
        ISVService.setISVInfo(new ISVInfo(MetaNodeConstants.ISV_KINGDEE));
        ISVServiceHelper.setPlatformIsvId(MetaNodeConstants.ISV_KINGDEE);
        String no = number();
        service.generate(param(no, field("remark", "TextField")));
        assertEquals("t_" + no, item(no, "entitymeta", no).get("TableName"));
        assertEquals("fremark", item(no, "entitymeta", "remark").get("FieldName"));
        assertEquals(BizAppServiceHelp.getAppIdByAppNumber("hsas"),
            MetadataUtils.getDesignerMetadata(no).get("bizappid"));
    }

    @Test
    public void withoutAnAppTheParentEntityGivesIt() {
        String parent = number();
        String parentId = service.generate(param(parent)).getEntityId();
        String no = number();
        MetadataGenParam param = param(no);
        // With no app id, the app is taken from the parent entity, which gives isv_hsas_ext.
        param.getBaseParam().setAppId(null);
        param.getBaseParam().setParentId(parentId);
        assertTrue(service.generate(param).isSuccess());
        assertEquals(BizAppServiceHelp.getAppIdByAppNumber("isv_hsas_ext"),
            MetadataUtils.getDesignerMetadata(no).get("bizappid"));
    }

    @Test
    public void deleteMetadataRemovesTheFormAndDropsItsTable() {
        String no = number();
        service.generate(param(no, field("remark", "TextField")));
        // An unknown number is deleted without an exception.
        service.deleteMetadata("hsbp_unknown", true);
        service.deleteMetadata(no, true);
        assertFalse(MetadataUtils.checkNumber(no));
        assertFalse(exists("KSQL_USERTABLES", "KSQL_TABNAME", "tk_" + no));
    }

    /**
     * Builds an in-memory transfer scheme. Each entry is {item entity, item id, optional property,
     * optional suffix}, and the item is loaded by that id.
     */
    private static DynamicObject scheme(String number, Object[]... entries) {
        DynamicObjectType entryType = new DynamicObjectType("itementry");
        for (String name : new String[] {"itemtype", "item", "property", "suffix"}) {
            entryType.addProperty(new DynamicProperty(name));
        }
        DynamicObjectType type = new DynamicObjectType("transch");
        type.addProperty(new DynamicProperty("number"));
        type.addProperty(new DynamicProperty("name"));
        type.addProperty(new DynamicCollectionProperty("itementry", entryType));
        DynamicObject scheme = new DynamicObject(type);
        scheme.set("number", number);
        scheme.set("name", "Scheme " + number);
        DynamicObjectCollection rows = scheme.getDynamicObjectCollection("itementry");
        for (Object[] entry : entries) {
            DynamicObject rowObj = rows.addNew();
            rowObj.set("itemtype", entry[0]);
            rowObj.set("item", BusinessDataServiceHelper.loadSingle(entry[1], (String) entry[0]));
            rowObj.set("property", entry.length > 2 ? entry[2] : null);
            rowObj.set("suffix", entry.length > 3 ? entry[3] : null);
        }
        return scheme;
    }

    /**
     * Saves a data type with the given storage type, then an item that refers to it. Extra
     * arguments are set on the item as name-value pairs.
     */
    private static Object item(String entity, String storagetype, Object... more) {
        Object type = saveRow("hsbs_datatype", "storagetype", storagetype);
        DynamicObject item = row(entity, "name", "Item " + storagetype, "datatype", type);
        for (int i = 0; i < more.length; i += 2) {
            item.set((String) more[i], more[i + 1]);
        }
        return SaveServiceHelper.save(new DynamicObject[] {item})[0];
    }

    @Test
    public void aTransferSchemeGivesOneFieldPerItemAndIndexesItsIds() {
        Object scale = saveRow("hsbs_dataprecision", "scale", 12);
        Object text = item("hsbs_salaryitem", "text", "datalength", 500);
        Object num = item("hsbs_fetchitem", "num", "dataprecision", scale);
        Object date = item("hsbs_supportitem", "date");
        Object amount = item("hsbs_bizitem", "amount");
        Object gone = item("hsbs_salaryitem", "text");
        // The item is deleted before the scheme refers to it, so its row is skipped during
        // generation.
        new SWCDataServiceHelper("hsbs_salaryitem").deleteOne(gone);
        String no = number();
        DynamicObject scheme = scheme(no, new Object[] {"hsbs_salaryitem", text, "item0", "a"},
            new Object[] {"hsbs_salaryitem", gone}, new Object[] {"hsbs_fetchitem", num},
            new Object[] {"hsbs_supportitem", date}, new Object[] {"hsbs_bizitem", amount});
        TransGenMetadataHelper.genMetadata(scheme, true);

        // Properties follow row position. The third row becomes item2, and the deleted second row
        // would have been item1 but gets no field.
        assertEquals("item2", scheme.getDynamicObjectCollection("itementry").get(2).getString("property"));
        assertEquals(2, item(no, "formmeta", "caltaskid").get("Index"));
        // MaxLength comes from the item's datalength of 500, and the suffix "a" from the scheme
        // row.
        assertEquals(500, item(no, "entitymeta", "item0").get("MaxLength"));
        assertEquals("a", item(no, "entitymeta", "item0").get("Suffix"));
        assertEquals(1000, item(no, "entitymeta", "item0").get("Index"));
        assertEquals(25, item(no, "entitymeta", "item2").get("Precision"));
        // Indexes start at 1000 and skip the deleted row: item0 is 1000, item2 is 1001 and item3
        // is 1002.
        assertEquals(1002, item(no, "entitymeta", "item3").get("Index"));
        assertEquals("DateField", item(no, "entitymeta", "item3").get("_Type_"));
        // The amount item is linked to the form's own currency field.
        assertEquals(item(no, "entitymeta", "currency").get("Id"),
            item(no, "entitymeta", "item4").get("CurrencyFieldId"));
        assertNull(item(no, "entitymeta", "item1"));
        BasedataEntityType type = (BasedataEntityType) EntityMetadataCache.getDataEntityType(no);
        assertEquals("fk_calpersonid", type.getProperty("calpersonid").getAlias());
        // Indexes are named IDX_<number>_<column>, upper-cased.
        assertTrue(exists("KSQL_INDEXES", "KSQL_INDNAME", "IDX_" + no + "_CALPERSONID"));
        assertTrue(exists("KSQL_INDEXES", "KSQL_INDNAME", "IDX_" + no + "_CALTASKID"));

        // Two rows already have properties, item0 and item2. The row without one gets item3, the
        // next name after the highest in use.
        DynamicObject afterDelete = scheme(number(), new Object[] {"hsbs_salaryitem", text, "item0"},
            new Object[] {"hsbs_fetchitem", num, "item2"}, new Object[] {"hsbs_supportitem", date});
        TransGenMetadataHelper.genMetadata(afterDelete, true);
        assertEquals("item3", afterDelete.getDynamicObjectCollection("itementry").get(2).getString("property"));
    }

    @Test(expected = KDBizException.class)
    public void aFailedSchemeGenerationThrows() {
        Object text = item("hsbs_salaryitem", "text");
        // The only row names its property "currency", which is the key of the scheme form's own
        // currency field. Generating with false then throws KDBizException.
        TransGenMetadataHelper.genMetadata(scheme(number(), new Object[] {"hsbs_salaryitem", text, "currency"}), false);
    }
}
