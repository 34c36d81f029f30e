/* Stand-in for the platform's application metadata cache: apps are bos_devportal_bizapp rows. */
package kd.bos.entity;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class AppMetadataCache {
    /** The app with this number, or null. */
    public static AppInfo getAppInfo(String number) {
        DynamicObject app = QueryServiceHelper.queryOne("bos_devportal_bizapp", "id,number",
            new QFilter[] {new QFilter("number", "=", number)});
        return app == null ? null : new AppInfo(app.getString("id"), number);
    }
}
