/* Stand-in for the platform's schedule service: jobs and plans kept as sch_job / sch_schedule rows. */
package kd.bos.servicehelper.schedule;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;
import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.api.PlanInfo;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class ScheduleServiceHelper {
    public static String createJob(JobInfo jobInfo) {
        // Only the run-as org, user, language and concurrency flag reach the sch_job row; the job
        // type, name, app id, task class name, parameters and route mode are dropped, unlike the
        // platform's service, which keeps what the job runs.
        DynamicObject job = BusinessDataServiceHelper.newDynamicObject("sch_job");
        job.set("runbyorgid", jobInfo.getRunByOrgId());
        job.set("runbyuserid", jobInfo.getRunByUserId());
        job.set("runbylang", jobInfo.getRunByLang() == null ? null : jobInfo.getRunByLang().name());
        job.set("runconcurrently", jobInfo.isRunConcurrently());
        return (String) DataStore.save(job);
    }

    public static String createPlan(PlanInfo planInfo) {
        DynamicObject plan = BusinessDataServiceHelper.newDynamicObject("sch_schedule");
        plan.set("job", planInfo.getJobId());
        plan.set("starttime", planInfo.getStartTime());
        plan.set("repeatminutes", planInfo.getRepeatMinutes());
        return (String) DataStore.save(plan);
    }

    public static boolean deleteJob(String jobId) {
        return DataStore.delete("sch_job", jobId);
    }

    public static boolean deletePlan(String planId) {
        return DataStore.delete("sch_schedule", planId);
    }

    /** The next run time of each plan from now; a plan that is gone or has run its only time is left out. */
    public static Map<String, ZonedDateTime> queryNextExecuteTime(String[] planIds) {
        Map<String, ZonedDateTime> times = new LinkedHashMap<>();
        long now = System.currentTimeMillis();
        for (String id : planIds) {
            DynamicObject plan = BusinessDataServiceHelper.loadSingle(id, "sch_schedule");
            if (plan == null || plan.getDate("starttime") == null) {
                continue;
            }
            long next = plan.getDate("starttime").getTime();
            long step = plan.getLong("repeatminutes") * 60000L;
            if (next < now && step > 0) {
                next += ((now - next) / step + 1) * step;
            }
            if (next >= now) {
                times.put(id, ZonedDateTime.ofInstant(Instant.ofEpochMilli(next), ZoneId.systemDefault()));
            }
        }
        return times;
    }
}
