/* Stand-in for the platform's form plug-in base: the plug-in of one open form view. */
package kd.bos.form.plugin;

import kd.bos.form.IFormView;

public class AbstractFormPlugin {
    private IFormView view;

    public IFormView getView() {
        return view;
    }

    /** The platform binds the plug-in to its view. */
    public void setView(IFormView view) {
        this.view = view;
    }
}
