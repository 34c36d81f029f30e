/*
 * Decides which salary file versions take part in a payroll calculation task. Salary file history
 * rows that are valid in the task period are loaded once and then split by calculation style. For
 * styles that need no business data, each file keeps the version with the latest bsed and is
 * marked ONLY_FROM_SALARY_TYPE. For the other styles, files are grouped per style and kept only if
 * they have audited non-recurring business data or attendance business data for that style's
 * business items. Both paths write into one map keyed by salary file id. A business-data hit
 * upgrades an existing entry to MATCH_BOTH, and a later bsed version replaces an earlier one.
 * Grouping must run before the business-data pass, because it fills the bsed, group and person
 * maps that pass reads.
 */
package kd.swc.hsbp.business.addperson.filter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.swc.hsbp.business.historynew.BaseDataHisHelper;
import kd.swc.hsbp.business.proration.HandleProrationHelper;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;
import kd.swc.hsbp.common.history.model.SWCHisBaseConstants;
import kd.swc.hsbp.common.util.SWCArrayUtils;
import kd.swc.hsbp.common.vo.CalPayRollTaskVO;
import kd.swc.hsbp.common.vo.MatchedSalaryFileVO;

/**
 * 依据业务数据找到具有特定薪酬项目业务数据的薪资档案
 *
 */
public class FilterSalaryFileService {

    private static final Log logger = LogFactory.getLog(FilterSalaryFileService.class);

    /**
     * Salary file master ids (boid values) to examine; they go straight into an "in" condition of
     * the history query.
     */
    private List<Long> salaryFileIdList;
    private CalPayRollTaskVO calPayRollTaskVO;
    /**
     * Calculation style id mapped to the business item ids whose data decides whether a file of
     * that style is chosen. A style mapped to a null or empty list never selects a file in the
     * business-data pass.
     */
    private Map<Long, List<Long>> salaryStyleWithBizItemMap;
    /**
     * Styles whose files are matched by style alone. This set is checked before grouping, so a
     * style that is also a key of the map above is handled as style-only.
     */
    private Set<Long> salaryStyleWithoutBizItemSet;
    /**
     * Only the first element is ever added to the history query; an empty list adds no extra
     * restriction.
     */
    private List<QFilter> authorizedFilterList;
    /**
     * Context taken from the creating thread and copied onto the thread that runs the filtering.
     */
    private RequestContext requestContext;

    /**
     * Keeps the given collections by reference and copies none of them, so changes the caller
     * makes later are seen when filtering runs.
     */
    public FilterSalaryFileService(CalPayRollTaskVO calPayRollTaskVO, List<Long> salaryFileIdList,
                                   Map<Long, List<Long>> salaryStyleWithBizItemMap, Set<Long> salaryStyleWithoutBizItemSet,
                                   List<QFilter> authorizedFilterList, RequestContext requestContext) {
        this.calPayRollTaskVO = calPayRollTaskVO;
        this.salaryFileIdList = salaryFileIdList;
        this.salaryStyleWithBizItemMap = salaryStyleWithBizItemMap;
        this.salaryStyleWithoutBizItemSet = salaryStyleWithoutBizItemSet;
        this.authorizedFilterList = authorizedFilterList;
        this.requestContext = requestContext;
    }

    /**
     * 过滤出薪资档案Id列表
     * @return 过滤结果
     */
    public List<Long> filterSalaryFileVIdList() {
        // Each match carries one version id. Null ids are dropped and repeats removed, keeping the
        // encounter order of the result list.
        return this.filterSalaryFileVoList().stream()
                .map(MatchedSalaryFileVO::getFileVId)
                .filter(Objects::nonNull)
                .distinct()
                .collect(Collectors.toList());
    }

