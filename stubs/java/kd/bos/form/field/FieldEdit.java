/* Stand-in for the platform's field edit control: a control bound to a field of a view. */
package kd.bos.form.field;

import kd.bos.form.IFormView;

public class FieldEdit {
    private String id;
    private String key;
    private IFormView view;

    public void setId(String id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public IFormView getView() {
        return view;
    }

    public void setView(IFormView view) {
        this.view = view;
    }
}
