/* Stand-in for the platform's permission service interface (data and operation rules). */
package kd.bos.permission.api;

import kd.bos.orm.query.QFilter;

public interface PermissionService {
    boolean matchDataRule(long userId, String appId, String entityNum, String permItemId, QFilter[] filters);

    QFilter getOperationRuleFilter(String appId, String entityNum, String operationKey, StringBuilder notMatchTips);
}
