/* Stand-in for the platform's close callback of a shown form: the action id. */
package kd.bos.form;

public class CloseCallBack {
    private final String actionId;

    public CloseCallBack(String actionId) {
        this.actionId = actionId;
    }

    public String getActionId() {
        return actionId;
    }
}
