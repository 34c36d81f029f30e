/*
 * Tests the metadata entity service, the dynamic metadata domain service, MetadataUtils and
 * TableUtils against a DataStore that is cleared before each test. Setup saves a business cloud
 * and an "hsas" app that belongs to it, and most tests read or write rows linked to that app. The
 * tests cover four areas: building an extension app from a source app, linking forms to app units,
 * storing and reloading designer metadata, and running table DDL that can safely be repeated.
 */
package kd.swc.hsbp.business.metadata;

import static kd.swc.hsbp.business.metadata.MetadataGenerationTest.exists;
import static kd.swc.hsbp.business.metadata.MetadataGenerationTest.number;
import static kd.swc.hsbp.business.metadata.MetadataGenerationTest.saveRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.QueryEntityType;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class MetadataServicesTest {
    private final MetadataEntityServiceImpl service = new MetadataEntityServiceImpl();
    /**
     * Id of the "hsas" app saved in setup; the expected inheritpath, parentid and bizapp values
     * are compared against it.
     */
    private String source;

    @Before
    public void apps() {
        // Clearing first keeps rows from other tests out of counts such as the two bizapp rows
        // expected later.
        DataStore.clear();
        // Industry 7 on the cloud is expected to reappear as industry_id "7" on the generated
        // extension app.
        Object cloud = saveRow("bos_devportal_bizcloud", "number", "swc", "industry", 7L);
        source = (String) saveRow("bos_devportal_bizapp", "number", "hsas", "bizcloud", cloud, "masterid", "m1");
    }

    @Test
    public void theExtensionAppIsBuiltFromTheSourceOnceAndFoundAfter() {
        DynamicMetadataDomainServiceImpl domain = new DynamicMetadataDomainServiceImpl();
        // The extension app number is built as "isv_" + source number + "_ext", so "hsas" becomes
        // "isv_hsas_ext".
        assertEquals("isv_hsas_ext", domain.getOrCreateExtIsvAppId("hsas"));
        DynamicObject ext = QueryServiceHelper.queryOne("bos_devportal_bizapp",
            "id,inheritpath,type,parentid,masterid,industry_id,isv,bizcloud",
            new QFilter[] {new QFilter("number", "=", "isv_hsas_ext")});
        // The source has no inheritpath, so the new app's path is just the source id. Type is "2",
        // parentid is the source, masterid "m1" is copied, industry comes from the cloud, and isv
        // is "isv".
        assertEquals(Arrays.asList(source, "2", source, "m1", "7", "isv"), Arrays.asList(ext.getString("inheritpath"),
            ext.getString("type"), ext.getString("parentid"), ext.getString("masterid"), ext.getString("industry_id"),
            ext.getString("isv")));
        // A second call must find the existing app and not insert another one; the count of two
        // rows (source plus extension) confirms this.
        assertEquals("isv_hsas_ext", domain.getOrCreateExtIsvAppId("hsas"));
        assertEquals(ext.getString("id"), service.getIsvExtAppInfo("hsas").getId());
        assertEquals(2, QueryServiceHelper.query("bos_devportal_bizapp", "id", null).size());

        // The source already has the path ",root7,mid8". The expected path drops the leading comma
        // and appends the source id, giving "root7,mid8,<inner>".
        String inner = (String) saveRow("bos_devportal_bizapp", "number", "hscs", "inheritpath", ",root7,mid8");
        assertEquals("isv_hscs_ext", domain.getOrCreateExtIsvAppId("hscs"));
        assertEquals("isv_hscs_ext", domain.getOrCreateExtIsvAppId("hscs"));
        assertEquals("root7,mid8," + inner, QueryServiceHelper.queryOne("bos_devportal_bizapp", "inheritpath",
            new QFilter[] {new QFilter("number", "=", "isv_hscs_ext")}).getString("inheritpath"));
    }

    @Test
    public void saveAppUnitKeepsOneUnitPerForm() {
        Object form = saveRow("bos_formmeta", "number", "hsbp_form");
        // Saving a second unit for the same form replaces the first link, so one row remains and
        // it holds "unit2".
        service.saveAppUnit(String.valueOf(form), "unit1", source);
        service.saveAppUnit(String.valueOf(form), "unit2", source);
        List<DynamicObject> rows = QueryServiceHelper.query("bos_devportal_unitrelform", "bizunit,bizapp", null);
        assertEquals(1, rows.size());
        assertEquals("unit2", rows.get(0).getString("bizunit"));
        assertEquals(source, rows.get(0).getString("bizapp"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void designerStorePassThroughs() {
        // number() supplies a key that does not exist yet, which the false isExists check
        // confirms.
        String no = number();
        // The template key is expected to exist even after setup clears the DataStore.
        assertTrue(service.isExists("hrdbs_metabasetpl"));
        assertFalse(service.isExists(no));
        assertNull(service.getDesignMetadata(no));
        Map<String, Object> params = new HashMap<>();
        params.put("id", no);
        params.put("name", "Blank");
        params.put("modelType", "BillFormModel");
        params.put("bizappid", source);
        // The created model holds the requested id as the Key of the first formmeta item.
        Map<String, Object> model = service.createDesignMetadata(params);
        Map<String, Object> root = ((List<Map<String, Object>>) ((Map<String, Object>) model.get("formmeta"))
            .get("Items")).get(0);
        assertEquals(no, root.get("Key"));
        assertEquals(Boolean.TRUE, service.save(model).get("success"));

        Map<String, Object> loaded = service.getDesignMetadata(no);
        // Reloaded metadata carries subSystem 1 and the Kingdee ISV constant.
        assertEquals(1, loaded.get("subSystem"));
        assertEquals(MetaNodeConstants.ISV_KINGDEE, loaded.get("isv"));
        assertEquals(model.get("id"), loaded.get("id"));
        // The model was created with bizappid = source, so its entity resolves to the "hsas" app.
        assertEquals("hsas", service.getAppInfoByEntityId((String) model.get("id")).getAppId());
        MainEntityType type = EntityMetadataCache.getDataEntityType(no);
        // A main entity type yields a list holding only itself. A query entity type yields its
        // main type followed by its joined types, in that order.
        assertEquals(Collections.singletonList(type), MetadataUtils.getEntityTypeList(no));
        MainEntityType join = new MainEntityType("join");
        EntityMetadataCache.register(new QueryEntityType(no + "_q", type, Collections.singletonList(join)));
        assertEquals(Arrays.asList(type, join), MetadataUtils.getEntityTypeList(no + "_q"));

        // With no extension rows stored, the form's own number is returned.
        assertEquals(no, service.getExtMetaObject(no));
        String sql = "INSERT INTO T_META_FORMDESIGN (FID, FMASTERID, FNUMBER, FTYPE, FINHERITPATH)"
            + " VALUES (?, ?, ?, '2', ?)";
        // Both rows share the model's masterid and type '2'. The row inserted second is the one
        // expected, so the result does not follow insertion order; that row's FID and inheritpath
        // both sort first.
        DB.execute(DBRoute.meta, sql, no + "b", model.get("id"), no + "_ext2", "b");
        DB.execute(DBRoute.meta, sql, no + "a", model.get("id"), no + "_ext1", "a");
        assertEquals(no + "_ext1", service.getExtMetaObject(no));
    }

    @Test
    public void tableDdlIsGuardedSoRepeatsAreHarmless() {
        // The table is created directly so that only the index and drop helpers are under test.
        DB.execute(DBRoute.of("swc"), "CREATE TABLE T_HSBP_DEMO (FID BIGINT, FNAME VARCHAR)");
        // The first call creates the index and returns true, and the repeat returns false. The
        // index name is built as "IDX_" + "HSBP_DEMO" + "_" + "NAME", giving IDX_HSBP_DEMO_NAME.
        assertTrue(TableUtils.addIndexOnTable("swc", "t_hsbp_demo", "fname", "hsbp_demo", "name"));
        assertFalse(TableUtils.addIndexOnTable("swc", "t_hsbp_demo", "fname", "hsbp_demo", "name"));
        assertTrue(exists("KSQL_INDEXES", "KSQL_INDNAME", "IDX_HSBP_DEMO_NAME"));
        // The drop succeeds once, then returns false because the table no longer appears in
        // KSQL_USERTABLES.
        assertTrue(TableUtils.dropTable("swc", "t_hsbp_demo"));
        assertFalse(TableUtils.dropTable("swc", "t_hsbp_demo"));
        assertFalse(exists("KSQL_USERTABLES", "KSQL_TABNAME", "t_hsbp_demo"));
    }
}
