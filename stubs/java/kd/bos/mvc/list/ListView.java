/* Stand-in for the platform's list view: a form view with a bill form, a focused row and selected rows. */
package kd.bos.mvc.list;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.list.IListView;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormView;

public class ListView extends FormView implements IListView {
    private final List<ListSelectedRow> selectedRows = new ArrayList<>();
    private ListSelectedRow focusRow;

    public ListView(ListShowParameter parameter) {
        super(parameter);
    }

    /** Focuses a row (the one the user clicked). */
    public void setFocusRow(ListSelectedRow focusRow) {
        this.focusRow = focusRow;
    }

    @Override
    public Object getFocusRowPkId() {
        return focusRow == null ? null : focusRow.getPrimaryKeyValue();
    }

    @Override
    public ListSelectedRow getCurrentSelectedRowInfo() {
        return focusRow;
    }

    @Override
    public List<ListSelectedRow> getSelectedRows() {
        return selectedRows;
    }

    @Override
    public String getBillFormId() {
        return ((ListShowParameter) getFormShowParameter()).getBillFormId();
    }
}
