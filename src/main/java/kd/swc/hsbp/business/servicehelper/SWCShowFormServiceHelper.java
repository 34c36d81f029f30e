/*
 * Builds platform form-show parameters for modal result, confirm and date-confirm dialogs, and for
 * opening a bill picked in a list view. The result and confirm builders put at most the first five
 * failure messages into an HTML block and also pass the full list. Their overloads can sort a copy
 * first. The list-view methods take the focused row if there is one, else the first selected row.
 * They map its bill status through getBillOperationStatus and check through isExists that the
 * record still exists, and only then fill status and caption, plus a page id for the tab variant.
 */
package kd.swc.hsbp.business.servicehelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.list.IListView;
import kd.sdk.annotation.SdkDeprecated;
import kd.swc.hsbp.common.util.SWCStringUtils;

/**
 * 表单
 *
 */
public class SWCShowFormServiceHelper {

    /**
     * The class has only static methods, and the private constructor stops anyone creating an
     * instance.
     */
    private SWCShowFormServiceHelper() {
    }

    /**
     * 获取批量操作提示的参数
     */
    @SdkDeprecated
    public static final FormShowParameter getOperationResultParameter(String operateName, String title,
        List<String> failList) {
        FormShowParameter parameters = new FormShowParameter();
        parameters.getOpenStyle().setShowType(ShowType.Modal);
        parameters.setFormId("hsbp_operationresult");
        parameters.setShowTitle(false);
        parameters.setCustomParam("operateName", operateName);
        parameters.setCustomParam("title", title);

        // The HTML block holds at most the first five messages, each followed by a line break, and
        // the len > 0 test adds nothing beyond index < len. With seven failures, messages 0 to 4
        // are written and hasMore is true. With an empty list only the empty div is sent and
        // hasMore is false. A null list throws NullPointerException at size().
        StringBuilder buf = new StringBuilder();
        buf.append("<div style='overflow:auto;word-wrap:break-word;");
        buf.append("word-break:break-all;width:100%'>");
        int index = 0;
        int len = failList.size();
        while (len > 0 && index < 5 && index < len) {
            buf.append(failList.get(index)).append("<br/>");
            index++;
        }
        parameters.setCustomParam("hasMore", failList.size() > 5);
        parameters.setCustomParam("errorMsg", buf.append("</div>").toString().trim());

        // The full list is passed along with errorMsg, so the dialog has every message even when
        // hasMore is true.
        parameters.setCustomParam("failList", failList);

        return parameters;
    }

    /**
     * 获取批量操作提示的参数
     */
    public static final FormShowParameter getOperationResultParameter(String operateName, String title,
        List<String> failList,boolean isSort) {
        // Sorting works on a copy, so the caller's list keeps its order. Natural string ordering
        // throws if the list holds a null element.
        List<String> sortedFailList = new ArrayList<>(failList);
        if(isSort){
            Collections.sort(sortedFailList);
        }
        return getOperationResultParameter(operateName,title,sortedFailList);
    }

    /**
     * 获取批量操作确认的参数
     */
    public static final FormShowParameter getOperationConfirmParameter(CloseCallBack closeCallback, String operateName,
        String title,
        List<String> failList) {
        FormShowParameter parameters = new FormShowParameter();
        parameters.getOpenStyle().setShowType(ShowType.Modal);
        parameters.setFormId("hsbp_operationconfirm");
        parameters.setShowTitle(false);
        // The close callback is what sets this builder apart from the result dialog. The message
        // block below is built the same way: five lines at most, plus hasMore and the full
        // failList.
        parameters.setCloseCallBack(closeCallback);
        parameters.setCustomParam("operateName", operateName);
        parameters.setCustomParam("title", title);

        StringBuilder buf = new StringBuilder();
        buf.append("<div style='overflow:auto;word-wrap:break-word;");
        buf.append("word-break:break-all;width:100%'>");
        int index = 0;
        int len = failList.size();
        while (len > 0 && index < 5 && index < len) {
            buf.append(failList.get(index)).append("<br/>");
            index++;
        }
        parameters.setCustomParam("hasMore", failList.size() > 5);
        parameters.setCustomParam("errorMsg", buf.append("</div>").toString().trim());

        parameters.setCustomParam("failList", failList);

        return parameters;
    }

