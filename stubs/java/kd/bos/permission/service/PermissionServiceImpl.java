/* Stand-in for the platform's permission service: rules from PermStore, matched on the stored rows. */
package kd.bos.permission.service;

import kd.bos.orm.query.QFilter;
import kd.bos.permission.PermStore;
import kd.bos.permission.api.PermissionService;
import kd.bos.servicehelper.QueryServiceHelper;

public class PermissionServiceImpl implements PermissionService {
    @Override
    public boolean matchDataRule(long userId, String appId, String entityNum, String permItemId,
        QFilter[] filters) {
        QFilter rule = PermStore.rule(PermStore.key("rule", userId, appId, entityNum, permItemId));
        if (rule == null) {
            return true;
        }
        QFilter[] all = new QFilter[filters.length + 1];
        System.arraycopy(filters, 0, all, 0, filters.length);
        all[filters.length] = rule;
        return QueryServiceHelper.exists(entityNum, all);
    }

    @Override
    public QFilter getOperationRuleFilter(String appId, String entityNum, String operationKey,
        StringBuilder notMatchTips) {
        return PermStore.rule(PermStore.key("oprule", appId, entityNum, operationKey));
    }
}
