/* Stand-in for the platform's operation-log service: each log is a bos_operationlog row. */
package kd.bos.log.api;

import java.util.Date;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * Saves each log at once as a bos_operationlog row, stamped with the current user and time.
 */
public class LogServiceImpl implements ILogService {
    @Override
    public void addLog(OpLogAppInfo info) {
        DynamicObject log = BusinessDataServiceHelper.newDynamicObject("bos_operationlog");
        log.set("bizappid", info.getBizAppID());
        log.set("bizobjid", info.getBizObjID());
        log.set("keyword", info.getKeyWord());
        log.set("opkey", info.getOpKey());
        log.set("opname", info.getOpName());
        log.set("opdescription", info.getOpDescription());
        log.set("user", RequestContext.get().getCurrUserId());
        log.set("optime", new Date());
        DataStore.save(log);
    }
}