    public static final FormShowParameter getOperationConfirmParameter(CloseCallBack closeCallback, String operateName,
        String title, List<String> failList, boolean isSort) {
        // It copies the list before sorting, as the result overload does, and then hands off to
        // the four-argument confirm builder.
        List<String> sortedFailList =new ArrayList<>(failList);
        if(isSort){
            Collections.sort(sortedFailList);
        }
        return getOperationConfirmParameter(closeCallback,operateName,title,sortedFailList);
    }
    /**
     * 列表页面，打开内嵌页面
     */
    @Deprecated
    public static final BaseShowParameter getBaseShowParameter(IListView listview) {
        long pkId = 0L;
        ListSelectedRow row = null;
        // A focused row wins over the selection. Its key is cast to Long, so a list whose primary
        // key is of another type throws ClassCastException here.
        if (listview.getFocusRowPkId() != null) {
            pkId = (Long) listview.getFocusRowPkId();
            row = listview.getCurrentSelectedRowInfo();
        } else {
            // With neither a focused row nor any selection there is nothing to open, so null is
            // returned.
            if (listview.getSelectedRows() == null || listview.getSelectedRows().isEmpty()) {
                return null;
            }
            pkId = (Long) listview.getSelectedRows().get(0).getPrimaryKeyValue();
            row = listview.getSelectedRows().get(0);
        }
        // A focused key without row info also yields null.
        if (row == null) {
            return null;
        }
        String status = row.getBillStatus();
        BillOperationStatus operationStatus = getBillOperationStatus(status);
        String formId = listview.getBillFormId();
        // A record that no longer exists for this form yields null instead of a parameter. The row
        // name is preferred for the caption, and the bill number is the fallback when the name is
        // empty.
        if (isExists(pkId, formId)) {
            String showName = row.getName();
            if (SWCStringUtils.isEmpty(showName)) {
                showName = row.getNumber();
            }
            return getShowParamter(formId, pkId, operationStatus, showName);
        }
        return null;
    }

    /**
     * 设置子页面需要的参数
     */
    public static void setShowParameter(BillShowParameter showParameter, IListView listView){
        // It picks the row the same way as getBaseShowParameter but fills the caller's parameter
        // instead of returning a new one. Every early exit leaves that parameter untouched.
        long pkId = 0L;
        ListSelectedRow row = null;
        if (listView.getFocusRowPkId() != null) {
            pkId = (Long) listView.getFocusRowPkId();
            row = listView.getCurrentSelectedRowInfo();
        } else {
            if (listView.getSelectedRows() == null || listView.getSelectedRows().isEmpty()) {
                return;
            }
            pkId = (Long) listView.getSelectedRows().get(0).getPrimaryKeyValue();
            row = listView.getSelectedRows().get(0);
        }
        if (row == null) {
            return;
        }
        String status = row.getBillStatus();
        BillOperationStatus operationStatus = getBillOperationStatus(status);
        String formId = listView.getBillFormId();
        if (isExists(pkId, formId)) {
            String showName = row.getName();
            if (SWCStringUtils.isEmpty(showName)) {
                showName = row.getNumber();
            }
            // Only VIEW opens read-only. EDIT, SUBMIT and AUDIT open in EDIT, while the bill status
            // itself is passed through unchanged.
            if (BillOperationStatus.VIEW.equals(operationStatus)) {
                showParameter.setStatus(OperationStatus.VIEW);
            } else {
                showParameter.setStatus(OperationStatus.EDIT);
            }
            showParameter.setBillStatus(operationStatus);
            MainEntityType mainEntityType = EntityMetadataCache.getDataEntityType(formId);
            // The caption defaults to the entity's localized display name and gains " - " plus the
            // row name or number when one is present.
            String caption = mainEntityType.getDisplayName().getLocaleValue();
            if (!SWCStringUtils.isEmpty(showName)) {
                caption = mainEntityType.getDisplayName() + " - " + showName;
            }
            showParameter.setCaption(caption);
        }
    }

