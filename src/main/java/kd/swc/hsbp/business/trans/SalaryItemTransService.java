/*
 * Salary-item variant of TranItemService. getItemInfo reads data length, storage type and scale
 * for each hsbs_salaryitem id. setItemData copies values from the hsas_caltable salary entries
 * onto calculation-person objects keyed by calpersonid. setItemData needs the getItemInfo result,
 * because each entry's storagetype picks the text, num, date or amount column, and rows without an
 * entry are skipped.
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

/**
 * 实现具体类，通过动态对象加载，通过实现sdk的spi接口，进行薪酬福利自定义对象之间的数据迁移，
 */
public class SalaryItemTransService implements TranItemService {

	@Override
	public Map<Long, Map<String, Object>> getItemInfo(Collection<Long> itemIds) {
		SWCDataServiceHelper helper = new SWCDataServiceHelper("hsbs_salaryitem");
		DynamicObjectCollection items = helper.queryOriginalCollection("id,datalength,datatype.storagetype,dataprecision.scale",
				new QFilter("id", QCP.in, itemIds).toArray());
		// Sized to the id count; ids that are not found get no entry.
		Map<Long, Map<String, Object>> itemDetailMap = new HashMap<>(itemIds.size());
		for (DynamicObject item : items) {
			Map<String, Object> itemDetail = new HashMap<>(16);
			itemDetail.put("datalength", item.getInt("datalength"));
			itemDetail.put("id", item.getLong("id"));
			itemDetail.put("storagetype", item.getString("datatype.storagetype"));
			itemDetail.put("scale", item.getInt("dataprecision.scale"));
			itemDetailMap.put(item.getLong("id"), itemDetail);
		}
		return itemDetailMap;
	}

	public void setItemData(Map<Long, DynamicObject> tableMap, Map<Long, DynamicObject> items,
							DynamicObject caltask, Map<Long, Map<String, Object>> itemInfo,
							Set<Long> exsitItemCalpersonIds) {
		SWCDataServiceHelper helper = new SWCDataServiceHelper("hsas_caltable");
		QFilter calPersonFilter = new QFilter("calpersonid", QCP.in, tableMap.keySet());
		calPersonFilter.and(new QFilter("org", QCP.equals, caltask.getLong("org.id")));
		calPersonFilter.and(new QFilter("belongperiod", QCP.equals, caltask.getDate("payrolldate")));
		// Limits rows to the given persons, the task's organization, belongperiod equal to the
		// task's payroll date, and salary entries with slprorationindex 0.
		calPersonFilter.and(new QFilter("hsas_caltableentry.slprorationindex", QCP.equals, 0));
		try (DataSet dataSet = helper.queryDataSet("SalaryItemTransService.hsas_caltable",
				"id,calpersonid,hsas_caltableentry.salaryitem.id,hsas_caltableentry.textvalue,hsas_caltableentry.numvalue,hsas_caltableentry.datevalue,hsas_caltableentry.oriamountvalue",
				new QFilter[]{calPersonFilter})) {
			while(dataSet.hasNext()) {
				Row row = dataSet.next();
				Long calpersonid = row.getLong("calpersonid");
				Long itemId = row.getLong("hsas_caltableentry.salaryitem.id");
				DynamicObject calperson = tableMap.get(calpersonid);
				DynamicObject cfgEntry = items.get(itemId);
				Map<String, Object> itemDetail = itemInfo.get(itemId);
				// A row counts only when the person, the configured item and its detail are all
				// present; only then is calpersonid added to exsitItemCalpersonIds.
				if (calperson != null && cfgEntry != null && itemDetail != null) {
					Object value = null;
					if (SWCStringUtils.equals((String) itemDetail.get("storagetype"), "text")) {
						value = row.getString("hsas_caltableentry.textvalue");
					} else if (SWCStringUtils.equals((String) itemDetail.get("storagetype"), "num")) {
						value = row.getBigDecimal("hsas_caltableentry.numvalue");
					} else if (SWCStringUtils.equals((String) itemDetail.get("storagetype"), "date")) {
						value = row.getDate("hsas_caltableentry.datevalue");
					} else if (SWCStringUtils.equals((String) itemDetail.get("storagetype"), "amount")) {
						value = row.getBigDecimal("hsas_caltableentry.oriamountvalue");
					}
					// The config entry's property names the field set on the person; duplicate
					// rows for one person and item leave the last value.
					calperson.set(cfgEntry.getString("property"), value);
					exsitItemCalpersonIds.add(calpersonid);
				}
			}
		}

	}
}
