/*
 * Support-item variant of TranItemService. getItemInfo reads data length, storage type and scale
 * for each hsbs_supportitem id. setItemData copies text, number or date values from hsas_caltable
 * support entries onto calculation-person objects. Each row is matched by item id against both the
 * config map and getItemInfo's map, and the storage type found there decides the column.
 */
package kd.swc.hsbp.business.trans;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.sdk.swc.hsas.service.spi.TranItemService;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;
import kd.swc.hsbp.common.util.SWCStringUtils;

public class SupportItemTransService implements TranItemService {
	@Override
	public Map<Long, Map<String, Object>> getItemInfo(Collection<Long> itemIds) {
		SWCDataServiceHelper helper = new SWCDataServiceHelper("hsbs_supportitem");
		DynamicObjectCollection items = helper.queryOriginalCollection("id,datalength,datatype.storagetype,dataprecision.scale",
				new QFilter("id", QCP.in, itemIds).toArray());
		// Ids with no matching record are left out of the result.
		Map<Long, Map<String, Object>> itemDetailMap = new HashMap<>(itemIds.size());
		for (DynamicObject item : items) {
			Map<String, Object> itemDetail = new HashMap<>(16);
			itemDetail.put("id", item.getLong("id"));
			itemDetail.put("datalength", item.getInt("datalength"));
			itemDetail.put("storagetype", item.getString("datatype.storagetype"));
			itemDetail.put("scale", item.getInt("dataprecision.scale"));
			itemDetailMap.put(item.getLong("id"), itemDetail);
		}
		return itemDetailMap;
	}

	public void setItemData(Map<Long, DynamicObject> tableMap, Map<Long, DynamicObject> items,
			DynamicObject caltask, Map<Long, Map<String, Object>> itemInfo, Set<Long> exsitItemCalpersonIds) {
		SWCDataServiceHelper helper = new SWCDataServiceHelper("hsas_caltable");
		QFilter calPersonFilter = new QFilter("calpersonid", QCP.in, tableMap.keySet());
		calPersonFilter.and(new QFilter("org", QCP.equals, caltask.getLong("org.id")));
		calPersonFilter.and(new QFilter("belongperiod", QCP.equals, caltask.getDate("payrolldate")));
		// Rows are limited to the given persons, the task's organization and payroll date, and
		// support entries with spprorationindex 0.
		calPersonFilter.and(new QFilter("hsas_calspentry.spprorationindex", QCP.equals, 0));
		try (DataSet dataSet = helper.queryDataSet("SupportItemTransService.hsas_caltable",
				"id,calpersonid,hsas_calspentry.supportitem.id,hsas_calspentry.sptextvalue,hsas_calspentry.spnumvalue,hsas_calspentry.spdatevalue",
				new QFilter[]{calPersonFilter})) {
			while(dataSet.hasNext()) {
				Row row = dataSet.next();
				Long calpersonid = row.getLong("calpersonid");
				Long itemId = row.getLong("hsas_calspentry.supportitem.id");
				DynamicObject calperson = tableMap.get(calpersonid);
				DynamicObject cfgEntry = items.get(itemId);
				Map<String, Object> itemDetail = itemInfo.get(itemId);
				// If any of the three lookups is null, the row is skipped and the person is not
				// recorded.
				if (calperson != null && cfgEntry != null && itemDetail != null) {
					Object value = null;
					// With storagetype date, for instance, spdatevalue is read; amount and any
					// other type fall through, so null is written.
					if (SWCStringUtils.equals((String) itemDetail.get("storagetype"), "text")) {
						value = row.getString("hsas_calspentry.sptextvalue");
					} else if (SWCStringUtils.equals((String) itemDetail.get("storagetype"), "num")) {
						value = row.getBigDecimal("hsas_calspentry.spnumvalue");
					} else if (SWCStringUtils.equals((String) itemDetail.get("storagetype"), "date")) {
						value = row.getDate("hsas_calspentry.spdatevalue");
					}
					// Writes into the caller's objects in place; the property name comes from the
					// config entry, and a later row for the same item overwrites the earlier
					// value.
					calperson.set(cfgEntry.getString("property"), value);
					exsitItemCalpersonIds.add(calpersonid);
				}
			}
		}

	}

}
