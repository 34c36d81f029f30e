/*
 * Stand-in for the remote hrcs permission services (IHRCSBizDataPermissionService,
 * IHRCSDataPermissionService) over PermStore. An admin-org scope is the dimension grant named by the
 * property key; a super user has every org and value.
 */
package kd.hr.hrcs.service;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.entity.EntityMetadataCache;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.PermStore;
import kd.hr.hbp.common.model.AuthorizedOrgResult;
import kd.hr.hbp.common.model.DimValueResult;

public class HRCSPermissionServiceImpl {
    private static final Log LOG = LogFactory.getLog(HRCSPermissionServiceImpl.class);

    public AuthorizedOrgResult getAuthorizedAdminOrgSet(long userId, String appId, String entityNum,
        String permItemId, String propKey) {
        Set<Object> ids = PermStore.dimValues(userId, appId, entityNum, permItemId, propKey);
        AuthorizedOrgResult result = new AuthorizedOrgResult();
        result.setHasAllOrgPerm(PermStore.isSuperUser(userId) || ids == PermStore.ALL);
        if (!result.isHasAllOrgPerm() && ids != null) {
            List<Long> orgs = new ArrayList<>();
            for (Object id : ids) {
                orgs.add(Long.valueOf(id.toString()));
            }
            result.setHasPermOrgs(orgs);
        }
        return result;
    }

    public AuthorizedOrgResult getAuthorizedAdminOrgsF7(long userId, String appId, String entityNum,
        String permItemId, String propKey) {
        return getAuthorizedAdminOrgSet(userId, appId, entityNum, permItemId, propKey);
    }

    /** The granted values of a dimension; null when the call fails (e.g. an unknown entity). */
    public DimValueResult getEntityDimValue(long userId, String appId, String entityNum, String permItemId,
        String dimNumber) {
        try {
            EntityMetadataCache.getDataEntityType(entityNum);
        } catch (RuntimeException e) {
            LOG.error("getEntityDimValue failed", e);
            return null;
        }
        Set<Object> ids = PermStore.dimValues(userId, appId, entityNum, permItemId, dimNumber);
        DimValueResult result = new DimValueResult();
        result.setAll(PermStore.isSuperUser(userId) || ids == PermStore.ALL);
        Set<String> values = new LinkedHashSet<>();
        if (!result.isAll() && ids != null) {
            for (Object id : ids) {
                values.add((String) id);
            }
        }
        result.setDimValueIds(values);
        return result;
    }

    public QFilter getDataRule(long userId, String appId, String entityNum, String permItemId,
        Map<String, Object> params) {
        return PermStore.rule(PermStore.key("rule", userId, appId, entityNum, permItemId));
    }

    public QFilter getDataRuleForBdProp(long userId, String appId, String parentEntityNum, String propFullKey,
        String permItemId, Map<String, Object> params) {
        return PermStore.rule(PermStore.key("bdprop", userId, appId, parentEntityNum, propFullKey, permItemId));
    }
}
