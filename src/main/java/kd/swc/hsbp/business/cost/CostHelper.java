/*
 * Supports cost allocation configuration. It reads cost switches from one salary parameter record,
 * filters configuration records by organization control, finds the organization mapped to payroll
 * group versions, and finds and labels duplicate configurations. The ordered map from cost
 * configuration type to configuration entity name is shared state: it drives the default control
 * map, the duplicate query and the name lookup. Duplicate handling takes two calls in order:
 * getCostConfigRepeatData builds DTOs that hold only ids, then buildCostConfigRepeat fills in
 * their display names and numbers in place. Each parameter read fetches the parameter record
 * again; nothing is cached here.
 */
package kd.swc.hsbp.business.cost;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.property.BasedataProp;
import kd.bos.orm.query.QFilter;
import kd.sdk.annotation.SdkDeprecated;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;
import kd.swc.hsbp.business.servicehelper.SWCSalaryParameterServiceHelper;
import kd.swc.hsbp.common.constants.SWCCostConstants;
import kd.swc.hsbp.common.dto.salary.CostConfigRepeatDTO;
import kd.swc.hsbp.common.util.SWCStringUtils;

/**
 * 成本分摊逻辑处理帮助类
 */
public class CostHelper {
    /**
     * 薪酬参数
     */
    public static final Long COST_PARAM_ID = 1327398602317814784L;

    /**
     * 成本分摊配置类型集合key:成本分摊配置类型value:成本分摊配置单据标识。<br>
     * 有序的，按照成本分摊配置类型定义的顺序放的配置类型，用户获取成本分摊配置类型
     */
    private static Map<Long, String> costCfgTypeMap = new LinkedHashMap<>();

    static {
        // Insertion order matters: the LinkedHashMap keeps it, so default control maps and any
        // iteration over types follow this sequence.
        costCfgTypeMap.put(SWCCostConstants.COST_TYPE_ITEM, "pcs_costitemcfg");
        costCfgTypeMap.put(SWCCostConstants.COST_TYPE_DEPT, "pcs_costdeptcfg");
        costCfgTypeMap.put(SWCCostConstants.COST_TYPE_POST, "pcs_costpostcfg");
        costCfgTypeMap.put(SWCCostConstants.COST_TYPE_EMP, "pcs_costempcfg");
        costCfgTypeMap.put(SWCCostConstants.COST_TYPE_SALARYFILE, "pcs_costsalaryfilecfg");
        costCfgTypeMap.put(SWCCostConstants.COST_TYPE_SALARYFILEITEM, "pcs_costsalaryitemcfg");
    }

    /**
     * Returns the shared static map itself, not a copy, so a change made through it is seen by
     * every later lookup in this class.
     */
    public static Map<Long, String> getCostCfgTypeMap() {
        return costCfgTypeMap;
    }

    @SdkDeprecated
    public static boolean isEnableCost() {
        Map<String, Object> paramMap = SWCSalaryParameterServiceHelper.getSalaryParam(COST_PARAM_ID);
        // A missing key counts as false, like a missing parameter record.
        return paramMap != null && (Boolean) paramMap.getOrDefault("enableCost", false);
    }

    public static boolean isSkipCalZeroDetail() {
        Map<String, Object> paramMap = SWCSalaryParameterServiceHelper.getSalaryParam(COST_PARAM_ID);
        // A missing key counts as true, but a missing parameter record gives false.
        return paramMap != null && (Boolean) paramMap.getOrDefault("isskipcalzerodetail", true);
    }

    public static boolean isEnableCostOrgControl() {
        Map<String, Object> paramMap = SWCSalaryParameterServiceHelper.getSalaryParam(COST_PARAM_ID);
        // Both a missing key and a missing parameter record give false, so organization control is
        // off by default.
        return paramMap != null && (Boolean) paramMap.getOrDefault("costorgcontrol", false);
    }

