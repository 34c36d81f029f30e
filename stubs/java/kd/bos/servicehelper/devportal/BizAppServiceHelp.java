/* Stand-in for the platform's dev-portal app service: app ids by form number (bos_formmeta) or app number. */
package kd.bos.servicehelper.devportal;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class BizAppServiceHelp {
    public static String getAppIdByFormNum(String formNum) {
        DynamicObject form = QueryServiceHelper.queryOne("bos_formmeta", "id,bizappid",
            new QFilter[] {new QFilter("number", "=", formNum)});
        if (form == null) {
            return null;
        }
        if (form.getString("bizappid") != null && !form.getString("bizappid").isEmpty()) {
            return form.getString("bizappid");
        }
        DynamicObject rel = QueryServiceHelper.queryOne("bos_devportal_unitrelform", "bizapp",
            new QFilter[] {new QFilter("form", "=", form.get("id"))});
        return rel == null ? null : rel.getString("bizapp");
    }

    public static String getAppIdByAppNumber(String appNumber) {
        DynamicObject app = QueryServiceHelper.queryOne("bos_devportal_bizapp", "id",
            new QFilter[] {new QFilter("number", "=", appNumber)});
        return app == null ? null : app.getString("id");
    }
}