    /**
     * 过滤出匹配的薪资档案列表
     * @return 过滤结果
     */
    public List<MatchedSalaryFileVO> filterSalaryFileVoList() {
        long startTime = System.currentTimeMillis();
        String threadName = Thread.currentThread().getName();
        logger.info("FilterSalaryFileService.filterSalaryFileVoList begin: taskId = {}, thread name = {}", calPayRollTaskVO.getId(), threadName);
        // 多线程计算一线程使用同一个上下文
        RequestContext.copyAndSet(requestContext);
        // Both kinds of style are queried together so history rows are read once; the separation
        // step then sends each row down the path for its style.
        ArrayList<Long> sumSalaryStyleIdList = new ArrayList<>(salaryStyleWithBizItemMap.keySet());
        sumSalaryStyleIdList.addAll(this.salaryStyleWithoutBizItemSet);

        // 查询薪资档案历史数据
        List<DynamicObject> salaryFileHisDyList = this.querySalaryFileHis(calPayRollTaskVO, salaryFileIdList, sumSalaryStyleIdList);

        // 进行初步数据分组
        // 数据结构最终转化为 薪资档案Id > 薪资档案历史Id
        // 此处将主档信息也放入历史信息中
        // 前提1：外部传入的薪资档案Id列表是没有重复数据的
        // 前提2：此处依靠 Map 的key唯一的逻辑来去重，去掉重复的薪资档案Id(一个人能拥有多个薪资档案)
        Map<Long, Date> salaryHisFileBsedMap = new HashMap<>(10000);
        // Salary file id to chosen version. Style-only matches fill it first, business-data
        // matches then add or update entries, and its values are the final result.
        Map<Long, MatchedSalaryFileVO> lastSalaryFileMap = new HashMap<>(10000);
        // Style id to a map from salary file id to version id, holding only styles that need
        // business data.
        Map<Long, Map<Long, Long>> salaryFileHisInfoGroupByStyleMap = new HashMap<>(this.salaryStyleWithBizItemMap.size());
        // Salary file id to person id for every business-data style together; attendance data is
        // matched to files through it.
        Map<Long, Long> salaryFileIdToPersonIdMap = new HashMap<>(16);
        // Must run before filterLastSalaryFileMap, which only reads the four maps filled here.
        this.separateSalaryFileHisWithBizData(salaryFileHisDyList, salaryHisFileBsedMap, lastSalaryFileMap, salaryFileHisInfoGroupByStyleMap, salaryFileIdToPersonIdMap);
        // 查询每个薪资档案历史Id的业务数据表单
        this.filterLastSalaryFileMap(salaryHisFileBsedMap, lastSalaryFileMap, salaryFileHisInfoGroupByStyleMap, salaryFileIdToPersonIdMap);
        long costTime = System.currentTimeMillis() - startTime;
        logger.info("FilterSalaryFileService.filterSalaryFileVoList end: taskId = {}, thread name = {}, cost time = {}, sub size is {}",
                calPayRollTaskVO.getId(), threadName, costTime, lastSalaryFileMap.size());
        return new ArrayList<>(lastSalaryFileMap.values());
    }

