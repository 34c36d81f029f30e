/*
 * Keeps payroll calculation task records in step with their calculation-person rows and derives
 * task-level flags from related settings. getPayRollTaskState groups the task's person rows whose
 * calmainid is 0 by calstatus and reduces the counts to a single task state. The update methods
 * write that state, plus any extra properties, back through the "updatetaskstatus" operation with
 * permission checks skipped. A second group wraps MutexHelper and DataMutex to take, inspect and
 * release task locks, and tryLock and release must build the lock key the same way.
 * isPublishPaySlip and markPublishedGroup decide per task whether payslips may be issued, from
 * payroll group version, scene and scene version settings.
 */
package kd.swc.hsbp.business.cal.helper;

import com.google.common.collect.HashBasedTable;
import com.google.common.collect.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.operate.MutexHelper;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mutex.DataMutex;
import kd.bos.orm.query.QFilter;
import kd.bos.service.operation.OperationServiceImpl;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sdk.annotation.SdkDeprecated;
import kd.swc.hsbp.business.calperson.CalPersonHelper;
import kd.swc.hsbp.business.historynew.BaseDataHisHelper;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;
import kd.swc.hsbp.common.enums.CalPayrollTaskStateEnum;
import kd.swc.hsbp.common.enums.CalStateEnum;
import kd.swc.hsbp.common.util.SWCListUtils;
import kd.swc.hsbp.common.util.SWCObjectUtils;
import kd.swc.hsbp.common.util.SWCStringUtils;
import kd.swc.hsbp.common.vo.CalPayRollTaskMutex;

/**
 * Static helpers only; the logger is the sole field, so no state is shared between calls.
 */
public class PayrollTaskHelper {
    private static final Log logger = LogFactory.getLog(PayrollTaskHelper.class);

    /**
     * Recomputes the state from the person rows and writes it. A null or zero id is logged and
     * nothing is written; a task with no person rows gets CREATE.
     */
    public static void updateCalPayRollTaskStatus(Long calTaskId) {
        if(calTaskId == null || calTaskId == 0){
            logger.error("updateCalPayRollTaskStatus error cause taskId is null or zero");
            return;
        }
        String status = getPayRollTaskState(calTaskId);
        updateCalPayRollTaskStatus(calTaskId, status);
    }

    /**
     * 将指定状态写入薪资核算任务
     * 
     * @param calTaskId
     * @param successOrFailStatus 要写入的任务状态
     */
    @SdkDeprecated
    public static void updateCalPayRollTaskStatus(Long calTaskId, String successOrFailStatus) {
        // Passes no extra properties, so only taskstatus changes, plus the taxitemschemev reset
        // when the status is UNCAL.
        updateCalPayRollTaskData(calTaskId,successOrFailStatus,null);
    }
    /**
     * Loads the task, sets the status and any extra properties, then saves through the operation.
     * A missing task returns silently, and a failed save is only logged, so the caller is never
     * told whether the write happened.
     */
    public static void updateCalPayRollTaskData(Long calTaskId, String successOrFailStatus,Map<String,Object> extParamMap) {

        if(calTaskId == null || calTaskId == 0){
            logger.error("updateCalPayRollTaskStatus error cause taskId is null or zero");
            return;
        }

        SWCDataServiceHelper calTaskHelper = new SWCDataServiceHelper("hsas_calpayrolltask");

        DynamicObject obj = calTaskHelper.loadSingle(calTaskId);
        if(obj==null){
            return;
        }
        obj.set("taskstatus", successOrFailStatus);
        // Moving a task back to UNCAL also clears its taxitemschemev to 0.
        if(SWCStringUtils.equals(successOrFailStatus,CalPayrollTaskStateEnum.UNCAL.getCode())){
            obj.set("taxitemschemev",0L);
        }
        // Extra properties are applied after the status, so an extParamMap entry keyed
        // "taskstatus" or "taxitemschemev" overrides the values set above.
        fillCalTaskPropValue(obj,extParamMap);

        DynamicObject[] taskArr = {obj};
        OperationServiceImpl opImpl = new OperationServiceImpl();
        OperateOption operateOption = OperateOption.create();
        // These option variables skip the permission checks, so the status write does not depend
        // on the current user's data rights.
        operateOption.setVariableValue("ishasright", "true");
        operateOption.setVariableValue("skipCheckDataPermission", "true");
        operateOption.setVariableValue("skipCheckSpecialDataPermission", "true");// 跳过特殊权限
        OperationResult operationResult = opImpl.localInvokeOperation("updatetaskstatus", taskArr, operateOption);
        // Only the first error or validation message is logged; a failed result that carries no
        // messages is not logged at all.
        if(!operationResult.isSuccess() && !SWCListUtils.isEmpty(operationResult.getAllErrorOrValidateInfo())){
            IOperateInfo info = operationResult.getAllErrorOrValidateInfo().get(0);
            logger.error("updateCalPayRollTaskStatus error,taskId:{},errorMsg:{}",calTaskId,info.getMessage());
        }
    }