    public static Map<Long, Boolean> getCostOrgControlMap(Map<String, Object> paramMap) {
        if (paramMap != null && paramMap.get("costorgcontrolinfo") != null) {
            // The stored value is serialized to JSON and parsed back so its keys become Long and
            // its values Boolean, whatever form the parameter service returned; LinkedHashMap
            // keeps the stored order.
            Map<Long, Boolean> map = JSON.parseObject(JSON.toJSONString(paramMap.get("costorgcontrolinfo")), new TypeReference<LinkedHashMap<Long, Boolean>>() {
            }.getType());
            if (map.isEmpty()) {
                // An empty stored map is treated like a missing one, so callers always get an
                // entry for every known type.
                return getDefaultCostOrgControlMap(false);
            }
            return map;
        } else {
            return getDefaultCostOrgControlMap(false);
        }
    }

    public static Map<Long, Boolean> getCostOrgControlMap() {
        Map<String, Object> paramMap = SWCSalaryParameterServiceHelper.getSalaryParam(COST_PARAM_ID);
        return getCostOrgControlMap(paramMap);
    }

    /**
     * Builds one entry per configuration type, all set to isControl, in the order of the type map;
     * for example, false gives six false entries.
     */
    public static Map<Long, Boolean> getDefaultCostOrgControlMap(Boolean isControl) {
        Map<Long, String> costCfgTypeMap = getCostCfgTypeMap();
        Map<Long, Boolean> controlMap = new LinkedHashMap<>(16);
        costCfgTypeMap.forEach((id, entityId) -> {
            controlMap.put(id, isControl);
        });
        return controlMap;
    }

    public static boolean getCostCfgBuCtrlByCostType(Long costTypeId) {
        Map<Long, Boolean> costCfgBuCtrlDetailMap = getCostOrgControlMap();
        // A type with no entry in the control map is reported as not controlled.
        return costCfgBuCtrlDetailMap.getOrDefault(costTypeId, Boolean.FALSE);
    }

    /**
     * 按薪资核算组的组织管控筛选成本分摊配置数据
     *
     * @param payrollGroupVId 薪资核算组版本id
     * @param costCfgHisCurrentArray 所有最新成本分单
     * @return 过滤后的成本分单
     */
    public static DynamicObject[] filterCostCfgByBuCtrl(long payrollGroupVId, DynamicObject[] costCfgHisCurrentArray) {
        // If no audited mapping exists, the organization id is 0, so controlled configurations are
        // kept only when their createorg id is also 0.
        long orgId = getOrgIdByPayrollGroupVId(payrollGroupVId);
        return filterCostCfgByBuCtrlByOrgId(orgId, costCfgHisCurrentArray);
    }

    /**
     * 按组织管控筛选成本分摊配置数据
     *
     * @param payrollGroupVOrgId 组织id
     * @param costCfgHisCurrentArray 所有最新成本分单
     * @return 过滤后的成本分单
     */
    public static DynamicObject[] filterCostCfgByBuCtrlByOrgId(long payrollGroupVOrgId, DynamicObject[] costCfgHisCurrentArray) {
        boolean enableBuCtrl = isEnableCostOrgControl();
        // With global organization control off, the input array is returned as is, with no copy
        // made.
        if (enableBuCtrl) {
            List<DynamicObject> costCfgHisCurrentList = new ArrayList<>(10);
            Map<Long, Boolean> costCfgBuCtrlDetailMap = getCostOrgControlMap();
            for (DynamicObject costCfgHisCurrentDy : costCfgHisCurrentArray) {
                long sourceTypeId = costCfgHisCurrentDy.getLong("sourcetype.id");
                // The flag comes from the configuration's own source type, so control is decided
                // per type; a false or missing flag keeps the record whatever its creating
                // organization.
                Boolean costBuCtrlFlag = costCfgBuCtrlDetailMap.get(sourceTypeId);
                if (Boolean.TRUE.equals(costBuCtrlFlag)) {
                    long createOrgId = costCfgHisCurrentDy.getLong("createorg.id");
                    // Example: if the department type is controlled and the organization is 100, a
                    // department configuration created by organization 200 is dropped, while an
                    // item configuration created by 200 is kept when the item type is not
                    // controlled.
                    if (createOrgId == payrollGroupVOrgId) {
                        costCfgHisCurrentList.add(costCfgHisCurrentDy);
                    }
                } else {
                    costCfgHisCurrentList.add(costCfgHisCurrentDy);
                }
            }
            return costCfgHisCurrentList.toArray(new DynamicObject[0]);
        } else {
            return costCfgHisCurrentArray;
        }
    }

