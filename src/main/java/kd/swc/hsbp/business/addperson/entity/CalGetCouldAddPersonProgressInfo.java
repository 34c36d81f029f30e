package kd.swc.hsbp.business.addperson.entity;

import java.util.Date;
import java.util.List;

/**
 * Progress of looking up the salary files a payroll task may add; at 100 it holds the file ids.
 */
public class CalGetCouldAddPersonProgressInfo {
    private Date startDate;
    private Date endDate;
    private int percent;
    private List<Long> fileIds;

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public List<Long> getFileIds() {
        return fileIds;
    }

    public void setFileIds(List<Long> fileIds) {
        this.fileIds = fileIds;
    }
}
