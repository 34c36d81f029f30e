package kd.swc.hsbp.business.refreshperson.entity;

/**
 * Progress of refreshing the persons of a payroll task.
 */
public class CalPersonRefreshProgressInfo {
    private int progress;

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
