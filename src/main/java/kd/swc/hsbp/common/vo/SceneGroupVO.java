package kd.swc.hsbp.common.vo;

import java.util.List;
import java.util.Map;

/**
 * One group of a payroll scene (parsed from its groupcontent JSON): the calculation styles whose
 * salary files it takes, and the list rule its files must pass.
 */
public class SceneGroupVO {
    private Long calListRuleId;
    /** Styles whose files are taken by style alone. */
    private List<Long> calcStyleIds;
    /** Styles whose files are taken only with business data of the given business items. */
    private Map<Long, List<Long>> bizCalcStyleItems;

    public Long getCalListRuleId() {
        return calListRuleId;
    }

    public void setCalListRuleId(Long calListRuleId) {
        this.calListRuleId = calListRuleId;
    }

    public List<Long> getCalcStyleIds() {
        return calcStyleIds;
    }

    public void setCalcStyleIds(List<Long> calcStyleIds) {
        this.calcStyleIds = calcStyleIds;
    }

    public Map<Long, List<Long>> getBizCalcStyleItems() {
        return bizCalcStyleItems;
    }

    public void setBizCalcStyleItems(Map<Long, List<Long>> bizCalcStyleItems) {
        this.bizCalcStyleItems = bizCalcStyleItems;
    }
}
