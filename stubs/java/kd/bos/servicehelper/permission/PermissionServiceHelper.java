/*
 * Stand-in for the platform's permission service helper over PermStore. Permitted orgs of a grant are
 * those in the given org view (bos_org_structure rows whose view has that number).
 */
package kd.bos.servicehelper.permission;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.PermStore;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.QueryServiceHelper;

public class PermissionServiceHelper {
    private static final String VIEW_ITEM = "47150e89000000ac";

    public static boolean isSuperUser(long userId) {
        return PermStore.isSuperUser(userId);
    }

    public static HasPermOrgResult getAllPermOrgs(long userId, String viewType, String appId, String entityNum,
        String permItemId) {
        Set<Object> orgs = PermStore.orgs(userId, appId, entityNum, permItemId);
        if (isSuperUser(userId) || orgs == PermStore.ALL) {
            return new HasPermOrgResult(true, new ArrayList<>());
        }
        List<Long> result = new ArrayList<>();
        if (orgs != null) {
            Set<Long> inView = new HashSet<>();
            for (DynamicObject row : QueryServiceHelper.query("bos_org_structure", "org",
                new QFilter[] {new QFilter("view.number", "=", viewType)})) {
                inView.add(row.getLong("org"));
            }
            for (Object org : orgs) {
                if (inView.contains(org)) {
                    result.add((Long) org);
                }
            }
        }
        return new HasPermOrgResult(false, result);
    }

    public static HasPermOrgResult getUserHasPermOrgs(long userId) {
        Set<Object> orgs = PermStore.allOrgs(userId);
        if (isSuperUser(userId) || orgs == PermStore.ALL) {
            return new HasPermOrgResult(true, new ArrayList<>());
        }
        List<Long> result = new ArrayList<>();
        for (Object org : orgs) {
            result.add((Long) org);
        }
        return new HasPermOrgResult(false, result);
    }

    public static boolean hasSpecificPerm(long userId, String appId, String entityNum, String permItemId) {
        return isSuperUser(userId) || PermStore.orgs(userId, appId, entityNum, permItemId) != null;
    }

    public static boolean hasViewPermission(long userId, String appId, String entityNum) {
        return hasSpecificPerm(userId, appId, entityNum, VIEW_ITEM);
    }
}