    /**
     * 
     * @param taskObj
     * @param extParamMap:key->prop..
     */
    private static void fillCalTaskPropValue(DynamicObject taskObj,Map<String,Object> extParamMap){
        // A null or empty map leaves the task untouched; otherwise each key is used as a property
        // name on the task object.
        if(extParamMap == null || extParamMap.isEmpty()){
            return;
        }
        for(Map.Entry<String,Object> entry : extParamMap.entrySet()){
            taskObj.set(entry.getKey(), entry.getValue());
        }
    }

    /**
     * del taskCalRel info
     * @param calTaskId
     */
    public static void delTaskAndAccRef(Long calTaskId){
        // Deletes the task's hsas_caltaskaccrel rows only when the task exists and its taskstatus
        // is UNCAL; in any other state the rows are kept.
        if(calTaskId == null || calTaskId == 0){
            logger.error("delTaskAndAccRef error cause taskId is null or zero");
            return;
        }
        SWCDataServiceHelper helper = new SWCDataServiceHelper("hsas_calpayrolltask");
        QFilter filter = new QFilter("id","=",calTaskId);
        DynamicObject calTask = helper.queryOne("taskstatus",new QFilter[]{filter});
        if(SWCObjectUtils.isEmpty(calTask) || !CalPayrollTaskStateEnum.UNCAL.getCode().equals(calTask.getString("taskstatus"))){
            return;
        }
        // The same helper is reused by switching its entity name; the relation rows are matched on
        // their caltask field.
        helper.setEntityName("hsas_caltaskaccrel");
        filter = new QFilter("caltask","=",calTaskId);
        helper.deleteByFilter(filter.toArray());
    }

