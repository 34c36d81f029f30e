/*
 * Scheduled task that walks every enabled configuration record. For each record it first purges
 * stale heartbeat rows from the instance entity the record names, then hands each registered
 * business entity to its handling policy.
 */
package kd.swc.hsbp.business.svcdaemon;

import java.util.Date;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.ArrayUtils;
import kd.bos.exception.KDException;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.schedule.executor.AbstractTask;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.swc.hsbp.common.api.ISvcDaemonDealPloy;
import kd.swc.hsbp.common.util.SWCDateTimeUtils;

public class SwcSvcDaemonTask extends AbstractTask {
    @Override
    public void execute(RequestContext requestContext, Map<String, Object> map) throws KDException {
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("hsbs_svcdaemon");
        QFilter statusFilter = new QFilter("status", QCP.equals, "C");
        QFilter enableFilter = new QFilter("enable", QCP.equals, "1");
        DynamicObject[] query =
            serviceHelper.query("id,number,bizentity,relprop,dealploy", new QFilter[] {statusFilter, enableFilter});
        if (ArrayUtils.isEmpty(query)) {
            return;
        }

        // 1 分钟前的数据直接删除
        Date date = SWCDateTimeUtils.addSecond(new Date(), -60);
        for (DynamicObject object : query) {
            String svcDaemonInstance = object.getString("number");
            // The record's number is used directly as the entity name for the heartbeat rows.
            HRBaseServiceHelper svcDaemonHelper = new HRBaseServiceHelper(svcDaemonInstance);

            // Rows are purged even when the record has no entries. With the 60-second cutoff, a
            // row saved 61 seconds ago is removed and one saved 40 seconds ago stays.
            svcDaemonHelper.deleteByFilter(new QFilter("modifytime", QCP.less_than, date).toArray());
            DynamicObjectCollection entry = object.getDynamicObjectCollection("entryentity");
            if (CollectionUtils.isEmpty(entry)) {
                continue;
            }

            for (DynamicObject item : entry) {
                String bizentity = item.getString("bizentity");
                String relPropName = item.getString("relprop");
                String dealPloyStr = item.getString("dealploy");

                // Entries whose policy string yields null are skipped without error. The others
                // get the business entity and property name through dealData.
                ISvcDaemonDealPloy dealPloy = ISvcDaemonDealPloy.genSvcDaemonDealPloy(dealPloyStr);
                if (dealPloy == null) {
                    continue;
                }
                dealPloy.dealData(bizentity, relPropName);
            }
        }
    }
}
