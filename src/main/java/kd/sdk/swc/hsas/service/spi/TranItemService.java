package kd.sdk.swc.hsas.service.spi;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.swc.hsbp.business.trans.BizItemTransService;
import kd.swc.hsbp.business.trans.FetchItemTransService;
import kd.swc.hsbp.business.trans.SalaryItemTransService;
import kd.swc.hsbp.business.trans.SupportItemTransService;

/**
 * 计算表转结的项目服务：按项目类型（项目实体标识）读取项目信息，并把核算结果值写到核算人员对象上。
 */
public interface TranItemService {

    /**
     * The service of an item type, named by its item entity; null for an unknown type.
     */
    static TranItemService getInstance(String itemType) {
        if ("hsbs_salaryitem".equals(itemType)) {
            return new SalaryItemTransService();
        } else if ("hsbs_bizitem".equals(itemType)) {
            return new BizItemTransService();
        } else if ("hsbs_supportitem".equals(itemType)) {
            return new SupportItemTransService();
        } else if ("hsbs_fetchitem".equals(itemType)) {
            return new FetchItemTransService();
        }
        return null;
    }

    /**
     * Item id to its id, storagetype, scale and datalength.
     */
    Map<Long, Map<String, Object>> getItemInfo(Collection<Long> itemIds);

    /**
     * Copies each person's item values onto tableMap's objects and adds the persons found to
     * exsitItemCalpersonIds.
     */
    void setItemData(Map<Long, DynamicObject> tableMap, Map<Long, DynamicObject> items, DynamicObject caltask,
        Map<Long, Map<String, Object>> itemInfo, Set<Long> exsitItemCalpersonIds);
}
