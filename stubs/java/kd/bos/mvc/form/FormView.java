/*
 * Stand-in for the platform's form view: opening it registers its page in the session; it records the
 * forms, confirm boxes and error notifications it is asked to show.
 */
package kd.bos.mvc.form;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.MessageBoxOptions;
import kd.bos.mvc.SessionManager;

public class FormView implements IFormView {
    private final FormShowParameter parameter;
    private final List<FormShowParameter> shownForms = new ArrayList<>();
    private final List<String> errorNotifications = new ArrayList<>();
    private String confirmMessage;
    private ConfirmCallBackListener confirmCallBack;

    public FormView(FormShowParameter parameter) {
        this.parameter = parameter;
        if (parameter.getPageId() == null) {
            parameter.setPageId(UUID.randomUUID().toString());
        }
        SessionManager.getCurrent().put(parameter);
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return parameter;
    }

    @Override
    public String getPageId() {
        return parameter.getPageId();
    }

    @Override
    public String getEntityId() {
        return parameter.getFormConfig().getEntityTypeId();
    }

    @Override
    public void showForm(FormShowParameter child) {
        // Records the child only; the platform's view would open it on the client.
        child.setParentPageId(getPageId());
        shownForms.add(child);
    }

    @Override
    public void showConfirm(String msg, MessageBoxOptions options, ConfirmTypes confirmTypes,
        ConfirmCallBackListener callBack) {
        // No dialog appears; options and confirmTypes are ignored, and the callback is stored but
        // never called.
        confirmMessage = msg;
        confirmCallBack = callBack;
    }

    @Override
    public void showErrorNotification(String msg) {
        errorNotifications.add(msg);
    }

    public List<FormShowParameter> getShownForms() {
        return shownForms;
    }

    public List<String> getErrorNotifications() {
        return errorNotifications;
    }

    public String getConfirmMessage() {
        return confirmMessage;
    }

    public ConfirmCallBackListener getConfirmCallBack() {
        return confirmCallBack;
    }
}
