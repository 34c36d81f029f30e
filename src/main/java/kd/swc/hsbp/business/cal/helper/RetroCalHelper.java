/*
 * Creates the retro-calculation records linked to one source calculation record, and deletes retro
 * calculation persons. generateRetroTaskRecord serialises work per source record with a
 * distributed lock and counts persons per retro task. It then checks hsas_retrorecordref for links
 * that already exist. If none exist, saveRetroRecordAndRef builds new hsas_calrecord rows and
 * their ref rows in a separate transaction. Otherwise updateExistRecord adds the new person counts
 * to the linked records and creates only the missing ones. deleteRetroCalPerson follows
 * hsas_retrotaskref from a current task to its retro tasks and removes the matching persons by
 * salary file.
 */
package kd.swc.hsbp.business.cal.helper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.dlock.DLock;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.login.utils.DateUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.util.Pair;
import kd.swc.hsbp.business.calperson.CalPersonHelper;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;
import kd.swc.hsbp.common.util.SWCListUtils;

/**
 * Description 补算-业务工具类
 */
public class RetroCalHelper {

    private static final Log logger = LogFactory.getLog(RetroCalHelper.class);

    /**
     * 由异动记录当前任务中人员生成补算任务记录
     *
     * @param recordId
     * @param retroTaskPersonMap 异动记录生成的补发核算对象map。<补发核算任务id，<人员id，异动人员关联id>>
     * @return 补算任务id与补算核算记录id对应关系
     */
    public static Map<Long, Long> generateRetroTaskRecord(String recordId, Map<Long, List<Pair<Long, Long>>> retroTaskPersonMap) {
        logger.info("generateRetroTaskRecord_record:{}", recordId);
        // The key depends only on recordId, so calls for the same source record run one at a time,
        // while different records proceed in parallel.
        String lockKey = "_swcSaveRetroTaskRecord_" + recordId;
        Set<Long> retroTaskIdSet = retroTaskPersonMap.keySet();
        logger.info("retroTaskIdSet:{}", retroTaskIdSet);
        // Filled by updateExistRecord or saveRetroRecordAndRef and returned to the caller. When
        // the lock is not obtained within 30 seconds, an error is raised instead.
        Map<Long, Long> retroTaskRecordMap = new HashMap<>(16);
        DLock lock = DLock.create(lockKey);
        try {
            if (lock.tryLock(30000)) {
                SWCDataServiceHelper refHelper = new SWCDataServiceHelper("hsas_retrorecordref");
                SWCDataServiceHelper calRecordHelper = new SWCDataServiceHelper("hsas_calrecord");
                //1、<补发核算任务id，补发核算人数>
                Map<Long, Integer> retroTaskPersonCountMap = new HashMap<>(16);
                for (Map.Entry<Long, List<Pair<Long, Long>>> retroTaskPersonEntry : retroTaskPersonMap.entrySet()) {
                    // A null person list counts as zero, e.g. {7: [p1, p2], 8: null} becomes {7:
                    // 2, 8: 0}, so later unboxing of these counts never meets null.
                    retroTaskPersonCountMap.put(retroTaskPersonEntry.getKey(),
                            retroTaskPersonEntry.getValue() == null ? 0 : retroTaskPersonEntry.getValue().size());
                }
                logger.info("retroTaskPersonCountMap:{}", retroTaskPersonCountMap.size());
                //2、查询是否存在生成过的补算任务
                QFilter filter = new QFilter("calrecord.id", "=", Long.valueOf(recordId));
                filter.and("retrorecord.caltask.id", "in", retroTaskPersonCountMap.keySet());
                // Each row pairs an already linked retro record id with its retro task id, limited
                // to the requested tasks.
                DynamicObjectCollection retroRecordObjs =
                        refHelper.queryOriginalCollection("retrorecord.id,retrorecord.caltask.id", filter.toArray());
                //不存在，则生成
                if (SWCListUtils.isEmpty(retroRecordObjs)) {
                    // No task is linked yet, so every requested task gets a new record and ref.
                    saveRetroRecordAndRef(recordId, retroTaskIdSet, retroTaskPersonCountMap, refHelper,
                            calRecordHelper, retroTaskRecordMap);
                } else {
                    //存在，则需要更新补发人数
                    updateExistRecord(recordId, retroTaskIdSet, retroTaskRecordMap, refHelper, calRecordHelper,
                            retroTaskPersonCountMap, retroRecordObjs);
                }
            } else {
                logger.error("generateRetroTaskRecord trylock error");
                throw new KDBizException("generateRetroTaskRecord trylock error");
            }
        } catch (Exception ex) {
            logger.error("generateRetroTaskRecord error.", ex);
            // Wraps every failure, including those from the save transaction, with an empty error
            // code and the original message.
            throw new KDBizException(ex, new ErrorCode("", ex.getMessage()));
        } finally {
            lock.unlock();
            lock.close();
        }
        return retroTaskRecordMap;
    }