    /**
     * 从成本映射获取组织信息
     *
     * @param payrollGroupVId 薪资核算组版本id
     * @return orgId 组织id
     */
    public static long getOrgIdByPayrollGroupVId(long payrollGroupVId) {
        SWCDataServiceHelper serviceHelper = new SWCDataServiceHelper("pcs_costadaptionmap");
        // Only audited mappings for payroll groups are used, sorted newest modification first, so
        // when several match, the most recently modified one supplies the organization.
        DynamicObject dynamicObject = serviceHelper.queryOne("hrorg",
                new QFilter[]{new QFilter("mapobj", "=", SWCCostConstants.MAPOBJ_PAYROLLGROUP),
                        new QFilter("source", "=", payrollGroupVId),
                        new QFilter("status", "=", "C")},
                "modifytime desc");
        return dynamicObject == null ? 0 : dynamicObject.getLong("hrorg.id");
    }

    /**
     * 从成本映射获取组织信息
     *
     * @param payrollGroupVIdSet 薪资核算组版本id集合
     * @return key:薪资核算组版本id value:组织id
     */
    public static Map<Long, Long> getOrgIdSetByPayrollGroupVIdSet(Set<Long> payrollGroupVIdSet) {
        SWCDataServiceHelper serviceHelper = new SWCDataServiceHelper("pcs_costadaptionmap");
        DynamicObject[] dataArray = serviceHelper.query("source,hrorg",
                new QFilter[]{new QFilter("mapobj", "=", SWCCostConstants.MAPOBJ_PAYROLLGROUP),
                        new QFilter("source", "in", payrollGroupVIdSet),
                        new QFilter("status", "=", "C")},
                "modifytime desc");
        Map<Long, Long> map = new HashMap<>(16);
        for (DynamicObject data : dataArray) {
            Long payrollGroupId = data.getLong("source");
            // Rows arrive newest first, so putIfAbsent keeps the most recently modified mapping
            // for each source; ids with no audited mapping have no key in the result.
            map.putIfAbsent(payrollGroupId, data.getLong("hrorg.id"));
        }
        return map;
    }