    /**
     * 过滤最后的薪资档案Map
     * @param salaryHisFileBsedMap salaryHisFileBsedMap
     * @param lastSalaryFileMap lastSalaryFileMap
     * @param salaryFileHisInfoGroupByStyleMap salaryFileHisInfoGroupByStyleMap
     */
    private void filterLastSalaryFileMap(Map<Long, Date> salaryHisFileBsedMap, Map<Long, MatchedSalaryFileVO> lastSalaryFileMap, Map<Long, Map<Long, Long>> salaryFileHisInfoGroupByStyleMap,
                                         Map<Long, Long> salaryFileIdToPersonIdMap) {
        String threadName = Thread.currentThread().getName();
        logger.info("FilterSalaryFileService.filterLastSalaryFileMap begin: taskId = {}, thread name = {}", calPayRollTaskVO.getId(), threadName);
        long startTime = System.currentTimeMillis();
        // Each business-data style is filtered on its own, because each style has its own business
        // item list and its own version per file.
        for (Map.Entry<Long, Map<Long, Long>> salaryFileHisInfo : salaryFileHisInfoGroupByStyleMap.entrySet()) {
            Long calStyleId = salaryFileHisInfo.getKey();

            List<Long> bizDataItemList = this.salaryStyleWithBizItemMap.get(calStyleId);
            if (bizDataItemList == null || bizDataItemList.isEmpty()) {
                // 跳过空的薪资项目列表
                continue;
            }

            Map<Long, Long> salaryFileHisMap = salaryFileHisInfo.getValue();
            // Files of this style that have qualifying non-recurring business data, or links to
            // such data from this task.
            Set<Long> enableSalaryFileIdSet = this.filterSalaryFileSeparateByStyleIdSet(this.calPayRollTaskVO, bizDataItemList, salaryFileHisMap.keySet());
            // 过滤考勤业务数据
            Set<Long> enableSalaryFileIdSetByAttBizData = this.filterSalaryFileByAttBizDataSeparateByStyleIdSet(this.calPayRollTaskVO, bizDataItemList, salaryFileIdToPersonIdMap);
            // The attendance set is built from the person map of all styles, so it can hold files
            // from other styles. Those files find no version in this style's map below and are
            // skipped.
            enableSalaryFileIdSet.addAll(enableSalaryFileIdSetByAttBizData);
            for (Long enableSalaryFileId : enableSalaryFileIdSet) {
                Long currSalaryFileVid = salaryFileHisMap.get(enableSalaryFileId);

                // A file with no version in this style, or a version without bsed, gets no date
                // here and is passed over for this style.
                Date currDate = salaryHisFileBsedMap.get(currSalaryFileVid);
                if (currDate == null) {
                    continue;
                }

                MatchedSalaryFileVO matchedSalaryFileVO = lastSalaryFileMap.get(enableSalaryFileId);
                // 数据能匹配上算法项目和业务数据项目，则更新为符合两种条件的数据匹配结果
                if (matchedSalaryFileVO != null && matchedSalaryFileVO.getDataSrcEnum() == MatchedSalaryFileVO.DataSrcEnum.ONLY_FROM_SALARY_TYPE) {
                    matchedSalaryFileVO.setDataSrcEnum(MatchedSalaryFileVO.DataSrcEnum.MATCH_BOTH);
                }

                Date oldDate;
                // Example: the stored version has bsed T2 and this style's version has bsed T1,
                // earlier than T2, so the file is skipped. Equal bsed also skips, so the version
                // stored first wins a tie. A later T3 moves on and replaces the stored version.
                if (matchedSalaryFileVO != null && (oldDate = salaryHisFileBsedMap.get(matchedSalaryFileVO.getFileVId())) != null
                        // 只关注最新的业务数据
                        && !currDate.after(oldDate)) {
                    continue;
                }
                // 更新最近的数据
                if (matchedSalaryFileVO == null) {
                    // First match for this file comes from business data alone.
                    lastSalaryFileMap.put(enableSalaryFileId, new MatchedSalaryFileVO(enableSalaryFileId, currSalaryFileVid, MatchedSalaryFileVO.DataSrcEnum.FROM_BIZ_DATA));
                } else {
                    // An entry that did not come from business data (style-only, or already
                    // MATCH_BOTH) becomes MATCH_BOTH. An entry from business data stays
                    // FROM_BIZ_DATA while its version moves to the newer one.
                    if (matchedSalaryFileVO.getDataSrcEnum() != MatchedSalaryFileVO.DataSrcEnum.FROM_BIZ_DATA) {
                        matchedSalaryFileVO.setDataSrcEnum(MatchedSalaryFileVO.DataSrcEnum.MATCH_BOTH);
                    } else {
                        matchedSalaryFileVO.setDataSrcEnum(MatchedSalaryFileVO.DataSrcEnum.FROM_BIZ_DATA);
                    }
                    matchedSalaryFileVO.setFileVId(currSalaryFileVid);
                }

            }
        }
        long costTime = System.currentTimeMillis() - startTime;
        logger.info("FilterSalaryFileService.filterLastSalaryFileMap end: taskId = {}, thread name = {}, cost time = {}", calPayRollTaskVO.getId(), threadName, costTime);
    }

