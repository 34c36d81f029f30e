/*
 * Checks the show parameters the show-form helper builds: operation result and confirm dialogs fed
 * a list of messages, date and bsled confirm dialogs, and bill parameters taken from the row
 * picked in a list view. For the list cases the bill's status letter chooses the bill and
 * operation status, and the caption joins the form name with the row's name or number.
 */
package kd.swc.hsbp.business.servicehelper;

import static kd.swc.hsbp.business.TestRows.save;
import static kd.swc.hsbp.business.servicehelper.SWCShowFormServiceHelper.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.DataStore;

public class SWCShowFormServiceHelperTest {
    /**
     * Wrapper the helper places around the joined messages in errorMsg; the expected strings are
     * built from it.
     */
    private static final String DIV = "<div style='overflow:auto;word-wrap:break-word;word-break:break-all;width:100%'>";

    @Before
    public void setUp() {
        DataStore.clear();
    }

    @Test
    public void resultAndConfirmDialogsCarryTheFirstFiveMessages() {
        // Seven messages, more than the five shown, so hasMore is true.
        List<String> fails = Arrays.asList("g", "f", "e", "d", "c", "b", "a");
        FormShowParameter result = getOperationResultParameter("审核", "结果", fails, true);
        assertEquals("hsbp_operationresult", result.getFormId());
        assertEquals(ShowType.Modal, result.getOpenStyle().getShowType());
        assertFalse(result.isShowTitle());
        assertEquals("审核", result.getCustomParam("operateName"));
        assertEquals("结果", result.getCustomParam("title"));
        assertEquals(Boolean.TRUE, result.getCustomParam("hasMore"));
        // errorMsg holds the first five after sorting, a to e, each followed by <br/>. failList
        // keeps all seven sorted, and the caller's list still starts with g.
        assertEquals(DIV + "a<br/>b<br/>c<br/>d<br/>e<br/></div>", result.getCustomParam("errorMsg"));
        assertEquals(Arrays.asList("a", "b", "c", "d", "e", "f", "g"), result.getCustomParam("failList"));
        assertEquals("g", fails.get(0));

        CloseCallBack callBack = new CloseCallBack("confirm");
        // A single message leaves hasMore false, and the close callback is the same instance that
        // was passed in.
        FormShowParameter confirm = getOperationConfirmParameter(callBack, "审核", "确认", Arrays.asList("x"), false);
        assertEquals("hsbp_operationconfirm", confirm.getFormId());
        assertSame(callBack, confirm.getCloseCallBack());
        assertEquals(Boolean.FALSE, confirm.getCustomParam("hasMore"));
        assertEquals(DIV + "x<br/></div>", confirm.getCustomParam("errorMsg"));
    }

    @Test
    public void dateAndBsledConfirmDialogs() {
        CloseCallBack callBack = new CloseCallBack("date");
        FormShowParameter date = getDateConfirmFormShowParameter("日期", "请确认", true, callBack, "提示", "生效日期",
            "2024-01-01");
        assertEquals("hsbp_brledconfirm", date.getFormId());
        assertEquals(ShowType.Modal, date.getOpenStyle().getShowType());
        assertEquals("日期", date.getCaption());
        assertEquals("请确认", date.getCustomParam("tipsContent"));
        assertEquals(Boolean.TRUE, date.getCustomParam("mustInput"));
        assertEquals("生效日期", date.getCustomParam("dateCaption"));
        assertEquals("2024-01-01", date.getCustomParam("minDate"));
        assertSame(callBack, date.getCloseCallBack());
        // The bsled dialog uses the same form as the date dialog but sets no minDate.
        FormShowParameter bsled = getBsledConfirmFormShowParameter("失效", "请确认", false, callBack);
        assertEquals("hsbp_brledconfirm", bsled.getFormId());
        assertEquals(Boolean.FALSE, bsled.getCustomParam("mustInput"));
        assertNull(bsled.getCustomParam("minDate"));
    }

    /**
     * Selected-row stub carrying a pk, a bill status letter, a name and a number.
     */
    private static ListSelectedRow row(Object pk, String status, String name, String number) {
        ListSelectedRow row = new ListSelectedRow(pk);
        row.setBillStatus(status);
        row.setName(name);
        row.setNumber(number);
        return row;
    }

    @Test
    public void openTheBillPickedInAList() {
        Long pk = (Long) save("test_bill", "number", "NO1");
        ListShowParameter listParam = new ListShowParameter();
        listParam.setBillFormId("test_bill");
        ListView list = new ListView(listParam);
        assertNull(getBaseShowParameter(list));

        // Built from the selected row: status B gives SUBMIT with ADDNEW, the caption uses the
        // number because the name is blank, and the page id is sessionmodify plus the pk, opened
        // in a new main tab.
        list.getSelectedRows().add(row(pk, "B", "", "NO1"));
        BaseShowParameter base = getBaseShowParameter(list);
        assertEquals("test_bill", base.getFormId());
        assertEquals(ShowType.MainNewTabPage, base.getOpenStyle().getShowType());
        assertEquals(pk, base.getPkId());
        assertEquals(BillOperationStatus.SUBMIT, base.getBillStatus());
        assertEquals(OperationStatus.ADDNEW, base.getStatus());
        assertEquals("测试单据 - NO1", base.getCaption());
        assertEquals("sessionmodify" + pk, base.getPageId());

        // A focus row takes the place of the selection: status C gives EDIT and AUDIT, and the
        // non-blank name replaces the number in the caption.
        list.setFocusRow(row(pk, "C", "名称", "NO1"));
        BillShowParameter bill = new BillShowParameter();
        setShowParameter(bill, list);
        assertEquals(OperationStatus.EDIT, bill.getStatus());
        assertEquals(BillOperationStatus.AUDIT, bill.getBillStatus());
        assertEquals("测试单据 - 名称", bill.getCaption());

        // A focus row whose pk has no saved row leaves the parameter untouched and makes
        // getBaseShowParameter return null, even though the selection still holds the saved pk.
        list.setFocusRow(row(999L, "C", "名称", "NO9"));
        BillShowParameter untouched = new BillShowParameter();
        setShowParameter(untouched, list);
        assertNull(untouched.getCaption());
        assertNull(getBaseShowParameter(list));
    }

    @Test
    public void billStatusMapsToAnOperationStatus() {
        // Null and unknown letters fall back to VIEW; A maps to EDIT, B to SUBMIT and D to AUDIT.
        assertEquals(BillOperationStatus.VIEW, getBillOperationStatus(null));
        assertEquals(BillOperationStatus.EDIT, getBillOperationStatus("A"));
        assertEquals(BillOperationStatus.SUBMIT, getBillOperationStatus("B"));
        assertEquals(BillOperationStatus.AUDIT, getBillOperationStatus("D"));
        assertEquals(BillOperationStatus.VIEW, getBillOperationStatus("X"));
    }
}