    /**
     * Returns "" for a null or zero id. Otherwise it counts person rows per calstatus and picks a
     * task state: first an exact match where every row shares one status, or one of two paired
     * statuses, and then, for mixed states, the earliest stage that is present.
     */
    public static String getPayRollTaskState(Long taskId) {
        if (taskId == null || taskId == 0) {
            logger.error("get payRollTaskStatus error cause taskId is null or zero");
            return "";
        }

        SWCDataServiceHelper calTableHelper = new SWCDataServiceHelper("hsas_calperson");

        // Both data sets are closed by try-with-resources. The filter keeps only rows of this task
        // whose calmainid is 0, which is the same filter updateCalpayrollTaskPersonCount uses for
        // its count.
        try (DataSet dataSet = calTableHelper.queryDataSet("groupByCalTableState", "calstatus",
                new QFilter[] {new QFilter("caltask.id", "=", taskId), new QFilter("calmainid", "=", 0L)});
                DataSet queryDataSet = dataSet.groupBy(new String[] {"calstatus"}).count().finish()) {
            if (queryDataSet == null) {
                return CalPayrollTaskStateEnum.CREATE.getCode();
            }
            Map<String, Integer> groupCalState = new HashMap<>(16);
            while (queryDataSet.hasNext()) {
                Row row = queryDataSet.next();
                groupCalState.put(row.getString("calstatus"), row.getInteger("count"));
            }
            queryDataSet.close();
            // A task with no matching person rows is still CREATE.
            if (groupCalState.isEmpty()) {
                return CalPayrollTaskStateEnum.CREATE.getCode();
            }
            // personCount is the total of all groups, so each equals check below is true only when
            // one status, or a pair, covers every row. Example: {UNCAL:3} gives personCount 3,
            // which matches UNCAL.
            Integer personCount = 0;
            for (Integer value : groupCalState.values()) {
                personCount = personCount + value;
            }

            // 取计算表中最小状态
            if (personCount.equals(groupCalState.get(CalStateEnum.UNCAL.getCode()))) {
                return CalPayrollTaskStateEnum.UNCAL.getCode();
            }
            // Integer.equals on a null map value is false, so a status with no rows never produces
            // an exact match.
            Integer allCaled = groupCalState.get(CalStateEnum.ALL_CALED.getCode());
            if (personCount.equals(allCaled)) {
                return CalPayrollTaskStateEnum.CALED.getCode();
            }
            Integer audit = groupCalState.get(CalStateEnum.AUDIT.getCode());
            if (personCount.equals(audit)) {
                return CalPayrollTaskStateEnum.AUDIT.getCode();
            }
            Integer approvaling = groupCalState.get(CalStateEnum.APPROVALING.getCode());
            if (personCount.equals(approvaling)) {
                return CalPayrollTaskStateEnum.APPROVALEDING.getCode();
            }
            Integer waitApprovaled = groupCalState.get(CalStateEnum.WAIT_APPROVALED.getCode());
            if (personCount.equals(waitApprovaled)) {
                return CalPayrollTaskStateEnum.APPROVALEDING.getCode();
            }
            // The null checks are needed because adding the two counts unboxes them. Example:
            // {WAIT_APPROVALED:2, APPROVALING:1} gives personCount 3 = 2 + 1, so the task is
            // APPROVALEDING.
            if (waitApprovaled != null && approvaling != null
                    && personCount.equals(waitApprovaled + approvaling)) {
                return CalPayrollTaskStateEnum.APPROVALEDING.getCode();
            }
            Integer approval = groupCalState.get(CalStateEnum.APPROVAL.getCode());
            if (personCount.equals(approval)) {
                return CalPayrollTaskStateEnum.APPROVALED.getCode();
            }
            Integer approvaled = groupCalState.get(CalStateEnum.APPROVALED.getCode());
            if (personCount.equals(approvaled)) {
                return CalPayrollTaskStateEnum.APPROVALED.getCode();
            }
            // Approved and in-approval rows together, e.g. {APPROVALED:4, APPROVAL:1}, also make
            // the whole task APPROVALED.
            if (approvaled != null && approval != null && personCount.equals(approvaled + approval)) {
                return CalPayrollTaskStateEnum.APPROVALED.getCode();
            }
            Integer notPassApprovaled = groupCalState.get(CalStateEnum.APPROVALED_NOT_PASS.getCode());
            if (personCount.equals(notPassApprovaled)) {
                return CalPayrollTaskStateEnum.APPROVALED_NOT_PASS.getCode();
            }

            // From here the counts are mixed, and the earliest stage present wins. Any
            // uncalculated, calculating, tax-step or error row makes the task CALPROCESSING.
            // Example: {ALL_CALED:5, UNCAL:2} gives personCount 7, no exact match, UNCAL is
            // present, so the result is CALPROCESSING.
            if (groupCalState.containsKey(CalStateEnum.UNCAL.getCode())
                    || groupCalState.containsKey(CalStateEnum.CALING.getCode())
                    || groupCalState.containsKey(CalStateEnum.PARTIAL_CALED.getCode())
                    || groupCalState.containsKey(CalStateEnum.PRECAL_ERROR.getCode())
                    || groupCalState.containsKey(CalStateEnum.PRECAL_CALED.getCode())
                    || groupCalState.containsKey(CalStateEnum.PUSHTAX_ERROR.getCode())
                    || groupCalState.containsKey(CalStateEnum.TAXCAL_ERROR.getCode())
                    || groupCalState.containsKey(CalStateEnum.PULLTAX_ERROR.getCode())
                    || groupCalState.containsKey(CalStateEnum.TAX_CALED.getCode())
                    || groupCalState.containsKey(CalStateEnum.AFTERCAL_ERROR.getCode())) {
                return CalPayrollTaskStateEnum.CALPROCESSING.getCode();
            }

            // Reached with no calculation-stage rows. Example: {ALL_CALED:4, AUDIT:1} gives CALED,
            // because ALL_CALED is checked before AUDIT.
            if (groupCalState.containsKey(CalStateEnum.ALL_CALED.getCode())) {
                return CalPayrollTaskStateEnum.CALED.getCode();
            }

            if (groupCalState.containsKey(CalStateEnum.AUDIT.getCode())) {
                return CalPayrollTaskStateEnum.AUDIT.getCode();
            }

            // Example: {APPROVAL:2, APPROVALED_NOT_PASS:1} matches no exact case and reaches this
            // check, giving APPROVALEDING.
            if (groupCalState.containsKey(CalStateEnum.APPROVAL.getCode())
                    || groupCalState.containsKey(CalStateEnum.WAIT_APPROVALED.getCode())
                    || groupCalState.containsKey(CalStateEnum.APPROVALING.getCode())
                    || groupCalState.containsKey(CalStateEnum.APPROVALED_NOT_PASS.getCode())) {
                return CalPayrollTaskStateEnum.APPROVALEDING.getCode();
            }
            // Reached only when the present statuses are named in none of the checks above, for
            // instance APPROVALED mixed with a status that no check lists.
            return CalPayrollTaskStateEnum.CALPROCESSING.getCode();
        }
    }

