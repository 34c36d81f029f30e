/* Stand-in for the platform's form view interface: its show parameter and what it is asked to show. */
package kd.bos.form;

public interface IFormView {
    FormShowParameter getFormShowParameter();

    String getPageId();

    String getEntityId();

    void showForm(FormShowParameter parameter);

    void showConfirm(String msg, MessageBoxOptions options, ConfirmTypes confirmTypes,
        ConfirmCallBackListener callBack);

    void showErrorNotification(String msg);
}
