package kd.swc.hsbp.business.trans;

import static kd.swc.hsbp.business.SavedRows.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.isv.ISVInfo;
import kd.bos.isv.ISVService;
import kd.bos.lang.Lang;
import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.api.JobType;
import kd.bos.schedule.api.RouteMode;
import kd.bos.schedule.executor.JobClient;
import kd.swc.hsbp.business.SavedRows;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

public class TransCaltableCommonHelperTest {
    private final SWCDataServiceHelper tasks = new SWCDataServiceHelper("hsas_caltabletranstask");

    @Before
    public void setUp() {
        SavedRows.clear("hsbs_salaryparam", "hsbs_caltabletransch", "hsas_caltabletranstask");
        JobClient.DISPATCHED.clear();
        RequestContext.get().setCurrUserId(42L);
    }

    private long scheme(String trigger, String enable, String release, boolean current) {
        return save("hsbs_caltabletransch", "trastrigger", trigger, "enable", enable, "releasestatus", release,
            "iscurrentversion", current, "sourcevid", 7L);
    }

    @Test
    public void oneTaskPerPublishedSchemeThenOneJob() {
        save("hsbs_salaryparam", "number", "transparam", "params", "{\"isenable\": true}");
        long first = scheme("cal", "1", "B", true);
        long second = scheme("cal", "1", "B", true);
        scheme("cal", "0", "B", true);
        scheme("cal", "1", "A", true);
        scheme("cal", "1", "B", false);
        scheme("audit", "1", "B", true);

        TransCaltableCommonHelper.addTransTask(99L, "cal");

        DynamicObject[] saved = tasks.query("id", null);
        assertEquals(2, saved.length);
        HashSet<Long> schemes = new HashSet<>();
        for (DynamicObject task : saved) {
            schemes.add(task.getLong("caltabletransch.id"));
            assertEquals(7L, task.getLong("caltabletranschv_id"));
            assertEquals(99L, task.getLong("caltask_id"));
            assertEquals("cal", task.getString("triggeraction"));
            assertEquals("0", task.getString("transtatus"));
            assertEquals("increment", task.getString("method"));
            assertFalse(task.getBoolean("isparent"));
            assertEquals(42L, task.getLong("creator_id"));
            assertEquals(0, task.getInt("transnum"));
        }
        assertEquals(new HashSet<>(Arrays.asList(first, second)), schemes);
        assertEquals(1, JobClient.DISPATCHED.size());
        JobInfo job = JobClient.DISPATCHED.get(0);
        assertEquals(JobType.BIZ, job.getJobType());
        assertEquals("TransferCaltableTask", job.getName());
        assertEquals("hsas", job.getAppId());
        assertEquals("kd.swc.hsas.business.trans.CaltableTransferBizTask", job.getTaskClassname());
        assertTrue(job.getParams().isEmpty());
        assertEquals(RouteMode.RAMDOM, job.getRouteMode());
        assertFalse(job.isRunConcurrently());
        assertEquals(42L, job.getRunByUserId());
        assertEquals(Lang.get(), job.getRunByLang());
    }

    @Test
    public void nothingWithoutTheParameterOrASchemeThatFits() {
        scheme("cal", "1", "B", true);
        TransCaltableCommonHelper.addTransTask(99L, "cal");
        long param = save("hsbs_salaryparam", "number", "transparam", "params", "{\"isenable\": false}");
        TransCaltableCommonHelper.addTransTask(99L, "cal");
        new SWCDataServiceHelper("hsbs_salaryparam").deleteOne(param);
        save("hsbs_salaryparam", "number", "transparam", "params", "{\"isenable\": true}");
        TransCaltableCommonHelper.addTransTask(99L, "audit");
        assertEquals(0, tasks.count(null));
        assertTrue(JobClient.DISPATCHED.isEmpty());
    }

    @Test
    public void schemeNumberPrefixAndStatesOfATrigger() {
        ISVService.setISVInfo(new ISVInfo("ABC"));
        assertEquals("abc_hsas_", TransCaltableCommonHelper.getSchNumberPre());
        ISVService.setISVInfo(new ISVInfo("isv"));
        assertEquals(6, TransCaltableCommonHelper.getStatusByTrastrigger("audit").size());
        assertEquals(Arrays.asList("11", "12", "13", "14", "15", "16", "10"),
            TransCaltableCommonHelper.getStatusByTrastrigger("cal"));
    }
}
