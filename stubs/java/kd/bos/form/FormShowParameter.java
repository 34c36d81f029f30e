/* Stand-in for the platform's form show parameter: a plain holder of what the caller sets. */
package kd.bos.form;

public class FormShowParameter {
    private String appId;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