    /**
     * Stores the person count and the recomputed status in one save. There is no id check here, so
     * the count query runs even for a null id; the null or zero guard only takes effect in the
     * called methods.
     */
    public static void updateCalpayrollTaskPersonCount(Long caltaskId) {
        logger.info("updateCalpayrollTaskPersonCount begin,time= {} ", System.currentTimeMillis());
        SWCDataServiceHelper calTableHelper = new SWCDataServiceHelper("hsas_calperson");
        QFilter calTableFilter = new QFilter("caltask", "=", caltaskId);
        calTableFilter.and(new QFilter("calmainid", "=", 0L));
        int count = calTableHelper.count(calTableFilter.toArray());
        String status = getPayRollTaskState(caltaskId);
        Map<String,Object> extParamMap = new HashMap<>(1);
        extParamMap.put("calpersoncount",count);
        updateCalPayRollTaskData(caltaskId,status,extParamMap);
        logger.info("updateCalpayrollTaskPersonCount end,time= {}", System.currentTimeMillis());
    }

    /**
     * 尝试锁定薪酬核算任务 分2种粒度(单用户，单用户单任务)
     * 
     * @param entityName
     * @param pkId
     * @param opKey
     * @return 为null时表示加锁成功或不使用互斥锁，否则返回已存在的锁信息
     */
    @SdkDeprecated
    public static CalPayRollTaskMutex tryLock(String entityName, String pkId, String opKey) {
        // Returns null when locking is off or the lock was taken, and otherwise the current
        // holder's lock info. In "userTask" mode the key becomes pkId@currentUserId, so each user
        // gets a separate key for the same pkId; in other modes pkId is used unchanged.
        String taskMutexType = CalPersonHelper.getCalTaskMutexType();

        // 不使用互斥锁 直接返回成功
        if ("noUseMutex".equals(taskMutexType)) {
            return null;
        }

        // 单用户单任务
        // 拼装pkId为users@taskId,允许单用户多任务，但一个任务同时只能同一个人才能锁定并执行操作
        if ("userTask".equals(taskMutexType)) {
            pkId = pkId + "@" + RequestContext.get().getCurrUserId();
        }
        StringBuilder lockerInfo = new StringBuilder();
        // When the lock is refused, the holder is read back with the same adjusted key that was
        // just tried.
        boolean require = MutexHelper.require(entityName, pkId, opKey, true, lockerInfo);
        if (require) {
            return null;
        }
        return getExsitCalPayRollTaskMutex(entityName, pkId, opKey);
    }

