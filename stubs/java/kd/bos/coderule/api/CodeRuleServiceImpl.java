/* Stand-in for the platform's code-rule service implementation, over CodeRuleServiceHelper. */
package kd.bos.coderule.api;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.coderule.CodeRuleServiceHelper;

public class CodeRuleServiceImpl implements ICodeRuleService {
    @Override
    public String getNumber(String entity, DynamicObject obj, String orgId) {
        return CodeRuleServiceHelper.getNumber(entity, obj, orgId);
    }
}
