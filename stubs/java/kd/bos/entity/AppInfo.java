/* Stand-in for the platform's app info: id and number of a bos_devportal_bizapp row. */
package kd.bos.entity;

public class AppInfo {
    private String id;
    private String number;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    private String cloudId;

    /** The app's number. */
    public String getAppId() {
        return number;
    }

    public String getCloudId() {
        return cloudId;
    }

    public void setCloudId(String cloudId) {
        this.cloudId = cloudId;
    }
}
