/*
 * Runs a job and a schedule plan through the JobDispatcherService singleton. It creates both,
 * reads the stored rows and the next run time, then deletes them twice.
 */
package kd.swc.hsbp.business.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.junit.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.api.PlanInfo;
import kd.bos.servicehelper.QueryServiceHelper;

public class JobDispatcherServiceTest {
    private final JobDispatcherService service = JobDispatcherService.getInstance();

    @Test
    public void createsJobsAndPlansAndDeletesThem() {
        // The current user becomes the job's runbyuserid.
        RequestContext.get().setCurrUserId(42L);
        JobInfo job = new JobInfo();
        job.setRunByOrgId(7L);
        job.setRunConcurrently(true);
        String jobId = service.createJob(job);
        DynamicObject row = QueryServiceHelper.queryOne("sch_job", "runbyorgid,runbyuserid,runbylang,runconcurrently",
            new QFilter("id", "=", jobId).toArray());
        // The runByOrgId 7 and runConcurrently true set on the job are not kept: the row holds 0,
        // false and zh_CN.
        assertEquals(0L, row.getLong("runbyorgid"));
        assertEquals(42L, row.getLong("runbyuserid"));
        assertEquals("zh_CN", row.getString("runbylang"));
        assertFalse(row.getBoolean("runconcurrently"));

        PlanInfo plan = new PlanInfo();
        plan.setJobId(jobId);
        // The plan started 90 minutes ago and repeats every 60 minutes. Runs at start and start +
        // 60 are past, so the next one is start + 120 minutes.
        long start = System.currentTimeMillis() - 90 * 60000L;
        plan.setStartTime(new Date(start));
        plan.setRepeatMinutes(60L);
        String planId = service.createPlan(plan);
        assertEquals(start + 120 * 60000L, service.getExecuteTime(new String[] {planId}).get(planId)
            .toInstant().toEpochMilli());

        assertTrue(service.deletePlan(planId));
        assertTrue(service.deleteJob(jobId));
        assertFalse(QueryServiceHelper.exists("sch_schedule", planId));
        assertFalse(QueryServiceHelper.exists("sch_job", jobId));
        // Once the plan is deleted, no execute time is returned for its id.
        assertTrue(service.getExecuteTime(new String[] {planId}).isEmpty());
        // gone: true without asking the schedule service, which answers false for a missing id
        assertTrue(service.deletePlan(planId));
        assertTrue(service.deleteJob(jobId));
    }
}
