/*
 * Stand-in for the remote haos admin-org services (IHAOSBatchAdminOrgInfoQueryService,
 * IHAOSBatchAdminOrgStructQueryService): the hierarchy is built from the parentorg links of the
 * haos_adminorghr rows valid at the given date (bsed <= date <= bsled, a missing bound is open).
 */
package kd.hr.haos.service;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.QueryServiceHelper;

public class HAOSAdminOrgServiceImpl {
    private static Map<Long, DynamicObject> validOrgs(Date date) {
        Map<Long, DynamicObject> orgs = new HashMap<>();
        for (DynamicObject row : QueryServiceHelper.query("haos_adminorghr", "id,number,name,parentorg,bsed,bsled",
            null)) {
            Date bsed = row.getDate("bsed");
            Date bsled = row.getDate("bsled");
            if ((bsed == null || !bsed.after(date)) && (bsled == null || !bsled.before(date))) {
                orgs.put(row.getLong("id"), row);
            }
        }
        return orgs;
    }

    /** Each given org and all its sub-orgs, in id order. */
    public List<Map<String, Object>> batchGetAllSubOrg(List<Long> orgIds, Date date) {
        Map<Long, DynamicObject> orgs = validOrgs(date);
        Map<Long, Map<String, Object>> found = new TreeMap<>();
        for (DynamicObject org : orgs.values()) {
            for (Long id = org.getLong("id"); orgs.containsKey(id); id = orgs.get(id).getLong("parentorg")) {
                if (orgIds.contains(id)) {
                    Map<String, Object> map = new LinkedHashMap<>();
                    map.put("id", org.getLong("id"));
                    map.put("number", org.getString("number"));
                    map.put("name", org.getString("name"));
                    map.put("parentorg", org.getLong("parentorg"));
                    found.put(org.getLong("id"), map);
                    break;
                }
            }
        }
        return new ArrayList<>(found.values());
    }

    /** The structure data of each org, keyed by its id as text; the long numbers join the path with '!'. */
    public Map<String, Map<String, Object>> adminOrgStructQuery(List<Long> orgIds, Date date, Boolean withName) {
        Map<Long, DynamicObject> orgs = validOrgs(date);
        Map<String, Map<String, Object>> result = new LinkedHashMap<>();
        for (Long orgId : orgIds) {
            DynamicObject org = orgs.get(orgId);
            if (org == null) {
                continue;
            }
            String longNumber = "";
            String structLongNumber = "";
            int level = 0;
            for (Long id = orgId; orgs.containsKey(id); id = orgs.get(id).getLong("parentorg")) {
                longNumber = orgs.get(id).getString("number") + (level == 0 ? "" : "!" + longNumber);
                structLongNumber = id + (level == 0 ? "" : "!" + structLongNumber);
                level++;
            }
            Map<String, Object> map = new LinkedHashMap<>();
            map.put("orgId", orgId);
            map.put("orgNumber", org.getString("number"));
            map.put("orgLevel", level);
            map.put("orgName", org.getString("name"));
            map.put("structLongNumber", structLongNumber);
            map.put("longnumber", longNumber);
            result.put(String.valueOf(orgId), map);
        }
        return result;
    }
}