    /**
     * Reads the lock stored for pkId in the mutex group derived from entityName and opKey, and
     * returns null when there is none. pkId is used as given, so a caller in "userTask" mode must
     * pass the user-suffixed key. The DataMutex is always closed, and an IOException from close is
     * ignored.
     */
    public static CalPayRollTaskMutex getExsitCalPayRollTaskMutex(String entityName, String pkId, String opKey) {
        String groupId = MutexHelper.getMutexGroupId(entityName, opKey);
        DataMutex dataMutex = null;
        try {
            dataMutex = DataMutex.create();

            Map<String, String> mutex = dataMutex.getLockInfo(pkId, groupId, entityName);
            if (mutex == null) {
                return null;
            }
            return new CalPayRollTaskMutex().initByMap(mutex);
        } finally {
            if (dataMutex != null) {
                try {
                    dataMutex.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Returns true when locking is off or no lock is recorded for the key, and otherwise the
     * result of MutexHelper.release. It adjusts pkId exactly as tryLock does, so in "userTask"
     * mode it matches only a lock taken by the same current user.
     */
    @SdkDeprecated
    public static boolean release(String entityName, String pkId, String opKey) {
        String groupId = MutexHelper.getMutexGroupId(entityName, opKey);
        logger.info("releaseDistributedLock:{}", opKey);
        String taskMutexType = CalPersonHelper.getCalTaskMutexType();
        if ("noUseMutex".equals(taskMutexType)) {
            return true;
        }
        // 单用户单任务
        if ("userTask".equals(taskMutexType)) {
            pkId = pkId + "@" + RequestContext.get().getCurrUserId();
        }
        DataMutex dataMutex = null;
        try {
            dataMutex = DataMutex.create();
            Map<String, String> mutex = dataMutex.getLockInfo(pkId, groupId, entityName);
            if (null == mutex || mutex.isEmpty()) {
                return true;
            }
            return MutexHelper.release(entityName, opKey, pkId);
        } finally {
            if (dataMutex != null) {
                try {
                    dataMutex.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Same lookup and release as release, but with no mutex-type check and no user suffix. The
     * caller supplies the exact stored key, and it also runs when the mutex type is "noUseMutex".
     */
    public static boolean releaseForce(String entityName, String pkId, String opKey) {
        String groupId = MutexHelper.getMutexGroupId(entityName, opKey);
        DataMutex dataMutex = null;
        try {
            dataMutex = DataMutex.create();
            Map<String, String> mutex = dataMutex.getLockInfo(pkId, groupId, entityName);
            if (null == mutex || mutex.isEmpty()) {
                return true;
            }
            return MutexHelper.release(entityName, opKey, pkId);
        } finally {
            if (dataMutex != null) {
                try {
                    dataMutex.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * hsas_calpayrolltask 数据未有发放标识，需要结合 payrollgrp & payrollscene 关联组织方案，判定薪资任务是否需要发放
     */
    public static boolean isPublishPaySlip(DynamicObject taskDy) {
        // Any value other than FALSE, including a missing entry, means the payslip may be issued.
        return !Boolean.FALSE.equals(PayrollTaskHelper.isPublishPaySlip(Collections.singletonList(taskDy)).get(taskDy.getLong("id")));
    }


    /**
     * @param taskDys
     * @return key: caltask.id value: lssuepayslip
     */
    public static Map<Long, Boolean> isPublishPaySlip(Collection<DynamicObject> taskDys) {
        // An empty input gives an empty map, which the single-task overload reads as publishable.
        if (taskDys == null || taskDys.size() == 0) {
            return Collections.emptyMap();
        }
        Map<Long, Boolean> taskNeededPublishOrNot = new HashMap<>(taskDys.size());
        HashBasedTable<Long, Long, Set<Long>> table = HashBasedTable.create();
        Map<String, List<Long>> groupKeyAndTaskIdsMap = new HashMap<>(taskDys.size());
        for (DynamicObject taskDy : taskDys) {
            long payrollGrpVId = taskDy.getLong("payrollgroupv.id");
            long payrollSceneId = taskDy.getLong("payrollscene.id");
            long payrollSceneVId = taskDy.getLong("payrollscenev.id");
            // A task of type "2" that lacks any of the three ids is decided without a lookup; type
            // "2" tasks with all three ids go through the group lookup like the rest.
            boolean couldPublish = "2".equals(taskDy.getString("tasktype"))
                    && (payrollGrpVId == 0 || payrollSceneId == 0 || payrollSceneVId == 0);
            // 历史方案外，外部人员薪资任务发放标示为true
            if (couldPublish) {
                taskNeededPublishOrNot.put(taskDy.getLong("id"), Boolean.TRUE);
                continue;
            }
            // Each (group version, scene) cell collects the scene version ids seen for it; the set
            // is created on first use and written back into the table.
            Set<Long> sceneVIds = table.get(payrollGrpVId, payrollSceneId);
            if (sceneVIds == null) {
                sceneVIds = new HashSet<>(taskDys.size());
            }
            sceneVIds.add(payrollSceneVId);
            table.put(payrollGrpVId, payrollSceneId, sceneVIds);

            // The "grpV,scene,sceneV" key must match the format markPublishedGroup builds. For
            // example, ids 101, 202 and 303 give "101,202,303".
            StringJoiner groupKey = new StringJoiner(",");
            groupKey.add(String.valueOf(payrollGrpVId)).add(String.valueOf(payrollSceneId))
                    .add(String.valueOf(payrollSceneVId));
            // Tasks sharing the same three ids share one decision.
            groupKeyAndTaskIdsMap.computeIfAbsent(groupKey.toString(), key -> new ArrayList<>(10)).add(taskDy.getLong("id"));

        }
        Map<String, Boolean> publishedGroup = markPublishedGroup(table);
        for(Map.Entry<String, List<Long>> entry : groupKeyAndTaskIdsMap.entrySet()){
            // A group absent from the result, or marked TRUE, makes its tasks publishable.
            Boolean canPublish = !Boolean.FALSE.equals(publishedGroup.get(entry.getKey()));
            entry.getValue().forEach(taskId -> {
                // put overwrites, so if the same task id appears twice in the input, the last
                // group processed decides its value.
                taskNeededPublishOrNot.put(taskId, canPublish);
            });
        }

        return taskNeededPublishOrNot;
    }

    /**
     * true 可以发放 false 不可以发放
     *
     * @param payrollGrpVIdAndSceneInTask key: payrollgroupv.id,row; payrollscene.id, column; sceneVId, entry; value: payrollGroupV & payrollscene & sceneV 作为唯一标识
     * @return key: payrollgroupv.id,payrollscene.id,payrollscenev.id 薪资组织方案 v, value: group 是否可以发放
     */
    public static Map<String, Boolean> markPublishedGroup(Table<Long, Long, Set<Long>> payrollGrpVIdAndSceneInTask) {
        // Every (group version, scene, scene version) triple starts as TRUE and is only ever
        // flipped to FALSE. An empty table gives an empty map.
        if (payrollGrpVIdAndSceneInTask == null || payrollGrpVIdAndSceneInTask.isEmpty()) {
            return Collections.emptyMap();
        }
        Map<String, Boolean> resultMap = new HashMap<>(payrollGrpVIdAndSceneInTask.size());

        // fill payrollscenev.id and mark true
        Set<Long> sumSceneVIds = new HashSet<>(16);
        for (Table.Cell<Long, Long, Set<Long>> payrollGrpVIdAndSceneInTaskCell : payrollGrpVIdAndSceneInTask.cellSet()) {
            Set<Long> sceneVIds = payrollGrpVIdAndSceneInTaskCell.getValue();
            if (sceneVIds == null) {
                continue;
            }
            for (Long sceneVId : sceneVIds) {
                StringJoiner groupKey = new StringJoiner(",");
                groupKey.add(String.valueOf(payrollGrpVIdAndSceneInTaskCell.getRowKey()))
                        .add(String.valueOf(payrollGrpVIdAndSceneInTaskCell.getColumnKey()))
                        .add(String.valueOf(sceneVId));
                sumSceneVIds.add(sceneVId);

                resultMap.put(groupKey.toString(), Boolean.TRUE);
            }
        }
        // The two IN filters use the row and column key sets separately, so they can return pairs
        // that are not cells of the table; the table lookup below skips those pairs.
        HRBaseServiceHelper helper = new HRBaseServiceHelper("hsas_payrollgrpschis");
        QFilter filter = new QFilter("payrollgroupv.id", "in", payrollGrpVIdAndSceneInTask.rowKeySet());
        filter.and("payrollscene.id", "in", payrollGrpVIdAndSceneInTask.columnKeySet());
        DynamicObjectCollection payrollGrpEntrys = helper.queryOriginalCollection(
                "payrollgroupv.id,payrollscene.id,lssuepayslip", filter.toArray());
        // With no hsas_payrollgrpschis rows, every triple stays TRUE and the scene flags are never
        // consulted.
        if (payrollGrpEntrys == null || payrollGrpEntrys.isEmpty()) {
            return resultMap;
        }
        // 方案场景不能发放的范围
        helper.setEntityName("hsas_payrollscene");
        // Collects the scene version ids whose hsas_payrollscene record has lssuepayslip "0".
        filter = new QFilter("id", "in", sumSceneVIds);
        filter.and("lssuepayslip", "=", "0");
        DynamicObjectCollection sceneDys = helper.queryOriginalCollection("id", filter.toArray());
        Set<Long> notPublishSceneIds;
        if (sceneDys != null) {
            notPublishSceneIds = sceneDys.stream().map(sceneDy -> sceneDy.getLong("id"))
                    .collect(Collectors.toSet());
        } else {
            notPublishSceneIds = Collections.emptySet();
        }
        for (DynamicObject payrollGrpEntry : payrollGrpEntrys) {
            String publishPaySlip = payrollGrpEntry.getString("lssuepayslip");
            long payrollGrpVId = payrollGrpEntry.getLong("payrollgroupv.id");
            long payrollSceneId = payrollGrpEntry.getLong("payrollscene.id");
            Set<Long> sceneVIds = payrollGrpVIdAndSceneInTask.get(payrollGrpVId, payrollSceneId);
            if (sceneVIds == null) {
                continue;
            }
            for (Long payrollSceneVId : sceneVIds) {
                StringJoiner groupKey = new StringJoiner(",");
                groupKey.add(String.valueOf(payrollGrpVId)).add(String.valueOf(payrollSceneId))
                        .add(String.valueOf(payrollSceneVId));
                // The group row's lssuepayslip decides first: "0" blocks, a blank value falls back
                // to the scene version's flag, and any other value allows. Example: with a blank
                // group value and 303 in notPublishSceneIds, "101,202,303" becomes FALSE; with a
                // group value of "1" it stays TRUE.
                boolean payGrpCanNotPublish = "0".equals(publishPaySlip);
                boolean sceneCanNotPublish = (publishPaySlip == null || publishPaySlip.trim().length() == 0)
                        && notPublishSceneIds.contains(payrollSceneVId);
                if (payGrpCanNotPublish || sceneCanNotPublish) {
                    // Only FALSE is written, so when several group rows share a triple, any one
                    // that blocks makes the whole triple FALSE.
                    resultMap.put(groupKey.toString(), Boolean.FALSE);
                }
            }

        }
        return resultMap;
    }

    /** 根据权限项id，获取权限项名称 */
    public static String getPermItemName(String permItemId) {
        // An empty id gives "". A permission item missing from perm_permitem gives the id itself;
        // otherwise its name is returned.
        String permItemName = "";
        if (SWCStringUtils.isNotEmpty(permItemId)) {
            // 获取权限项数据
            DynamicObject permItemDyn = BusinessDataServiceHelper.loadSingleFromCache(permItemId,
                "perm_permitem");
            permItemName = null == permItemDyn ? permItemId : permItemDyn.getString("name");
        }
        return permItemName;
    }

    /**
     * Selects the versions of calRuleId (matched on boid) with datastatus 0, 1 or 2 and bsed on or
     * before endDate, plus the history-version filter that BaseDataHisHelper adds. Sorting by bsed
     * descending puts the latest-starting matching version first.
     */
    public static DynamicObject[] queryCalRuleVersionArr(long calRuleId,Date endDate) {
        logger.info("PayRollTaskHelper.queryCalRuleVersionArr,calRuleId = {}",calRuleId);
        QFilter filter = new QFilter("boid", "=", calRuleId);
        filter.and("datastatus", "in", new String[] {"1", "2", "0"});
        SWCDataServiceHelper helper = new SWCDataServiceHelper("hsas_calrule");
        filter.and("bsed", "<=", endDate);
        String selectProperties = "id,boid,calruleitementry.id,calruleitementry.ispayoutitem";

        BaseDataHisHelper.addHisVerFilter(filter);
        logger.info("PayRollTaskHelper.queryCalRuleVersionArr,filter = {}",filter);
        return helper.query(selectProperties, new QFilter[] {filter}, "boid asc,bsed desc");
    }


}
