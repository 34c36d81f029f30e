/* Stand-in for the platform's operation service: an operation saves its objects; a failed save becomes an error message. */
package kd.bos.service.operation;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class OperationServiceImpl {
    public OperationResult localInvokeOperation(String operationKey, DynamicObject[] objs, OperateOption option) {
        OperationResult result = new OperationResult();
        try {
            SaveServiceHelper.save(objs);
        } catch (RuntimeException e) {
            String message = operationKey + ": " + e.getMessage();
            result.getAllErrorOrValidateInfo().add(() -> message);
        }
        return result;
    }
}
