/*
 * Tests the service daemon. The service saves a heartbeat row whose id is its flag.
 * registerDaemonObject keeps one entry per watched entity, each with a named deal policy. The task
 * deletes heartbeat rows that have gone stale and applies each entry's policy to rows still
 * pointing at them. Tests build heartbeats of a chosen age and pay-detail rows that reference
 * them, then run the task once.
 */
package kd.swc.hsbp.business.svcdaemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Date;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.swc.hsbp.common.api.ISvcDaemonDealPloy;

public class SvcDaemonTest {
    /**
     * flag() is the id of this service's own heartbeat row, which exists once the service is
     * loaded.
     */
    private final SwcSvcDaemonService service = new SwcSvcDaemonService();
    private final HRBaseServiceHelper daemons = new HRBaseServiceHelper("hsbs_svcdaemon");
    private final HRBaseServiceHelper instances = new HRBaseServiceHelper("hsbs_svcdaemoninst");
    private final HRBaseServiceHelper details = new HRBaseServiceHelper("hsas_paydetail");

    @Before
    public void clean() {
        // Heartbeat rows are not deleted here, so the service's own row, which the live detail
        // rows point at, survives between tests.
        daemons.deleteByFilter(null);
        details.deleteByFilter(null);
    }

    /**
     * Reads the entries of the single daemon record and fails unless there is exactly one record.
     */
    private DynamicObjectCollection entries() {
        DynamicObject[] records = daemons.query("id", null);
        assertEquals(1, records.length);
        return records[0].getDynamicObjectCollection("entryentity");
    }

    /**
     * Saves a heartbeat whose modifytime lies ageMillis before now, so a test can make it stale or
     * recent.
     */
    private Object heartbeat(long ageMillis) {
        DynamicObject row = instances.generateEmptyDynamicObject();
        row.set("modifytime", new Date(System.currentTimeMillis() - ageMillis));
        return instances.saveOne(row);
    }

    /**
     * Pay-detail row pointing at an instance, with operate and lockuuid set so that clearing them
     * is visible.
     */
    private DynamicObject detail(Object instance) {
        DynamicObject row = details.generateEmptyDynamicObject();
        row.set("svcdaemoninst", instance);
        row.set("operate", "calc");
        row.set("lockuuid", "uuid");
        details.saveOne(row);
        return row;
    }

    private void runTask() {
        new SwcSvcDaemonTask().execute(RequestContext.get(), new HashMap<>());
    }

    @Test
    public void loadingTheServiceSavesItsHeartbeat() {
        DynamicObject row = instances.queryOne("modifytime", new QFilter("id", "=", service.flag()));
        assertNotNull(row.getDate("modifytime"));
        assertEquals("SwcSvcDaemonService", service.name());
        assertEquals(1000, service.priority());
    }

    @Test
    public void registeringUpsertsOneEntryPerEntity() {
        service.registerDaemonObject("hsas_paydetail", "svcdaemoninst", "ClearFieldDealPloy");
        DynamicObject record = daemons.query("id", null)[0];
        // The daemon record created on first registration carries this number, status C and enable
        // 1.
        assertEquals("hsbs_svcdaemoninst", record.getString("number"));
        assertEquals("C", record.getString("status"));
        assertEquals("1", record.getString("enable"));

        // Registering the same entity again, even with another policy, keeps one entry and
        // replaces its policy; another entity adds a second entry.
        service.registerDaemonObject("hsas_paydetail", "svcdaemoninst", "ClearFieldDealPloy");
        assertEquals(1, entries().size());

        service.registerDaemonObject("hsas_paydetail", "svcdaemoninst", "DeleteDataDealPloy");
        assertEquals(1, entries().size());
        assertEquals("DeleteDataDealPloy", entries().get(0).getString("dealploy"));

        service.registerDaemonObject("hsas_other", "inst", "DeleteDataDealPloy");
        assertEquals(2, entries().size());
    }

    @Test
    public void taskPurgesStaleHeartbeatsAndClearsTheirReferences() {
        // Ages of 61 and 40 seconds: the task deletes the first heartbeat and keeps the second, so
        // the stale limit lies between them.
        Object stale = heartbeat(61_000L);
        Object recent = heartbeat(40_000L);
        DynamicObject orphan = detail(stale);
        DynamicObject live = detail(service.flag());
        DynamicObject unset = detail(null);
        service.registerDaemonObject("hsas_paydetail", "svcdaemoninst", "ClearFieldDealPloy");

        runTask();

        assertNull(instances.queryOne("id", new QFilter("id", "=", stale)));
        assertNotNull(instances.queryOne("id", new QFilter("id", "=", recent)));
        // The clear policy resets the reference to 0 and nulls operate and lockuuid on rows of the
        // removed instance. Rows pointing at the live service or at nothing keep their lockuuid.
        DynamicObject cleared = details.queryOne("id", orphan.getPkValue());
        assertEquals(0L, cleared.get("svcdaemoninst_id"));
        assertNull(cleared.get("operate"));
        assertNull(cleared.get("lockuuid"));
        DynamicObject kept = details.queryOne("id", live.getPkValue());
        assertEquals(service.flag(), kept.getLong("svcdaemoninst_id"));
        assertEquals("uuid", kept.getString("lockuuid"));
        assertEquals("uuid", details.queryOne("id", unset.getPkValue()).getString("lockuuid"));
    }

    @Test
    public void deletePolicyDeletesRowsOfGoneInstances() {
        // The delete policy removes the orphan row while the live one stays.
        DynamicObject orphan = detail(heartbeat(120_000L));
        DynamicObject live = detail(service.flag());
        service.registerDaemonObject("hsas_paydetail", "svcdaemoninst", "DeleteDataDealPloy");

        runTask();

        assertNull(details.queryOne("id", orphan.getPkValue()));
        assertNotNull(details.queryOne("id", live.getPkValue()));
    }

    @Test
    public void unknownPolicyIsSkipped() {
        // Unknown and empty policy names give null, and a full class name gives an instance. A
        // task entry with an unknown name leaves the orphan untouched.
        assertNull(ISvcDaemonDealPloy.genSvcDaemonDealPloy("NoSuchPloy"));
        assertNull(ISvcDaemonDealPloy.genSvcDaemonDealPloy(""));
        assertTrue(ISvcDaemonDealPloy.genSvcDaemonDealPloy(
            "kd.swc.hsbp.business.svcdaemon.dealploy.DeleteDataDealPloy") instanceof
            kd.swc.hsbp.business.svcdaemon.dealploy.DeleteDataDealPloy);
        DynamicObject orphan = detail(heartbeat(120_000L));
        service.registerDaemonObject("hsas_paydetail", "svcdaemoninst", "NoSuchPloy");

        runTask();

        assertFalse(details.queryOne("id", orphan.getPkValue()).getString("lockuuid").isEmpty());
    }
}
