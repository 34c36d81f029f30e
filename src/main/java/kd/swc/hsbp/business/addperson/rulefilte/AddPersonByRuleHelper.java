package kd.swc.hsbp.business.addperson.rulefilte;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;
import kd.swc.hsbp.common.vo.CalPayRollTaskVO;
import kd.swc.hsbp.common.vo.SceneGroupVO;

/**
 * The list rule of a scene group (hsas_callistrule): conditions "field op value" on the salary file
 * version, all of which a version must meet.
 */
public class AddPersonByRuleHelper {
    private static final Log logger = LogFactory.getLog(AddPersonByRuleHelper.class);

    /**
     * The given versions that meet the group's list rule; all of them when the group has none, none
     * when the rule is gone. The versions are already valid in the period from startDate to endDate.
     */
    public static List<Long> filterPersonWithRule(List<Long> salaryFileVIds, CalPayRollTaskVO task, Date startDate,
        Date endDate, SceneGroupVO group) {
        Long ruleId = group.getCalListRuleId();
        if (ruleId == null || ruleId == 0L || salaryFileVIds.isEmpty()) {
            return new ArrayList<>(salaryFileVIds);
        }
        SWCDataServiceHelper helper = new SWCDataServiceHelper("hsas_callistrule");
        DynamicObject rule = helper.queryOne(ruleId);
        if (rule == null) {
            logger.error("filterPersonWithRule: list rule {} of task {} not found", ruleId, task.getId());
            return new ArrayList<>(0);
        }
        QFilter filter = new QFilter("id", "in", salaryFileVIds);
        for (DynamicObject condition : rule.getDynamicObjectCollection("conditionentry")) {
            filter.and(condition.getString("fieldname"), condition.getString("compareop"),
                condition.getString("value"));
        }
        helper.setEntityName("hsas_salaryfile");
        return helper.queryOriginalCollection("id", filter.toArray()).stream().map(file -> file.getLong("id"))
            .collect(Collectors.toList());
    }
}
