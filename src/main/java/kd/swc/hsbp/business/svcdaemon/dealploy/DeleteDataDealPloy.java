/*
 * Deletes, in one filter-based call, every record of the given entity whose relProp id is non-null
 * and non-zero while the referenced record's modifytime is null.
 */
package kd.swc.hsbp.business.svcdaemon.dealploy;

import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.swc.hsbp.common.api.ISvcDaemonDealPloy;

/***
 * 根据关联基础资料字段 直接删除数据
 */
public class DeleteDataDealPloy implements ISvcDaemonDealPloy{


    @Override
    public void dealData(String bizEntity, String relProp) {
        HRBaseServiceHelper bizEntityService = new HRBaseServiceHelper(bizEntity);
        bizEntityService.deleteByFilter( new QFilter[] {
                new QFilter(relProp + ".modifytime", "is null", null),
                new QFilter(relProp + "_id", "!=", 0L),new QFilter(relProp + "_id", "is not null", null)
        });
    }

}