    /**
     * 进行初步数据分组
     * 数据结构最终转化为 薪资档案Id > 薪资档案历史Id
     * @param salaryFileHisDyList salaryFileHisDyList
     * @param salaryHisFileBsedMap salaryHisFileBsedMap
     * @param salaryFileWithoutBizItemMap salaryFileWithoutBizItemMap
     * @param salaryFileHisInfoGroupByStyleMap salaryFileHisInfoGroupByStyleMap
     */
    private void separateSalaryFileHisWithBizData(List<DynamicObject> salaryFileHisDyList, Map<Long, Date> salaryHisFileBsedMap, Map<Long, MatchedSalaryFileVO> salaryFileWithoutBizItemMap, Map<Long, Map<Long, Long>> salaryFileHisInfoGroupByStyleMap, Map<Long, Long> salaryFileIdToPersonIdMap) {
        long startTime = System.currentTimeMillis();
        String threadName = Thread.currentThread().getName();
        logger.info("FilterSalaryFileService.separateSalaryFileHisWithBizData begin: taskId = {}, thread name = {}", calPayRollTaskVO.getId(), threadName);

        for (DynamicObject salaryFileHisDyObj : salaryFileHisDyList) {
            Long salaryFileVId = salaryFileHisDyObj.getLong("id");
            Long salaryFileId = salaryFileHisDyObj.getLong("boid");
            // The bsed of every row is stored, style-only rows included, so both passes can look
            // up the date of any version they compare.
            salaryHisFileBsedMap.put(salaryFileVId, salaryFileHisDyObj.getDate("bsed"));

            Long salaryStyleId = salaryFileHisDyObj.getLong("salarycalcstyle.id");
            if (this.salaryStyleWithoutBizItemSet.contains(salaryStyleId)) {
                // 薪酬算法 过滤及无需加载业务数据
                // 直接与算法进行匹配的薪资档案选择最后的Id
                Date newVidBsed;
                // A version with no bsed can never be chosen as the style-only match.
                if ((newVidBsed = salaryHisFileBsedMap.get(salaryFileVId)) == null) {
                    continue;
                }

                MatchedSalaryFileVO matchedSalaryFileVO = salaryFileWithoutBizItemMap.get(salaryFileId);
                Date oldVidBsed;
                // The new version wins if the file has no match yet, the stored version has no
                // bsed, or the stored bsed is strictly earlier. Example: stored bsed T1 and new
                // bsed T2 later than T1 gives a replacement; with equal bsed the first row read is
                // kept.
                boolean isValid = matchedSalaryFileVO == null
                        || (oldVidBsed = salaryHisFileBsedMap.get(matchedSalaryFileVO.getFileVId())) == null
                        // 过度数据不需要处理
                        || oldVidBsed.before(newVidBsed);
                if (isValid) {
                    if (matchedSalaryFileVO != null) {
                        // The existing VO is updated in place; its source stays
                        // ONLY_FROM_SALARY_TYPE.
                        matchedSalaryFileVO.setFileVId(salaryFileVId);
                    } else {
                        matchedSalaryFileVO = new MatchedSalaryFileVO(salaryFileId, salaryFileVId, MatchedSalaryFileVO.DataSrcEnum.ONLY_FROM_SALARY_TYPE);
                        salaryFileWithoutBizItemMap.put(salaryFileId, matchedSalaryFileVO);
                    }
                }
                // Style-only rows never enter the grouping or person maps, so the business-data
                // pass never looks at them.
                continue;
            }

            Map<Long, Long> salaryFileInfoMap = salaryFileHisInfoGroupByStyleMap.computeIfAbsent(salaryStyleId, key -> new HashMap<>(16));
            // Within one style a file keeps the version of the last row read. No bsed comparison
            // is made here, so which version stays depends on query order.
            salaryFileInfoMap.put(salaryFileId, salaryFileVId);
            // The person id is recorded only for business-data styles; it is the key the
            // attendance query filters on.
            salaryFileIdToPersonIdMap.put(salaryFileId, salaryFileHisDyObj.getLong("person.id"));
        }
        long costTime = System.currentTimeMillis() - startTime;
        logger.info("FilterSalaryFileService.separateSalaryFileHisWithBizData end: taskId = {}, thread name = {}, cost time = {}", calPayRollTaskVO.getId(), threadName, costTime);
    }