    public static Map<Long, List<CostConfigRepeatDTO>> getCostConfigRepeatData(Long costTypeId) {
        String entityName = getCostCfgTypeMap().get(costTypeId);
        // A type id not in the type map gives an empty result and no query.
        if (SWCStringUtils.isEmpty(entityName)) {
            return new HashMap<>(16);
        }
        String selectFields = "sourcetype,costadapter,source";
        // The extra field becomes part of the grouping key: salary file item configurations are
        // compared per creator object, and item configurations are split per creating
        // organization.
        if (SWCCostConstants.COST_TYPE_SALARYFILEITEM.equals(costTypeId)) {
            selectFields += ",creatorobj";
        } else if (SWCCostConstants.COST_TYPE_ITEM.equals(costTypeId)) {
            selectFields += ",createorg";
        }
        SWCDataServiceHelper helper = new SWCDataServiceHelper(entityName);
        QFilter statusFilter = new QFilter("status", "=", "C");
        statusFilter.and(new QFilter("enable", "=", "1"));
        statusFilter.and(new QFilter("iscurrentversion", "=", "1"));
        statusFilter.and(new QFilter("sourcetype", "=", costTypeId));
        // 查询【状态-已审核 且 启用 且 当前版本】的数据按照查询字段分组，count数大于1的数据即为重复数据
        // Both data sets are closed when the lookup ends, also on an error.
        try (DataSet dataSet = helper.queryDataSet("CostConfigRepeatData", selectFields, statusFilter.toArray());
                // Grouping on every selected field gives one row per distinct combination, with a
                // count column holding how many records share it.
                DataSet rows = dataSet.groupBy(selectFields.split(",")).count().finish()) {
            Iterator<Row> rowIterator = rows.iterator();
            Map<Long, List<CostConfigRepeatDTO>> dataMap = new HashMap<>(16);
            Map<String, CostConfigRepeatDTO> itemRepeatMap = new HashMap<>(16);
            Map<String, Boolean> itemAddRepeatMap = new HashMap<>(16);
            while (rowIterator.hasNext()) {
                Row row = rowIterator.next();
                Long costadapter = row.getLong("costadapter");
                Long source = row.getLong("source");
                // 薪酬项目类型：按成本适配对象和来源判重，同一组合出现多次即记为重复（只记录一次）
                if (SWCCostConstants.COST_TYPE_ITEM.equals(costTypeId)) {
                    // Because createorg is part of the grouping, the same adapter and source pair
                    // shows up as separate rows when different organizations created it, so a
                    // second row with the same key marks a duplicate, as does a count above one
                    // within one organization.
                    String key = String.valueOf(costadapter) + '_' + source;
                    CostConfigRepeatDTO configRepeatDTO = itemRepeatMap.get(key);
                    boolean repeated = configRepeatDTO != null || row.getInteger("count") > 1;
                    if (configRepeatDTO == null) {
                        configRepeatDTO = new CostConfigRepeatDTO(row.getLong("sourcetype"), costadapter, source);
                        itemRepeatMap.put(key, configRepeatDTO);
                    }
                    // Example: rows for (A,S,org1), (A,S,org2) and (A,S,org3). The first row
                    // stores a DTO under "A_S", the second adds that stored DTO to the list, and
                    // the third is skipped because the key is already flagged, so the pair is
                    // reported once.
                    if (repeated && !itemAddRepeatMap.getOrDefault(key, Boolean.FALSE)) {
                        // The result map is keyed only by costTypeId, so it holds at most one
                        // list. getOrDefault then put is what creates that list on first use.
                        List<CostConfigRepeatDTO> list = dataMap.getOrDefault(costTypeId, new ArrayList<>(10));
                        list.add(configRepeatDTO);
                        dataMap.put(costTypeId, list);
                        itemAddRepeatMap.put(key, Boolean.TRUE);
                    }
                } else {
                    Integer count = row.getInteger("count");
                    // For other types, a duplicate means two or more records share every grouped
                    // field, including creator object for salary file items.
                    if (count > 1) {
                        List<CostConfigRepeatDTO> list = dataMap.getOrDefault(costTypeId, new ArrayList<>(10));
                        CostConfigRepeatDTO configRepeatDTO = new CostConfigRepeatDTO(row.getLong("sourcetype"), costadapter, source);
                        if (SWCCostConstants.COST_TYPE_SALARYFILEITEM.equals(costTypeId)) {
                            configRepeatDTO.setCreatOrobjId(row.getLong("creatorobj"));
                        }
                        list.add(configRepeatDTO);
                        dataMap.put(costTypeId, list);
                    }
                }
            }
            return dataMap;
        }
    }

