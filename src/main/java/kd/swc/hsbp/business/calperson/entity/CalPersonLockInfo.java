package kd.swc.hsbp.business.calperson.entity;

import java.util.Date;

/**
 * The add/refresh/delete lock record of a payroll group, scene and period: the operation code and
 * when it started.
 */
public class CalPersonLockInfo {
    private String op;
    private Date startTime;

    public String getOp() {
        return op;
    }

    public void setOp(String op) {
        this.op = op;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }
}
