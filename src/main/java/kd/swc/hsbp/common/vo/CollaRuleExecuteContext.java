/*
 * Bundles the inputs of one collaboration rule run: person, employee and depEmpId ids, a message
 * receive center number, a task center id and an action type. Each is set and read through plain
 * accessors with no checks.
 */
package kd.swc.hsbp.common.vo;

/**
 * 协作规则执行上下文：人员、员工、任职与消息信息
 */
public class CollaRuleExecuteContext {
    /**
     * All ids are boxed Longs that start null, so a reader has to handle an id that was never set.
     */
    private Long personId;
    private Long employeeId;
    private Long depEmpId;
    private String orgMsgRecvCenterNumber;
    private Long taskCenterId;
    private String actionType;

    public Long getPersonId() {
        return personId;
    }

    public void setPersonId(Long personId) {
        this.personId = personId;
    }

    public Long getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(Long employeeId) {
        this.employeeId = employeeId;
    }

    public Long getDepEmpId() {
        return depEmpId;
    }

    public void setDepEmpId(Long depEmpId) {
        this.depEmpId = depEmpId;
    }

    public String getOrgMsgRecvCenterNumber() {
        return orgMsgRecvCenterNumber;
    }

    public void setOrgMsgRecvCenterNumber(String orgMsgRecvCenterNumber) {
        this.orgMsgRecvCenterNumber = orgMsgRecvCenterNumber;
    }

    public Long getTaskCenterId() {
        return taskCenterId;
    }

    public void setTaskCenterId(Long taskCenterId) {
        this.taskCenterId = taskCenterId;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }
}
