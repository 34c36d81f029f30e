/* Stand-in for the platform's list view interface: focused and selected rows, the bill form. */
package kd.bos.list;

import java.util.List;

import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.form.IFormView;

public interface IListView extends IFormView {
    Object getFocusRowPkId();

    ListSelectedRow getCurrentSelectedRowInfo();

    List<ListSelectedRow> getSelectedRows();

    String getBillFormId();
}
