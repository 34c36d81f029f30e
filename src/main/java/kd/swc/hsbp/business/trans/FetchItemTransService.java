/*
 * Fetch-item variant of TranItemService. getItemInfo reads storage type and scale for each
 * hsbs_fetchitem id. setItemData copies hsas_caltable fetch-item entry values onto
 * calculation-person objects, using that info to choose the value column. Only the text, num and
 * date columns are queried here.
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

public class FetchItemTransService implements TranItemService {
	@Override
	public Map<Long, Map<String, Object>> getItemInfo(Collection<Long> itemIds) {
		SWCDataServiceHelper helper = new SWCDataServiceHelper("hsbs_fetchitem");
		DynamicObjectCollection items = helper.queryOriginalCollection("id,datatype.storagetype,dataprecision.scale",
				new QFilter("id", QCP.in, itemIds).toArray());
		// Ids with no match yield no entry; scale comes from dataprecision.scale, and no
		// datalength is kept.
		Map<Long, Map<String, Object>> itemDetailMap = new HashMap<>(itemIds.size());
		for (DynamicObject item : items) {
			Map<String, Object> itemDetail = new HashMap<>(16);
			itemDetail.put("id", item.getLong("id"));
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
		// Applies the same person, organization and belongperiod limits as the other item types,
		// restricted to fetch-item entries with ftprorationindex 0.
		calPersonFilter.and(new QFilter("hsas_calbcentry.ftprorationindex", QCP.equals, 0));
		try (DataSet dataSet = helper.queryDataSet("FetchItemTransService.hsas_caltable",
				"id,calpersonid,hsas_calbcentry.fetchitem.id,hsas_calbcentry.bctextvalue,hsas_calbcentry.bcnumvalue,hsas_calbcentry.bcdatevalue",
				new QFilter[]{calPersonFilter})) {
			while(dataSet.hasNext()) {
				Row row = dataSet.next();
				Long calpersonid = row.getLong("calpersonid");
				Long itemId = row.getLong("hsas_calbcentry.fetchitem.id");
				DynamicObject calperson = tableMap.get(calpersonid);
				DynamicObject cfgEntry = items.get(itemId);
				Map<String, Object> itemDetail = itemInfo.get(itemId);
				// All three lookups must succeed; otherwise the row is dropped and the person is
				// not added to exsitItemCalpersonIds.
				if (calperson != null && cfgEntry != null && itemDetail != null) {
					Object value = null;
					// Only text, num and date map to a column; any other storagetype, such as
					// amount, writes null to the property.
					if (SWCStringUtils.equals((String) itemDetail.get("storagetype"), "text")) {
						value = row.getString("hsas_calbcentry.bctextvalue");
					} else if (SWCStringUtils.equals((String) itemDetail.get("storagetype"), "num")) {
						value = row.getBigDecimal("hsas_calbcentry.bcnumvalue");
					} else if (SWCStringUtils.equals((String) itemDetail.get("storagetype"), "date")) {
						value = row.getDate("hsas_calbcentry.bcdatevalue");
					}
					// The property name comes from the config entry, and a later row for the same
					// person and item overwrites the earlier value.
					calperson.set(cfgEntry.getString("property"), value);
					exsitItemCalpersonIds.add(calpersonid);
				}
			}
		}

	}

}
