/* Stand-in for the platform's permission utilities: the id of an org view (bos_org_viewschema) by number. */
package kd.bos.permission.cache.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class PermCommonUtil {
    public static Object getViewIdByNumber(String number) {
        DynamicObject view = QueryServiceHelper.queryOne("bos_org_viewschema", "id",
            new QFilter[] {new QFilter("number", "=", number)});
        return view == null ? null : view.get("id");
    }
}
