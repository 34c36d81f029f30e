package kd.swc.hsbp.business.addperson.filter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.swc.hsbp.business.calperson.CalPersonHelper;
import kd.swc.hsbp.business.historynew.BaseDataHisHelper;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;
import kd.swc.hsbp.business.servicehelper.SWCPermissionServiceHelper;
import kd.swc.hsbp.business.threadpool.SWCThreadPoolFactory;
import kd.swc.hsbp.common.util.SWCListUtils;
import kd.swc.hsbp.common.vo.CalPayRollTaskVO;
import kd.swc.hsbp.common.vo.SceneGroupVO;

/**
 * The base rule of a scene group: salary files with a version valid in the task period, paid,
 * permitted for the task's tracker and of one of the group's calculation styles (with business data
 * for the styles that need it). Runs FilterSalaryFileService in batches on the calperson match pool.
 */
public class FilterSalaryFileByBaseRule {
    private static final int BATCH_SIZE = 1000;

    public static FilterSalaryFileByBaseRule createInstance() {
        return new FilterSalaryFileByBaseRule();
    }

    /**
     * Versions of the files the task may add: files already in the task are left out, and with
     * islimitadd also the files of the same period's tasks.
     */
    public List<Long> getEnableSalaryFileIdList(CalPayRollTaskVO task, SceneGroupVO group) {
        SWCDataServiceHelper helper = new SWCDataServiceHelper("hsas_salaryfile");
        Set<Long> boids = helper.queryOriginalCollection("boid", BaseDataHisHelper.getHisCurrFilter().toArray())
            .stream().map(file -> file.getLong("boid")).collect(Collectors.toCollection(LinkedHashSet::new));
        boids.removeAll(CalPersonHelper.getFileIdsByTask(task.getId()));
        if (task.isIslimitadd()) {
            boids.removeAll(CalPersonHelper.getSamePeriodFileIdsByTask(task.getId()));
        }
        return filterSalaryFileIdList(task, boids, group);
    }

    /** The chosen versions of the given files (boids); empty when the tracker has no permission. */
    public List<Long> filterSalaryFileIdList(CalPayRollTaskVO task, Set<Long> salaryFileIds, SceneGroupVO group) {
        List<Long> fileVIds = new ArrayList<>(10);
        if (SWCListUtils.isEmpty(salaryFileIds)) {
            return fileVIds;
        }
        List<QFilter> authorizedFilterList = SWCPermissionServiceHelper.getAuthorizedDataRuleQFilter(
            task.getTrackerId(), "/UHMBBGZQ65X", "hsas_salaryfile", "47150e89000000ac");
        if (authorizedFilterList == null) {
            return fileVIds;
        }
        Map<Long, List<Long>> styleItems = group.getBizCalcStyleItems() == null ? new HashMap<>(0)
            : group.getBizCalcStyleItems();
        Set<Long> styleOnly = group.getCalcStyleIds() == null ? new HashSet<>(0)
            : new HashSet<>(group.getCalcStyleIds());
        List<Long> ids = new ArrayList<>(salaryFileIds);
        List<Future<List<Long>>> futures = new ArrayList<>(ids.size() / BATCH_SIZE + 1);
        for (int from = 0; from < ids.size(); from += BATCH_SIZE) {
            FilterSalaryFileService service = new FilterSalaryFileService(task,
                new ArrayList<>(ids.subList(from, Math.min(from + BATCH_SIZE, ids.size()))), styleItems, styleOnly,
                authorizedFilterList, RequestContext.get());
            futures.add(SWCThreadPoolFactory.getCalpersonMatchThreadPool().submit(service::filterSalaryFileVIdList));
        }
        try {
            for (Future<List<Long>> future : futures) {
                fileVIds.addAll(future.get());
            }
        } catch (Exception e) {
            throw new KDBizException(e, new ErrorCode("", e.getMessage()));
        }
        return fileVIds;
    }

    /** The given versions whose file is on hold (onholdstatus "1") in the task. */
    public List<Long> filterOnHoldBySalaryFileIds(CalPayRollTaskVO task, Set<Long> salaryFileVIds) {
        if (SWCListUtils.isEmpty(salaryFileVIds)) {
            return new ArrayList<>(0);
        }
        SWCDataServiceHelper helper = new SWCDataServiceHelper("hsas_salaryfile");
        List<DynamicObject> versions = helper.queryOriginalCollection("id,boid",
            new QFilter("id", "in", salaryFileVIds).toArray());
        helper.setEntityName("hsas_calperson");
        QFilter filter = new QFilter("caltask", "=", task.getId()).and("onholdstatus", "=", "1")
            .and("salaryfile", "in", versions.stream().map(v -> v.getLong("boid")).collect(Collectors.toSet()));
        Set<Long> onHoldBoids = helper.queryOriginalCollection("salaryfile.id", filter.toArray()).stream()
            .map(person -> person.getLong("salaryfile.id")).collect(Collectors.toSet());
        return versions.stream().filter(v -> onHoldBoids.contains(v.getLong("boid"))).map(v -> v.getLong("id"))
            .collect(Collectors.toList());
    }
}
