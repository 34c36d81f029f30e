/* Stand-in for the developer portal's app metadata service over bos_devportal_bizapp. */
package kd.bos.servicehelper.devportal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.devportal.AppFunctionPacketElement;
import kd.bos.isv.ISVService;
import kd.bos.metadata.devportal.AppMetadata;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * A saved new app belongs to the current ISV; an app's function packets are the business units its
 * forms are bound to in bos_devportal_unitrelform.
 */
public class AppMetaServiceHelper {
    /** Saves the app; fails when its number is empty or taken by another app. */
    public static Map<String, Object> save(DynamicObject app) {
        Map<String, Object> result = new HashMap<>(4);
        String number = app.getString("number");
        String owner = BizAppServiceHelp.getAppIdByAppNumber(number);
        if (number == null || number.isEmpty() || owner != null && !owner.equals(app.getString("id"))) {
            result.put("success", Boolean.FALSE);
            result.put("message", "App number is empty or taken: " + number);
            return result;
        }
        if (app.getString("isv") == null || app.getString("isv").isEmpty()) {
            app.set("isv", ISVService.getISVInfo().getId());
        }
        SaveServiceHelper.save(new DynamicObject[] {app});
        result.put("success", Boolean.TRUE);
        return result;
    }

    public static AppMetadata loadAppMetadataById(String appId) {
        Set<String> units = new LinkedHashSet<>();
        for (DynamicObject rel : QueryServiceHelper.query("bos_devportal_unitrelform", "bizunit",
            new QFilter[] {new QFilter("bizapp", "=", appId)})) {
            units.add(rel.getString("bizunit"));
        }
        List<AppFunctionPacketElement> packets = new ArrayList<>();
        for (String unit : units) {
            packets.add(new AppFunctionPacketElement(unit));
        }
        return new AppMetadata(packets);
    }
}
