/*
 * Wraps ScheduleServiceHelper to create, delete and query scheduled jobs and plans through one
 * shared instance that keeps no state. createJob sets the run-as fields before handing the job
 * over. The delete methods first look up the id in the sch_schedule or sch_job entity and call the
 * schedule service only when a record exists.
 */
package kd.swc.hsbp.business.job;

import java.time.ZonedDateTime;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.lang.Lang;
import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.api.PlanInfo;
import kd.bos.servicehelper.schedule.ScheduleServiceHelper;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

public class JobDispatcherService {

    private static JobDispatcherService instance = new JobDispatcherService();

    private JobDispatcherService() {
    }

    public static JobDispatcherService getInstance() {
        return instance;
    }

    public String createJob(JobInfo jobInfo) {
        // These run-by fields overwrite whatever the caller set: org 0, the current request user,
        // Chinese language, and no concurrent runs.
        jobInfo.setRunByOrgId(0L);
        jobInfo.setRunByUserId(RequestContext.get().getCurrUserId());
        jobInfo.setRunByLang(Lang.zh_CN);
        jobInfo.setRunConcurrently(false);
        return ScheduleServiceHelper.createJob(jobInfo);
    }

    public String createPlan(PlanInfo planInfo) {
        return ScheduleServiceHelper.createPlan(planInfo);
    }

    public boolean deletePlan(String planId) {
        SWCDataServiceHelper scheduleHelper = new SWCDataServiceHelper("sch_schedule");
        boolean isExist = scheduleHelper.isExists(planId);
        boolean isDeleteSuccess = true;
        // A plan that no longer exists counts as deleted and returns true, so deleting the same id
        // twice still reports success.
        if (isExist) {
            isDeleteSuccess = ScheduleServiceHelper.deletePlan(planId);
        }
        return isDeleteSuccess;
    }

    public boolean deleteJob(String jobId) {
        SWCDataServiceHelper jobHelper = new SWCDataServiceHelper("sch_job");
        boolean isExist = jobHelper.isExists(jobId);
        boolean isDeleteSuccess = true;
        if (isExist) {
            isDeleteSuccess = ScheduleServiceHelper.deleteJob(jobId);
        }
        return isDeleteSuccess;
    }

    public Map<String, ZonedDateTime> getExecuteTime(String[] idArray) {
        // Returns the next run times keyed by the given ids, as the schedule service reports them.
        return ScheduleServiceHelper.queryNextExecuteTime(idArray);
    }

}
