/* Stand-in for the developer portal's app reader: app numbers from bos_devportal_bizapp. */
package kd.bos.metadata.devportal;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class AppReader {
    public static String getAppNumberById(String appId) {
        DynamicObject app = QueryServiceHelper.queryOne("bos_devportal_bizapp", "number",
            new QFilter[] {new QFilter("id", "=", appId)});
        return app == null ? null : app.getString("number");
    }
}
