/* Stand-in for the platform's schedule plan: a job, a start time and a repeat interval (0: once). */
package kd.bos.schedule.api;

import java.util.Date;

public class PlanInfo {
    private String jobId;
    private Date startTime;
    private long repeatMinutes;

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public long getRepeatMinutes() {
        return repeatMinutes;
    }

    public void setRepeatMinutes(long repeatMinutes) {
        this.repeatMinutes = repeatMinutes;
    }
}