    private static void updateExistRecord(String recordId, Set<Long> retroTaskIdSet,
                                          Map<Long, Long> retroTaskRecordMap, SWCDataServiceHelper refHelper,
                                          SWCDataServiceHelper calRecordHelper,
                                          Map<Long, Integer> retroTaskPersonCountMap,
                                          DynamicObjectCollection retroRecordObjs) {
        //4.1 构建补算任务id与异动记录引用id对应map
        List<Long> needAddTaskIdList = new ArrayList<>(retroTaskIdSet);
        for (DynamicObject retroRecordObj : retroRecordObjs) {
            Long retroTaskId = retroRecordObj.getLong("retrorecord.caltask.id");
            Long retroRecordId = retroRecordObj.getLong("retrorecord.id");
            // Existing links go into the result too, so the caller gets a record id for every
            // task, old or new.
            retroTaskRecordMap.put(retroTaskId, retroRecordId);
            //4.2 更新补算记录表中人数
            String recordLockKey = "_updateCalRecordCount_" + retroRecordId;
            DLock recordLock = DLock.create(recordLockKey);
            try {
                // Locks per retro record, because several source records can add to the same
                // record's totalcount. If the lock is not obtained, an error is raised, so the
                // count is not left short.
                if (recordLock.tryLock(120000)) {
                    DynamicObject record = calRecordHelper
                            .queryOne("id,totalcount,failcount,modifytime,caltask.id", retroRecordId);
                    //原核算记录中总人数
                    int existTotalCount = record.getInt("totalcount");
                    // Adds the new persons to the stored total, e.g. 10 existing plus 3 new saves
                    // 13. failcount is read but left unchanged.
                    int newTotal = existTotalCount + retroTaskPersonCountMap.get(retroTaskId);
                    logger.info("calRecordId:{},newTotal:{}", retroRecordId, newTotal);
                    record.set("totalcount", newTotal);
                    record.set("modifytime", new Date());
                    calRecordHelper.updateOne(record);
                } else {
                    logger.error("updateExistRecord trylock error");
                    throw new KDBizException("updateExistRecord trylock error");
                }
            } finally {
                recordLock.unlock();
                recordLock.close();
            }
            //4.3 从待生成列表中移除此任务id
            needAddTaskIdList.remove(retroTaskId);
        }
        //4.4 若还有需要生成的任务，则保存
        if (!SWCListUtils.isEmpty(needAddTaskIdList)) {
            // Only tasks without a link are created, and their new ids are added next to the
            // existing entries in retroTaskRecordMap.
            saveRetroRecordAndRef(recordId, new HashSet<>(needAddTaskIdList), retroTaskPersonCountMap, refHelper,
                    calRecordHelper, retroTaskRecordMap);
        }
    }

    /**
     * 构建核算任务vs薪资项目个数
     *
     * @param taskRuleMap
     * @return map<补算任务id, 薪资项目个数>
     */
    private static Map<Long, Integer> assembleCalRuleVSalaryItemCountMap(Map<Long, Long> taskRuleMap) {
        SWCDataServiceHelper calRuleHisHelper = new SWCDataServiceHelper("hsas_calrule");
        // Selecting calruleitementry.id returns one row per item entry of a rule, so grouping by
        // rule id and counting rows gives that rule's item count.
        QFilter qFilter = new QFilter("id", "in", taskRuleMap.values());
        DynamicObjectCollection calRuleData = calRuleHisHelper
                .queryOriginalCollection("id,name,calruleitementry.id", new QFilter[]{qFilter});
        Map<Long, List<DynamicObject>> ruleItemMap =
                calRuleData.stream().collect(Collectors.groupingBy(obj -> obj.getLong("id")));
        Map<Long, Integer> ruleItemCountMap = new HashMap<>(16);
        for (Map.Entry<Long, List<DynamicObject>> ruleItemEntry : ruleItemMap.entrySet()) {
            List<DynamicObject> itemList = ruleItemEntry.getValue();
            ruleItemCountMap.put(ruleItemEntry.getKey(), SWCListUtils.isEmpty(itemList) ? 0 : itemList.size());
        }
        Map<Long, Integer> taskItemCountMap = new HashMap<>(16);
        // Tasks that share a rule get the same count. A rule id not returned by the query yields
        // null for its tasks.
        for (Map.Entry<Long, Long> entry : taskRuleMap.entrySet()) {
            Long taskId = entry.getKey();
            Long ruleId = entry.getValue();
            taskItemCountMap.put(taskId, ruleItemCountMap.get(ruleId));
        }
        return taskItemCountMap;
    }

