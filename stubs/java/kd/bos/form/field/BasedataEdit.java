/* Stand-in for the platform's base-data edit control, with its selection (F7) listeners. */
package kd.bos.form.field;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.field.events.BeforeF7SelectListener;

/**
 * Base-data control that keeps its F7 listeners in a list, in the order added.
 */
public class BasedataEdit extends FieldEdit {
    private boolean f7MultipleSelect;
    private final List<BeforeF7SelectListener> beforeF7SelectListeners = new ArrayList<>();

    public void setF7MultipleSelect(boolean f7MultipleSelect) {
        this.f7MultipleSelect = f7MultipleSelect;
    }

    public void addBeforeF7SelectListener(BeforeF7SelectListener listener) {
        beforeF7SelectListeners.add(listener);
    }

    public List<BeforeF7SelectListener> getBeforeF7SelectListeners() {
        return beforeF7SelectListeners;
    }
}