    /**
     * 查询满足条件的薪资档案历史数据
     * @param calPayRollTask 计算任务信息
     * @param salaryFileBoIdList 薪资档案主档Id
     * @param sumSalaryStyleIdList 算法列表（包括业务过度用算法）
     * @return 查询结果
     */
    public List<DynamicObject> querySalaryFileHis(CalPayRollTaskVO calPayRollTask, List<Long> salaryFileBoIdList, List<Long> sumSalaryStyleIdList) {
        String threadName = Thread.currentThread().getName();
        logger.info("FilterSalaryFileService.querySalaryFileHis begin: taskId = {}, thread name = {}", calPayRollTaskVO.getId(), threadName);
        long startTime = System.currentTimeMillis();
        Date calPeriodEndTime = calPayRollTask.getEnddate();
        Date calPeriodStartTime = calPayRollTask.getStartdate();

        QFilter qFilter = new QFilter("boid", "in", salaryFileBoIdList);
        // Restricts the query to history-version rows through the shared helper.
        BaseDataHisHelper.addHisVerFilter(qFilter);
        QFilter payStatusFilter = new QFilter("paystatus", "=", "1");
        QFilter dataStatusFilter = new QFilter("datastatus", "in", SWCHisBaseConstants.getValidStatus());
        // Together with the next filter, keeps versions whose range from bsed to bsled overlaps
        // the task period. Such a version starts no later than the period end and ends no earlier
        // than the period start.
        QFilter bsedFilter = new QFilter("bsed", "<=", calPeriodEndTime);
        QFilter bsledFilter = new QFilter("bsled", ">=", calPeriodStartTime);
        QFilter salaryCalStyleFilter = new QFilter("salarycalcstyle.id", "in", sumSalaryStyleIdList);

        qFilter.and(payStatusFilter);
        qFilter.and(dataStatusFilter);
        qFilter.and(bsedFilter);
        qFilter.and(bsledFilter);
        qFilter.and(salaryCalStyleFilter);
        // 附加授权过滤条件
        if (!this.authorizedFilterList.isEmpty()) {
            // Only the first authorized filter is applied; any further entries are ignored.
            qFilter.and(this.authorizedFilterList.get(0));
        }

        SWCDataServiceHelper salaryFileHisHelper = new SWCDataServiceHelper("hsas_salaryfile");
        // Reads only the fields the separation step uses: version id, master id, style, bsed and
        // person.
        DynamicObject[] salaryFileHisDyArr = salaryFileHisHelper.queryOriginalArray("id,boid,salarycalcstyle.id,bsed,person.id", qFilter.toArray());
        if (SWCArrayUtils.isEmpty(salaryFileHisDyArr)) {
            // On no rows a mutable empty list is returned, and the end log line is not written.
            return new ArrayList<>(0);
        }
        long costTime = System.currentTimeMillis() - startTime;
        logger.info("FilterSalaryFileService.querySalaryFileHis end: taskId = {}, thread name = {}, cost time = {}", calPayRollTaskVO.getId(), threadName, costTime);
        // Returns a fixed-size list view over the array; callers only iterate it.
        return Arrays.asList(salaryFileHisDyArr);
    }

    /**
     * 过滤指定的薪资档案ID列表，并以算法为维度,筛选单据符合条件的（考虑到一个人可能会存在多个薪资档案）
     * @param calPayRollTaskVO 计算任务信息
     * @param salaryFileIdSet 需要查询的薪资档案ID列表
     * @param bizDataItemList 需要加载的业务数据项目ID列表
     * @return 返回符合条件的薪资档案ID列表
     */
    private Set<Long> filterSalaryFileSeparateByStyleIdSet(CalPayRollTaskVO calPayRollTaskVO, List<Long> bizDataItemList, Set<Long> salaryFileIdSet) {
        long startTime = System.currentTimeMillis();
        String threadName = Thread.currentThread().getName();
        logger.info("FilterSalaryFileService.filterSalaryFileForDetailStyle begin: taskId = {}, thread name = {}", calPayRollTaskVO.getId(), threadName);
        // Nothing to look up, so no file qualifies.
        if (salaryFileIdSet.isEmpty() || bizDataItemList.isEmpty()) {
            return new HashSet<>(0);
        }

        // Task dates are widened to whole days so records dated on the first or last day fall
        // inside the range.
        Date taskStartDate = HandleProrationHelper.replaceDateTime(calPayRollTaskVO.getStartdate(), "00:00:00");
        Date taskEndDate = HandleProrationHelper.replaceDateTime(calPayRollTaskVO.getEnddate(), "23:59:59");

        SWCDataServiceHelper helper = new SWCDataServiceHelper("hsas_nonrecurbizdata");
        QFilter filter = new QFilter("salaryfile.id", "in", salaryFileIdSet);
        filter.and("bizitem.id", "in", bizDataItemList);
        // A record qualifies if its usage count is zero, or if its business item has oneoffconsume
        // set to "0".
        QFilter usagecountFilter = new QFilter("usagecount", "=", 0);
        usagecountFilter.or("bizitem.oneoffconsume", "=", "0");
        filter.and(usagecountFilter);
        filter.and("bsed", ">=", taskStartDate);
        filter.and("bsed", "<=", taskEndDate);
        // Only records with audit status "C" count.
        filter.and("auditstatus", "=", "C");
        DynamicObjectCollection nonRecurBizDataColl = helper.queryOriginalCollection("salaryfile.id", filter.toArray());
        Set<Long> enableSalaryFileIdSet;
        if (!CollectionUtils.isEmpty(nonRecurBizDataColl)) {
            enableSalaryFileIdSet = nonRecurBizDataColl.stream().map(nonRecurBizDataDy -> nonRecurBizDataDy.getLong("salaryfile.id")).collect(Collectors.toSet());
        } else {
            enableSalaryFileIdSet = new HashSet<>(0);
        }
        // Cost is measured before queryUsedDataFile, so the logged time leaves that extra lookup
        // out.
        long costTime = System.currentTimeMillis() - startTime;

        Long calPayrollTaskId = calPayRollTaskVO.getId();
        // Without a task id there are no calc persons to follow. In that case only the first
        // query's result is returned; otherwise records already linked to this task are added
        // next.
        if (calPayrollTaskId == null || calPayrollTaskId == 0) {
            logger.info("FilterSalaryFileService.filterSalaryFileSeparateByStyleIdSet end: taskId = {}, thread name = {}, cost time = {}", calPayRollTaskVO.getId(), threadName, costTime);
            return enableSalaryFileIdSet;
        }
        //如果是重新计算，则需要查一次已经处理了的值
        queryUsedDataFile(bizDataItemList, salaryFileIdSet, calPayrollTaskId, helper, enableSalaryFileIdSet, calPayRollTaskVO.getPayrolldate(), taskStartDate, taskEndDate);
        logger.info("FilterSalaryFileService.filterSalaryFileSeparateByStyleIdSet end: taskId = {}, thread name = {}, cost time = {}", calPayRollTaskVO.getId(), threadName, costTime);
        return enableSalaryFileIdSet;
    }

