/*
 * Business-item variant of TranItemService. getItemInfo reads storage type, data length and an
 * optional scale for each hsbs_bizitem id. setItemData copies values from the hsas_caltable
 * business-item entries onto in-memory calculation-person objects. It relies on the map
 * getItemInfo returns: a row is copied only when its item has an entry there, and that entry's
 * storage type picks which value column is read.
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

public class BizItemTransService implements TranItemService {
	@Override
	public Map<Long, Map<String, Object>> getItemInfo(Collection<Long> itemIds) {
		SWCDataServiceHelper helper = new SWCDataServiceHelper("hsbs_bizitem");
		DynamicObjectCollection items = helper.queryOriginalCollection("id,datalength,datatype.storagetype,scalelimit",
				new QFilter("id", QCP.in, itemIds).toArray());
		// Ids with no matching record get no entry, so the result can hold fewer keys than
		// itemIds.
		Map<Long, Map<String, Object>> itemDetailMap = new HashMap<>(itemIds.size());
		for (DynamicObject item : items) {
			Map<String, Object> itemDetail = new HashMap<>(16);
			itemDetail.put("datalength", item.getInt("datalength"));
			itemDetail.put("id", item.getLong("id"));
			itemDetail.put("storagetype", item.getString("datatype.storagetype"));
			String scalelimit = item.getString("scalelimit");
			// Scale is put only when scalelimit is non-empty, and a non-numeric value makes
			// Integer.parseInt throw NumberFormatException.
			if(SWCStringUtils.isNotEmpty(scalelimit)) {
				itemDetail.put("scale", Integer.parseInt(scalelimit));
			}
			itemDetailMap.put(item.getLong("id"), itemDetail);
		}
		return itemDetailMap;
	}

	public void setItemData(Map<Long, DynamicObject> tableMap, Map<Long, DynamicObject> items,
			DynamicObject caltask, Map<Long, Map<String, Object>> itemInfo, Set<Long> exsitItemCalpersonIds) {
		SWCDataServiceHelper helper = new SWCDataServiceHelper("hsas_caltable");
		// Limits rows to the given persons, the task's organization, belongperiod equal to the
		// task's payroll date, and entries whose bsprorationindex is 0.
		QFilter calPersonFilter = new QFilter("calpersonid", QCP.in, tableMap.keySet());
		calPersonFilter.and(new QFilter("org", QCP.equals, caltask.getLong("org.id")));
		calPersonFilter.and(new QFilter("belongperiod", QCP.equals, caltask.getDate("payrolldate")));
		calPersonFilter.and(new QFilter("hsas_calbsentry.bsprorationindex", QCP.equals, 0));
		try (DataSet dataSet = helper.queryDataSet("BizItemTransService.hsas_caltable",
				"id,calpersonid,hsas_calbsentry.bizitem.id,hsas_calbsentry.bstextvalue,hsas_calbsentry.bsnumvalue,hsas_calbsentry.bsdatevalue,hsas_calbsentry.bscalamountvalue",
				new QFilter[]{calPersonFilter})) {
			while(dataSet.hasNext()) {
				Row row = dataSet.next();
				Long calpersonid = row.getLong("calpersonid");
				Long itemId = row.getLong("hsas_calbsentry.bizitem.id");
				DynamicObject calperson = tableMap.get(calpersonid);
				DynamicObject cfgEntry = items.get(itemId);
				Map<String, Object> itemDetail = itemInfo.get(itemId);
				// Rows whose person, configured item or item detail is missing are skipped without
				// touching exsitItemCalpersonIds.
				if (calperson != null && cfgEntry != null && itemDetail != null) {
					Object value = null;
					// An item with storagetype num, for example, takes bsnumvalue as a BigDecimal;
					// a type matching none of the four branches leaves value null, and that null
					// is still written.
					if (SWCStringUtils.equals((String) itemDetail.get("storagetype"), "text")) {
						value = row.getString("hsas_calbsentry.bstextvalue");
					} else if (SWCStringUtils.equals((String) itemDetail.get("storagetype"), "num")) {
						value = row.getBigDecimal("hsas_calbsentry.bsnumvalue");
					} else if (SWCStringUtils.equals((String) itemDetail.get("storagetype"), "date")) {
						value = row.getDate("hsas_calbsentry.bsdatevalue");
					} else if (SWCStringUtils.equals((String) itemDetail.get("storagetype"), "amount")) {
						value = row.getBigDecimal("hsas_calbsentry.bscalamountvalue");
					}
					// The target property name comes from the config entry; a later row for the
					// same person and item overwrites the earlier value.
					calperson.set(cfgEntry.getString("property"), value);
					exsitItemCalpersonIds.add(calpersonid);
				}
			}
		}

	}

}