    @Deprecated
    private static BaseShowParameter getShowParamter(String formId, long pkId, BillOperationStatus operationStatus,
        String showName) {
        BaseShowParameter showParameter = new BaseShowParameter();
        showParameter.setFormId(formId);
        // The form opens in a new main tab. Only VIEW sets an explicit operation status; other
        // statuses leave the parameter's default.
        showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        showParameter.setBillStatus(operationStatus);
        if (BillOperationStatus.VIEW.equals(operationStatus)) {
            showParameter.setStatus(OperationStatus.VIEW);
        }
        showParameter.setPkId(pkId);
        MainEntityType mainEntityType = EntityMetadataCache.getDataEntityType(formId);
        String caption = mainEntityType.getDisplayName().getLocaleValue();
        if (!SWCStringUtils.isEmpty(showName)) {
            caption = mainEntityType.getDisplayName() + " - " + showName;
        }
        showParameter.setCaption(caption);
        // The page id is the global session id, then "modify", then the key, so pkId 42 gives the
        // session id followed by modify42. The same record in the same session always gets the
        // same id.
        String pageId = RequestContext.getOrCreate().getGlobalSessionId() + "modify" + pkId;
        showParameter.setPageId(pageId);
        return showParameter;
    }

    /**
     * 获取日期确认表单参数
     *
     * @param caption 标题
     * @param tipsContent 提示内容
     * @param mustInput 是否必填
     * @param cb 回调
     * @param title 表单上方的 tips
     * @param dateCaption 日期字段名称
     * @param minDate 日期字段最小日期
     */
    public static FormShowParameter getDateConfirmFormShowParameter(String caption, String tipsContent,
        boolean mustInput, CloseCallBack cb, String title, String dateCaption, String minDate) {
        FormShowParameter parameter = new FormShowParameter();
        // This builder shares its form with getBsledConfirmFormShowParameter and adds title,
        // dateCaption and minDate. minDate is passed on as the given string, without parsing.
        parameter.setFormId("hsbp_brledconfirm");
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        parameter.setCaption(caption);
        parameter.setCustomParam("tipsContent", tipsContent);
        parameter.setCustomParam("mustInput", mustInput);
        parameter.setCustomParam("title", title);
        parameter.setCustomParam("dateCaption", dateCaption);
        parameter.setCustomParam("minDate", minDate);
        parameter.setCloseCallBack(cb);
        return parameter;
    }

    /**
     * 获取批量弹性域确认表单参数
     *
     * @param caption 标题
     * @param tipsContent 提示内容
     * @param mustInput 是否必填
     * @param cb 回调
     */
    public static FormShowParameter getBsledConfirmFormShowParameter(String caption, String tipsContent,
        boolean mustInput, CloseCallBack cb) {
        FormShowParameter parameter = new FormShowParameter();
        // It uses the same form as the date-confirm builder, but without title, dateCaption and
        // minDate, so those custom params are absent.
        parameter.setFormId("hsbp_brledconfirm");
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        parameter.setCaption(caption);
        parameter.setCustomParam("tipsContent", tipsContent);
        parameter.setCustomParam("mustInput", mustInput);
        parameter.setCloseCallBack(cb);
        return parameter;
    }

    /**
     * 获取工作流状态
     *
     * @param status 单据状态
     * @return 单据操作状态
     */
    public static BillOperationStatus getBillOperationStatus(String status) {
        // A null or empty status is handled like an unknown code and opens in VIEW.
        if (SWCStringUtils.isEmpty(status)) {
            return BillOperationStatus.VIEW;
        }
        switch (status) {
            case "A":
                // 暂存/失败
                return BillOperationStatus.EDIT;
            case "B":
                // 提交
                return BillOperationStatus.SUBMIT;
            case "C":
            case "D":
            case "E":
                // 审核中/重新审核/审批通过
                return BillOperationStatus.AUDIT;
            default:
                return BillOperationStatus.VIEW;
        }
    }

    public static boolean isExists(Object pkId, String formId) {
        // A new SWCDataServiceHelper is built for the form on every call, and its isExists answer
        // is returned unchanged.
        SWCDataServiceHelper swcServiceHelper = new SWCDataServiceHelper(formId);
        if (swcServiceHelper.isExists(pkId)) {
            return true;
        }
        return false;
    }
}