    /**
     * 过滤人员的日常业务数据
     * @param bizDataItemList id集合
     * @param salaryFileIdSet id集合
     * @param calPayrollTaskId id
     * @param helper SWCDataServiceHelper
     * @param enableSalaryFileIdSet salaryFileId集合
     */
    private static void queryUsedDataFile(List<Long> bizDataItemList, Set<Long> salaryFileIdSet, Long calPayrollTaskId, SWCDataServiceHelper helper, Set<Long> enableSalaryFileIdSet, Date payrolldate, Date taskStartDate,Date taskEndDate) {

        //通过薪资档案id获取 计算任务中的雇员id集合
        SWCDataServiceHelper calPersonHelper = new SWCDataServiceHelper("hsas_calperson");
        // Calc person rows of this task for the given files; their ids key the link table below.
        QFilter qFilter = new QFilter("caltask", "=", calPayrollTaskId);
        qFilter.and("salaryfile", "in", salaryFileIdSet);
        DynamicObjectCollection datas = calPersonHelper.queryOriginalCollection("id", qFilter.toArray());
        List<Long> calpersonIds = datas.stream().map(object -> object.getLong("id")).collect(Collectors.toList());

        // With no calc persons there are no links to follow, and the caller's set keeps what the
        // first query found.
        if (calpersonIds.isEmpty()) {
            return;
        }

        //  人员ID+薪资计算任务ID+业务项目+日常业务数据所属期间=》数据id
        SWCDataServiceHelper relHelper = new SWCDataServiceHelper("hsas_calnonbizdatarel");
        QFilter relFilter = new QFilter("calpersonid", "in", calpersonIds);
        relFilter.and("bizitem", "in", bizDataItemList);
        // Links must belong to exactly the task's payroll date.
        relFilter.and("payrolldate", "=", payrolldate);
        DynamicObjectCollection rels = relHelper.queryOriginalCollection("bizdataid", relFilter.toArray());
        List<Long> bizdataids = rels.stream().map(object -> object.getLong("bizdataid")).collect(Collectors.toList());
        if (!bizdataids.isEmpty()) {
            // Linked records are re-read by id with only the bsed day range. Usage count and audit
            // status are not checked, so a record left out of the first query by its usage count
            // can still select its file.
            QFilter dataFilter = new QFilter("id", "in", bizdataids);
            dataFilter.and("bsed", ">=", taskStartDate);
            dataFilter.and("bsed", "<=", taskEndDate);

            DynamicObjectCollection bizdatas = helper.queryOriginalCollection("salaryfile.id", dataFilter.toArray());
            bizdatas.forEach((bizdata) -> {
                // Adds into the caller's set in place; the method returns nothing.
                enableSalaryFileIdSet.add(bizdata.getLong("salaryfile.id"));
            });
        }

    }