    public static Map<Long, DynamicObject> assembleTaskMap(Set<Long> taskIdSet) {
        SWCDataServiceHelper helper = new SWCDataServiceHelper("hsas_calpayrolltask");
        String selPros =
                "id,number,taskstatus, name, startdate, enddate, ishandleproration,taxitemschemev,country,org,calrulev,calversionno,tasktype,payrollgroupv.currency.amtprecision,islimitadd";
        QFilter filter = new QFilter("id", "in", taskIdSet);
        DynamicObject[] collection = helper.query(selPros, new QFilter[]{filter});
        // Keyed by task id. Ids not found in hsas_calpayrolltask are simply absent from the map.
        return Arrays.stream(collection).collect(Collectors.toMap(taskObj -> taskObj.getLong("id"), Function.identity()));
    }

    /**
     * 生成补算任务核算记录以及核算记录引用
     *
     * @param recordId
     * @param retroTaskIdSet
     * @param retroTaskPersonCountMap
     * @param helper
     * @param calRecordHelper
     * @param retroTaskRecordMap
     */
    public static void saveRetroRecordAndRef(String recordId, Set<Long> retroTaskIdSet, Map<Long, Integer> retroTaskPersonCountMap,
                                             SWCDataServiceHelper helper,
                                             SWCDataServiceHelper calRecordHelper, Map<Long, Long> retroTaskRecordMap) {
        List<DynamicObject> recordRefObjs = new ArrayList<>(retroTaskIdSet.size());
        Long userId = RequestContext.get().getCurrUserId();
        Date now = new Date();
        Map<Long, DynamicObject> taskMap = assembleTaskMap(retroTaskIdSet);
        // Maps each task to its calrulev id, which is the input that
        // assembleCalRuleVSalaryItemCountMap needs to count salary items per task.
        Map<Long, Long> taskRuleMap = taskMap.values().stream().collect(Collectors.toMap(taskObj -> taskObj.getLong("id"),
                taskObj -> taskObj.getLong("calrulev.id")));
        Map<Long, Integer> taskItemCountMap = assembleCalRuleVSalaryItemCountMap(taskRuleMap);

        List<DynamicObject> addRetroRecordList = new ArrayList<>(retroTaskIdSet.size());
        for (Long taskId : retroTaskIdSet) {
            // The id is generated before saving so that the ref rows in the second loop can point
            // at the new record in the same transaction.
            Long retroRecordId = DB.genLongId("t_hsas_calrecord");
            DynamicObject calRecord = calRecordHelper.generateEmptyDynamicObject();
            // The map entry is written before anything is saved. If the save fails, the exception
            // still stops the caller from using these ids.
            retroTaskRecordMap.put(taskId, retroRecordId);
            calRecord.set("id", retroRecordId);
            calRecord.set("caltask", taskId);
            // The starting total is the number of persons handed in for this task, and failcount
            // starts at zero.
            calRecord.set("totalcount", retroTaskPersonCountMap.get(taskId));
            calRecord.set("failcount", 0);
            calRecord.set("starttime", now);
            calRecord.set("calstatus", "1");
            calRecord.set("salaryitemcount", taskItemCountMap.get(taskId));
            calRecord.set("createtime", now);
            calRecord.set("modifytime", now);
            calRecord.set("creator", userId);
            calRecord.set("modifier", userId);
            // Taken from the current time to the second, so records created within the same second
            // share one report number.
            calRecord.set("reportnum", getReportNum());
            // 核算类型
            calRecord.set("optype", "1");
            // 版本号
            calRecord.set("calversionno", taskMap.get(taskId).getString("calversionno"));
            calRecord.set("containretrocal", "0");
            calRecord.set("isresultcheck", false);
            addRetroRecordList.add(calRecord);
        }
        // Each ref row links the source calculation record recordId to one new retro record, and
        // updateExistRecord queries these rows on later calls.
        for (Long retroTaskId : retroTaskIdSet) {
            DynamicObject recordRefObj = helper.generateEmptyDynamicObject();
            recordRefObj.set("calrecord", recordId);
            recordRefObj.set("retrorecord", retroTaskRecordMap.get(retroTaskId));
            recordRefObj.set("creator", userId);
            recordRefObj.set("modifier", userId);
            recordRefObj.set("createtime", now);
            recordRefObj.set("modifytime", now);
            recordRefObjs.add(recordRefObj);
        }
        // Runs in its own transaction, which commits apart from any caller transaction. A failure
        // in either save rolls back both, so no record is left without its ref.
        TXHandle txHandle = TX.requiresNew();
        try {
            calRecordHelper.save(addRetroRecordList.toArray(new DynamicObject[]{}));
            helper.save(recordRefObjs.toArray(new DynamicObject[]{}));
        } catch (Exception e) {
            txHandle.markRollback();
            logger.error("saveRetroRecordAndRef error", e);
            throw new KDBizException(e, new ErrorCode("", e.getMessage()));
        } finally {
            txHandle.close();
        }
    }

