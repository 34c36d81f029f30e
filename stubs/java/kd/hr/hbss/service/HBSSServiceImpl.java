/* Stand-in for the remote hbss service IHBSSService: an app's employee groups are the hbss_empgroup rows of its app number. */
package kd.hr.hbss.service;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class HBSSServiceImpl {
    public List<Long> getEmpgroupByAppNumber(String appNumber) {
        List<Long> ids = new ArrayList<>();
        for (DynamicObject row : QueryServiceHelper.query("hbss_empgroup", "id",
            new QFilter[] {new QFilter("app", "=", appNumber)}, "id")) {
            ids.add(row.getLong("id"));
        }
        return ids;
    }
}
