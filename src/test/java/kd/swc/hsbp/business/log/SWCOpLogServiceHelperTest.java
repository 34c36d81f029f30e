/*
 * Calls each of the five SWCOpLogServiceHelper.addOpLog overloads once. It reads the
 * bos_operationlog rows back in id order to see how the app, form, operation name and description
 * were resolved. The log table is emptied and the "hsas" app is saved again first, so the expected
 * app id is known.
 */
package kd.swc.hsbp.business.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.promptenum.MultiLangEnumBridge;
import kd.bos.form.FormShowParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;
import kd.bos.mvc.list.ListView;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class SWCOpLogServiceHelperTest {
    private static final String TASK = "hsas_calpayrolltask";

    @Test
    public void eachOverloadWritesOneLog() {
        DeleteServiceHelper.delete("bos_operationlog", null);
        DeleteServiceHelper.delete("bos_devportal_bizapp", new QFilter("number", "=", "hsas").toArray());
        DynamicObject app = BusinessDataServiceHelper.newDynamicObject("bos_devportal_bizapp");
        app.set("number", "hsas");
        String appId = (String) SaveServiceHelper.save(new DynamicObject[] {app})[0];
        // "{0}" is replaced by the call's argument, for example T1 gives 任务T1已处理.
        MultiLangEnumBridge desc = new MultiLangEnumBridge("任务{0}已处理", "desc", "swc-hsbp-business");
        MultiLangEnumBridge name = new MultiLangEnumBridge("重算", "name", "swc-hsbp-business");
        FormShowParameter formParam = new FormShowParameter();
        formParam.setFormId(TASK);
        formParam.setAppId("hsas");
        FormView form = new FormView(formParam);
        ListShowParameter listParam = new ListShowParameter();
        listParam.setBillFormId(TASK);
        // The list view names an app number that is not saved.
        listParam.setAppId("nosuchapp");
        ListView list = new ListView(listParam);

        // The form's app number "hsas" resolves to the saved app id, and the operation "save" is
        // named 保存.
        SWCOpLogServiceHelper.addOpLog(form, "save", "T1", desc, "T1");
        SWCOpLogServiceHelper.addOpLog(list, "recal", name, "", desc, "T2");
        SWCOpLogServiceHelper.addOpLog("hsas", "no_such_form", "save", "T3", desc, "T3");
        SWCOpLogServiceHelper.addOpLog("", TASK, "recal", name, "T4", desc, "T4");
        SWCOpLogServiceHelper.addOpLog("hsas", TASK, "audit", "T5", desc, "T5");

        DynamicObjectCollection logs = QueryServiceHelper.query("bos_operationlog",
            "bizappid,bizobjid,keyword,opname,opdescription", null, "id");
        assertEquals(5, logs.size());
        assertEquals(appId, logs.get(0).getString("bizappid"));
        assertEquals(TASK, logs.get(0).getString("bizobjid"));
        assertEquals("保存", logs.get(0).getString("opname"));
        assertEquals("任务T1已处理", logs.get(0).getString("opdescription"));
        // The unknown app number "nosuchapp" is stored as a single space.
        assertEquals(" ", logs.get(1).getString("bizappid"));
        assertEquals(TASK, logs.get(1).getString("bizobjid"));
        // The list call stores a null keyword.
        assertNull(logs.get(1).getString("keyword"));
        assertEquals("重算", logs.get(1).getString("opname"));
        // An unknown form leaves opname null but keeps the keyword T3.
        assertNull(logs.get(2).getString("opname"));
        assertEquals("T3", logs.get(2).getString("keyword"));
        // An empty app number is also stored as a single space.
        assertEquals(" ", logs.get(3).getString("bizappid"));
        // For "audit" the opname is an empty string rather than null.
        assertEquals("", logs.get(4).getString("opname"));
    }
}