    public static void buildCostConfigRepeat(Map<Long, List<CostConfigRepeatDTO>> repeatData) {
        // A null input is ignored. The DTOs in the map are changed in place; nothing is returned.
        if (repeatData == null) {
            return;
        }
        // key-costTypeId  repeatDataList -- CostConfigRepeatDTO
        repeatData.forEach((costTypeId, repeatDataList) -> {
            String entityName = getCostCfgTypeMap().get(costTypeId);
            if (SWCStringUtils.isNotEmpty(entityName)) {
                BasedataEntityType dataEntityType = (BasedataEntityType) EntityMetadataCache.getDataEntityType(entityName);
                Set<Long> costAdapterIdSet = new HashSet<>(16);
                Set<Long> sourceIdSet = new HashSet<>(16);
                Set<Long> creatOrIdSet = new HashSet<>(16);
                repeatDataList.forEach(repeatItem -> {
                    // Every DTO of one type gets the display name of that type's configuration
                    // entity in the current locale.
                    repeatItem.setSourceTypeName(dataEntityType.getDisplayName().getLocaleValue());
                    costAdapterIdSet.add(repeatItem.getCostAdapterId());
                    sourceIdSet.add(repeatItem.getSourceId());
                    // Creator ids are collected for every type, but they are only looked up for
                    // salary file item configurations below.
                    creatOrIdSet.add(repeatItem.getCreatOrobjId());
                });
                // 获取配置单据的字段信息
                Map<String, IDataEntityProperty> allFields = dataEntityType.getAllFields();
                Map<Long, DynamicObject> costAdapterDataMap = new HashMap<>(16);
                // 成本适配对象为基础数据时查询其名称
                if (allFields.get("costadapter") instanceof BasedataProp) {
                    String baseEntityId = ((BasedataProp) allFields.get("costadapter")).getBaseEntityId();
                    costAdapterDataMap = getBaseDataData(costAdapterIdSet, baseEntityId, "id,name");
                }

                Map<Long, DynamicObject> sourceDataMap = new HashMap<>(16);
                if (allFields.get("source") instanceof BasedataProp) {
                    String baseEntityId = ((BasedataProp) allFields.get("source")).getBaseEntityId();
                    String selectFields = "id,name,number";
                    // Employee records keep their name on the linked person and their number in
                    // empnumber, so different fields are read for them.
                    if ("hrpi_employee".equals(baseEntityId)) {
                        selectFields = "id,person.name,empnumber";
                    }
                    sourceDataMap = getBaseDataData(sourceIdSet, baseEntityId, selectFields);
                }
                // 查询创建对象的number
                if (SWCCostConstants.COST_TYPE_SALARYFILEITEM.equals(costTypeId)) {
                    Map<Long, DynamicObject> creatOrDataMap = new HashMap<>(16);
                    if (allFields.get("creatorobj") instanceof BasedataProp) {
                        String baseEntityId = ((BasedataProp) allFields.get("creatorobj")).getBaseEntityId();
                        creatOrDataMap = getBaseDataData(creatOrIdSet, baseEntityId, "id,number");
                    }
                    for (CostConfigRepeatDTO data : repeatDataList) {
                        DynamicObject creatOrData = creatOrDataMap.get(data.getCreatOrobjId());
                        // A creator object that was not found gets an empty number, not null.
                        data.setCreatOrobjNumber(creatOrData != null ? creatOrData.getString("number") : "");
                    }
                }
                for (CostConfigRepeatDTO data : repeatDataList) {
                    DynamicObject costAdapterData = costAdapterDataMap.get(data.getCostAdapterId());
                    data.setCostAdapterName(costAdapterData != null ? costAdapterData.getString("name") : "");
                    DynamicObject sourceData = sourceDataMap.get(data.getSourceId());
                    // The employee branch is chosen by the entity type of the loaded record,
                    // matching the field choice made when it was queried.
                    if (sourceData != null && "hrpi_employee".equals(sourceData.getDataEntityType().getName())) {
                        data.setSourceName(sourceData.getString("person.name"));
                        data.setSourceNumber(sourceData.getString("empnumber"));
                    } else {
                        data.setSourceName(sourceData != null ? sourceData.getString("name") : "");
                        data.setSourceNumber(sourceData != null ? sourceData.getString("number") : "");
                    }
                }
            }
        });
    }

    /**
     * Loads the given ids from entityName with only the requested fields and maps each record by
     * its id; ids with no record have no entry.
     */
    private static Map<Long, DynamicObject> getBaseDataData(Set<Long> ids, String entityName, String selectFields) {
        SWCDataServiceHelper helper = new SWCDataServiceHelper(entityName);
        QFilter filter = new QFilter("id", "in", ids);
        DynamicObject[] dataCol = helper.query(selectFields, filter.toArray());
        Map<Long, DynamicObject> dataMap = new HashMap<>(16);
        for (DynamicObject data : dataCol) {
            dataMap.put(data.getLong("id"), data);
        }
        return dataMap;
    }
}
