/*
 * Carries one payroll calculation task to the person filters: its identity, task and attendance
 * date ranges, period, payroll group and scene references with the scene version, task type,
 * payroll dates, month and year, and the scene groups that decide which salary files join. Every
 * field is a plain value with no checks, so a reader gets back exactly what was set, including
 * null.
 */
package kd.swc.hsbp.common.vo;

import java.util.Date;
import java.util.List;

/**
 * A payroll calculation task as the person filters read it: its period, scene groups and tracker.
 */
public class CalPayRollTaskVO {
    /**
     * Boxed ids such as id, periodId and trackerId stay null until set, while the int month and
     * year default to 0 and the booleans to false.
     */
    private Long id;
    private Date startdate;
    private Date enddate;
    private Long periodId;
    private Long payrollgroupId;
    private Long payrollsceneId;
    private Long payrollsceneVid;
    private String taskType;
    private Date exratedate;
    private Date paydate;
    private Date payrolldate;
    private Long countryId;
    /**
     * Stored as plain ints with no range check, so a month outside 1 to 12 is kept as given.
     */
    private int payrollmonth;
    private int payrollyear;
    private boolean islimitadd;
    private Long periodTypeId;
    /**
     * Kept separately from the task range in startdate and enddate; nothing here ties either range
     * to enableAtt.
     */
    private Date attStartDate;
    private Date attEndDate;
    private boolean enableAtt;
    /**
     * Null until setGroups is called; the list is stored by reference, so later changes the caller
     * makes show through getGroups.
     */
    private List<SceneGroupVO> groups;
    private Long trackerId;
    private boolean pre;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Date getStartdate() {
        return startdate;
    }

    public void setStartdate(Date startdate) {
        this.startdate = startdate;
    }

    public Date getEnddate() {
        return enddate;
    }

    public void setEnddate(Date enddate) {
        this.enddate = enddate;
    }

    public void setPeriodId(Long periodId) {
        this.periodId = periodId;
    }

    public void setPayrollgroupId(Long payrollgroupId) {
        this.payrollgroupId = payrollgroupId;
    }

    public void setPayrollsceneId(Long payrollsceneId) {
        this.payrollsceneId = payrollsceneId;
    }

    public void setPayrollsceneVid(Long payrollsceneVid) {
        this.payrollsceneVid = payrollsceneVid;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    public void setExratedate(Date exratedate) {
        this.exratedate = exratedate;
    }

    public void setPaydate(Date paydate) {
        this.paydate = paydate;
    }

    public Date getPayrolldate() {
        return payrolldate;
    }

    public void setPayrolldate(Date payrolldate) {
        this.payrolldate = payrolldate;
    }

    public void setCountryId(Long countryId) {
        this.countryId = countryId;
    }

    public void setPayrollmonth(int payrollmonth) {
        this.payrollmonth = payrollmonth;
    }

    public void setPayrollyear(int payrollyear) {
        this.payrollyear = payrollyear;
    }

    public boolean isIslimitadd() {
        return islimitadd;
    }

    public void setIslimitadd(boolean islimitadd) {
        this.islimitadd = islimitadd;
    }

    public void setPeriodTypeId(Long periodTypeId) {
        this.periodTypeId = periodTypeId;
    }

    public Date getAttStartDate() {
        return attStartDate;
    }

    public void setAttStartDate(Date attStartDate) {
        this.attStartDate = attStartDate;
    }

    public Date getAttEndDate() {
        return attEndDate;
    }

    public void setAttEndDate(Date attEndDate) {
        this.attEndDate = attEndDate;
    }

    public boolean isEnableAtt() {
        return enableAtt;
    }

    public void setEnableAtt(boolean enableAtt) {
        this.enableAtt = enableAtt;
    }

    public List<SceneGroupVO> getGroups() {
        return groups;
    }

    public void setGroups(List<SceneGroupVO> groups) {
        this.groups = groups;
    }

    public Long getTrackerId() {
        return trackerId;
    }

    public void setTrackerId(Long trackerId) {
        this.trackerId = trackerId;
    }

    /** A pre task always runs its groups through the list rule. */
    public boolean isPre() {
        return pre;
    }
}