    /**
     * 过滤出考勤业务数据
     * @param calPayRollTaskVO 计算任务信息
     * @param bizDataItemList 需要加载的业务数据项目ID列表
     * @param fileIdToPersonIdMap 薪资档案Id对人员Id的Map
     * @return 返回符合条件的薪资档案ID列表
     */
    private Set<Long> filterSalaryFileByAttBizDataSeparateByStyleIdSet(CalPayRollTaskVO calPayRollTaskVO, List<Long> bizDataItemList, Map<Long, Long> fileIdToPersonIdMap) {
        long startTime = System.currentTimeMillis();
        String threadName = Thread.currentThread().getName();
        logger.info("FilterSalaryFileService.filterSalaryFileByAttBizDataSeparateByStyleIdSet begin: taskId = {}, thread name = {}", calPayRollTaskVO.getId(), threadName);
        // No persons, no business items, or attendance turned off for the task all yield an empty
        // set without querying.
        if (fileIdToPersonIdMap.isEmpty() || bizDataItemList.isEmpty() || !calPayRollTaskVO.isEnableAtt()) {
            return new HashSet<>(0);
        }

        // The attendance period, not the task period, bounds these records, widened to whole days.
        Date attStartDate = HandleProrationHelper.replaceDateTime(calPayRollTaskVO.getAttStartDate(), "00:00:00");
        Date attEndDate = HandleProrationHelper.replaceDateTime(calPayRollTaskVO.getAttEndDate(), "23:59:59");

        SWCDataServiceHelper attBizDataDetailHelper = new SWCDataServiceHelper("hsas_attbizdatadetail");
        SWCDataServiceHelper attBizDataSummaryHelper = new SWCDataServiceHelper("hsas_attbizdatasummary");
        // Matching is by person because attendance records carry no salary file.
        QFilter filter = new QFilter("person.id", "in", fileIdToPersonIdMap.values());
        filter.and("attbizitem.id", "in", bizDataItemList);
        filter.and("attstartdate", ">=", attStartDate);
        // A record must lie wholly inside the attendance period: it starts on or after the start
        // and ends on or before the end.
        filter.and("attenddate", "<=", attEndDate);
        filter.and("auditstatus", "=", "C");
        DynamicObjectCollection attBizDataDetails = attBizDataDetailHelper.queryOriginalCollection("person.id", filter.toArray());
        // The same filter is used on both the detail and summary entities, and a person found in
        // either one counts.
        DynamicObjectCollection attBizDataSummarys = attBizDataSummaryHelper.queryOriginalCollection("person.id", filter.toArray());

        // 此处有可能出现既有考勤明细业务数据，也有考勤汇总数据的情况
        // 判断的多次出现依靠 null判断，不用提前初始化Set
        Set<Long> enableSalaryFileIdSet = new HashSet<>(fileIdToPersonIdMap.size());
        // Null means neither query returned rows, so no set has to be built.
        Set<Long> enablePersonIdSet = null;
        if (!CollectionUtils.isEmpty(attBizDataDetails)) {
            enablePersonIdSet = attBizDataDetails.stream().map(attBizDataDetail -> attBizDataDetail.getLong("person.id")).collect(Collectors.toSet());
        }
        if (!CollectionUtils.isEmpty(attBizDataSummarys)) {
            if (enablePersonIdSet == null) {
                enablePersonIdSet = attBizDataSummarys.stream().map(attBizDataSummary -> attBizDataSummary.getLong("person.id")).collect(Collectors.toSet());
            } else {
                enablePersonIdSet.addAll(attBizDataSummarys.stream().map(attBizDataSummary -> attBizDataSummary.getLong("person.id")).collect(Collectors.toSet()));
            }
        }
        if (enablePersonIdSet != null) {
            // 遍历所在档案和人员的集合，从档案入手
            for (Map.Entry<Long, Long> entry : fileIdToPersonIdMap.entrySet()) {
                if (enablePersonIdSet.contains(entry.getValue())) {
                    enableSalaryFileIdSet.add(entry.getKey());
                }
            }
        }
        long costTime = System.currentTimeMillis() - startTime;
        logger.info("FilterSalaryFileService.filterSalaryFileSeparateByStyleIdSet end: taskId = {}, thread name = {}, cost time = {}", calPayRollTaskVO.getId(), threadName, costTime);
        return enableSalaryFileIdSet;
    }

}