    public static String getReportNum() {
        // A 14-digit timestamp from year down to seconds.
        return DateUtils.formatDate(new Date(), "yyyyMMddHHmmss");
    }


    /**
     * Returns one salary file id per calperson row found, in query order. Persons that share a
     * file give repeated ids, and unknown ids are skipped.
     */
    public static List<Long> querySalaryFileIdList(List<Long> calPersonIdList) {
        SWCDataServiceHelper personHelper = new SWCDataServiceHelper("hsas_calperson");
        DynamicObjectCollection personObjs =
                personHelper.queryOriginalCollection("salaryfile.id", new QFilter[]{new QFilter("id", "in", calPersonIdList)});
        return personObjs.stream().map(single -> single.getLong("salaryfile.id")).collect(Collectors.toList());
    }


    /**
     * 删除补算人员
     *
     * @param taskId
     * @param personIdList
     */
    public static void deleteRetroCalPerson(Long taskId, Collection<Long> personIdList) {
        SWCDataServiceHelper taskRefHelper = new SWCDataServiceHelper("hsas_retrotaskref");
        // Each ref row names a retro task that was created from the given current task, and those
        // retro tasks hold the persons to delete.
        QFilter refFilter = new QFilter("curtask.id", "=", taskId);
        DynamicObjectCollection taskRefObjs = taskRefHelper.queryOriginalCollection("retrotask.id", new QFilter[]{refFilter});
        // Each of the three lookups returns early when empty, so nothing is deleted unless retro
        // tasks, source persons and matching retro persons all exist.
        if (SWCListUtils.isEmpty(taskRefObjs)) {
            return;
        }
        List<Long> retroTaskIdList = taskRefObjs.stream().map(single -> single.getLong("retrotask.id")).collect(Collectors.toList());

        SWCDataServiceHelper personHelper = new SWCDataServiceHelper("hsas_calperson");
        QFilter personFilter =
                new QFilter("id", "in", personIdList);
        DynamicObjectCollection personObjs =
                personHelper.queryOriginalCollection("salaryfile.id", new QFilter[]{personFilter});
        if (SWCListUtils.isEmpty(personObjs)) {
            return;
        }
        // Retro tasks have their own calperson rows with different ids, so persons are matched
        // across tasks by salary file instead of by id.
        List<Long> salaryFileIdList = personObjs.stream().map(single -> single.getLong("salaryfile.id")).collect(Collectors.toList());
        QFilter retroPersonFilter = new QFilter("caltask.id", "in", retroTaskIdList);
        retroPersonFilter.and("salaryfile.id", "in", salaryFileIdList);
        DynamicObjectCollection retroPersonObjs =
                personHelper.queryOriginalCollection("id", new QFilter[]{retroPersonFilter});
        if (SWCListUtils.isEmpty(retroPersonObjs)) {
            return;
        }
        List<Long> retroPersonIdList = retroPersonObjs.stream().map(single -> single.getLong("id")).collect(Collectors.toList());
        // Deletes the retro persons first, then their proration data through CalPersonHelper. The
        // two steps are not wrapped in a transaction here.
        personHelper.deleteByFilter(new QFilter[]{new QFilter("id", "in", retroPersonIdList)});
        CalPersonHelper.deleteProration(retroPersonIdList);
    }
}
