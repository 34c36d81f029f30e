package kd.swc.hsbp.business.addperson.filter;

import java.util.HashSet;
import java.util.List;

import kd.swc.hsbp.business.calperson.CalPersonHelper;
import kd.swc.hsbp.common.vo.CalPayRollTaskVO;
import kd.swc.hsbp.common.vo.SceneGroupVO;

/**
 * The base rule of a scene group for a refresh: the files already in the task, matched again.
 */
public class FilterSalaryFileBaseRuleForRefresh {
    public static FilterSalaryFileBaseRuleForRefresh createInstance() {
        return new FilterSalaryFileBaseRuleForRefresh();
    }

    /** The chosen versions of the task's own files; never null. */
    public List<Long> getEnableSalaryFileIdList(CalPayRollTaskVO task, SceneGroupVO group) {
        return FilterSalaryFileByBaseRule.createInstance().filterSalaryFileIdList(task,
            new HashSet<>(CalPersonHelper.getFileIdsByTask(task.getId())), group);
    }
}
