/*
 * Creates calculation-table transfer tasks for a calculation task and starts the background job
 * that processes them, but only when the "transparam" salary parameter is switched on.
 * addTransTask reads the published, enabled, current-version transfer schemes for one trigger
 * action, saves one task row per scheme, and then calls startExcute to dispatch a single
 * non-concurrent business job. Two small helpers give a lowercase scheme-number prefix and the
 * list of calculation states that apply to a trigger action.
 */
package kd.swc.hsbp.business.trans;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.isv.ISVService;
import kd.bos.lang.Lang;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.api.JobType;
import kd.bos.schedule.api.RouteMode;
import kd.bos.schedule.executor.JobClient;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;
import kd.swc.hsbp.business.servicehelper.SWCSalaryParameterServiceHelper;
import kd.swc.hsbp.common.enums.CalStateEnum;
import kd.swc.hsbp.common.util.SWCStringUtils;

public class TransCaltableCommonHelper {


    /**
     * Returns without writing anything when the parameter map is missing or "isenable" is not
     * exactly Boolean.TRUE, so a null, false or non-Boolean value all disable task creation.
     */
    public static void addTransTask(Long caltaskId, String triggeraction){
        // 业务参数：是否启用自动生成转结任务
        Map<String, Object> transparam = SWCSalaryParameterServiceHelper.getSalaryParam("transparam");
        if(transparam == null || !Boolean.TRUE.equals(transparam.get("isenable"))){
            return;
        }
        SWCDataServiceHelper helper = new SWCDataServiceHelper("hsbs_caltabletransch");

        QFilter filter = new QFilter("trastrigger", "=", triggeraction);
        filter.and("enable", "=", "1");
        filter.and("releasestatus", "=", "B");
        filter.and("iscurrentversion", "=", true);
        // Only the scheme id and its sourcevid are loaded, and these become the task's scheme and
        // scheme-version references; if no scheme matches, the list below stays empty and nothing
        // is saved or dispatched.
        DynamicObjectCollection schs = helper.queryOriginalCollection("id,sourcevid", filter.toArray());

        SWCDataServiceHelper tranTaskhelper = new SWCDataServiceHelper("hsas_caltabletranstask");
        long currUserId = RequestContext.get().getCurrUserId();
        // One timestamp is taken before the loop, so every task in the batch gets the same create,
        // modify and start time.
        Date now = new Date();
        List<DynamicObject> tranTaskList = new ArrayList<>(10);
        for (DynamicObject sch : schs) {
            DynamicObject tranTask = tranTaskhelper.generateEmptyDynamicObject();
            tranTask.set("caltabletransch", sch.getLong("id"));
            tranTask.set("caltabletranschv", sch.getLong("sourcevid"));
            tranTask.set("caltask", caltaskId);
            tranTask.set("triggeraction", triggeraction);
            tranTask.set("transtatus", "0");//任务状态


            // Every new task starts as an incremental, non-parent task with status "0" and both
            // counters at zero.
            tranTask.set("method", "increment"); //全量和增量的状态
            tranTask.set("isparent", Boolean.FALSE);

            tranTask.set("creator", currUserId);
            tranTask.set("createtime", now);
            tranTask.set("modifier", currUserId);
            tranTask.set("modifytime", now);
            tranTask.set("starttime", now);
            tranTask.set("transnum", 0);
            tranTask.set("deletenum", 0);

            tranTaskList.add(tranTask);
        }
        // All tasks are saved in one call, and the job is dispatched only after that save returns
        // and only when at least one task was built.
        if (!tranTaskList.isEmpty()) {
            tranTaskhelper.save(tranTaskList.toArray(new DynamicObject[0]));
            startExcute();
        }
    }

    /**
     * The job gets an empty parameter map, so it carries no task ids; it runs as the current user
     * and language on a randomly routed node, and concurrent runs are turned off.
     */
    public static void startExcute() {
        JobInfo job = new JobInfo();
        job.setJobType(JobType.BIZ);
        job.setName("TransferCaltableTask");
        job.setCaption("TransferCaltableTask");
        job.setAppId("hsas");
        job.setRunByUserId(RequestContext.get().getCurrUserId());
        job.setRunByLang(Lang.get());
        job.setTaskClassname("kd.swc.hsas.business.trans.CaltableTransferBizTask");

        job.setParams(new HashMap<>(16));

        job.setRouteMode(RouteMode.RAMDOM);
        job.setRunConcurrently(false);
        JobClient.dispatch(job);
    }

    /**
     * With an ISV id of "ABC" this returns "abc_hsas_"; Locale.ROOT keeps the lowercasing the same
     * whatever the server's default locale is.
     */
    public static String getSchNumberPre() {
        String isv = ISVService.getISVInfo().getId();
        return (isv + "_" + "hsas" + "_").toLowerCase(Locale.ROOT);
    }

    /**
     * 根据触发动作返回相应查询状态
     */
    public static List<String> getStatusByTrastrigger(String trastrigger){

        // 需要转结的状态，采集时追加全部计算
        List<String> calpersonStatus = new ArrayList<>(Arrays.asList(CalStateEnum.AUDIT.getCode(),
                CalStateEnum.WAIT_APPROVALED.getCode(), CalStateEnum.APPROVALING.getCode(), CalStateEnum.APPROVAL.getCode(),
                CalStateEnum.APPROVALED.getCode(), CalStateEnum.APPROVALED_NOT_PASS.getCode()));
        // A new mutable list is built on each call, so callers may change it; "cal" yields seven
        // state codes and any other trigger, including null, yields six.
        if (SWCStringUtils.equals(trastrigger, "cal")) {
            calpersonStatus.add(CalStateEnum.ALL_CALED.getCode());
        }
        return calpersonStatus;

    }
}
