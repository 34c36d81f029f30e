/*
 * Turns the raw text cells of imported rows into model values in two phases. First,
 * loadBaseDataWithPermission gathers every distinct non-empty cell value of each base-data column
 * across all rows. It then runs one query per column, filtered on the display property (or an
 * override) plus permission and version conditions, and returns, per field key, a map from display
 * value to record or records. Next, convertToModelValue walks every row and column, converts
 * decimal, combo, base-data and date cells, and writes the results into each row's dataMap,
 * looking base-data cells up in the map built by the first phase. The map that convertToModelValue
 * returns is always empty; the output lives only in the rows.
 */
package kd.swc.hsbp.business.imports;

import com.google.common.collect.Maps;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.xml.rpc.holders.StringHolder;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.sdk.annotation.SdkDeprecated;
import kd.swc.hsbp.business.imports.converter.DecimalConverter;
import kd.swc.hsbp.business.imports.perm.IPermissionHandler;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;
import kd.swc.hsbp.business.servicehelper.SWCHisBaseDataHelper;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Class-description:
 * 动态表单更新数据哦
 *
 *  @deprecated 建议使用kd.swc.hsbp.business.imports.converter包下DataConverter转换工具类
 */
@SdkDeprecated
public class DynamicEntryImportConvertHelper {
    /**
     * Used only by the getDateValue methods, which log a parse failure and then return null.
     */
    private static final Log LOGGER = LogFactory.getLog(DynamicEntryImportConvertHelper.class);
    /**
     * Suffix of a companion column key: in the descriptor-based convertToModelValue, an empty
     * base-data cell "dept" falls back to the cell and looked-up records of "dept_name".
     */
    private static final String SUFFIX_NAME = "_name";
    private static final String SPLIT = ",";

    /**
     * 转换基础数据类型字段为kd.swc.hsbp.business.imports.perm.IPermissionHandler定义的权限条件
     *
     * @param bizDataEntList  单据基本信息
     * @param colKeyIndexMap  字段、基础资料字段明细字段默认值属性-对应的列Index
     * @param model           单据模型
     * @param bdQueryPropMap  需要通过非名称字段查询的字段
     * @param permissionHandlerMap 需要获取缓存的权限控制
     * @return Map< 基础资料字段key，Map <基础资料字段-基础资料字段值（name字段），基础资料记录>>
     * @deprecated 建议使用kd.swc.hsbp.business.imports.converter包下DataConverter转换工具类
     */
    @SdkDeprecated
    public static Map<String, Map<String, DynamicObject>> loadBaseDataWithPermission(List<ImportEntRowEntity> bizDataEntList,
                                                                                    Map<Integer, String> colKeyIndexMap, IDataModel model,
                                                                                    Map<String, String> bdQueryPropMap, Map<String, IPermissionHandler> permissionHandlerMap) {
        // Holds entries only for base-data and multi-select base-data columns, so callers must
        // expect other field keys to be absent.
        Map<String, Map<String, DynamicObject>> map = new HashMap<>();

        // Keys are column indexes into each row's getData() map; values are model property keys.
        for (Map.Entry<Integer, String> entry : colKeyIndexMap.entrySet()) {
            int colIndex = entry.getKey();
            String propName = entry.getValue();
            // An unknown key yields null, which fails both instanceof checks below, so the column
            // is skipped.
            DynamicProperty property = (DynamicProperty) model.getProperty(propName);

            // 只处理基础资料与多选基础资料字段
            if (!((property instanceof BasedataProp) || (property instanceof MulBasedataProp))) {
                continue;
            }

            // 获取db基础资料
            String baseEntityId = null;
            // A mutable holder lets the toMap key lambda read displayProp.value even though the
            // value is reassigned after it is first set; a plain local String would not be
            // effectively final.
            StringHolder displayProp = new StringHolder();
            // The set removes duplicates across rows, so each value appears once in the "in"
            // filter however many rows repeat it.
            Set<String> values = new HashSet<>();
            // 基础资料取值字段
            if (property instanceof BasedataProp) {
                BasedataProp basedataProp = (BasedataProp) property;
                baseEntityId = basedataProp.getBaseEntityId();
                displayProp.value = basedataProp.getDisplayProp();
                // Single-select: the whole cell text is one lookup value.
                bizDataEntList.stream()
                        .filter(o -> StringUtils.isNotEmpty(o.getData().get(colIndex)))
                        .forEach(o -> values.add(o.getData().get(colIndex)));
            }
            // 多选基础资料取值字段
            if (property instanceof MulBasedataProp) {
                MulBasedataProp basedataProp = (MulBasedataProp) property;
                // Multi-select: the cell is split on ";" with no trimming, so "A;B" adds "A" and
                // "B", "A; B" adds "A" and " B", and "A;;B" also adds an empty string.
                bizDataEntList.stream()
                        .filter(o -> StringUtils.isNotEmpty(o.getData().get(colIndex)))
                        .forEach(o -> values.addAll(Arrays.asList(o.getData().get(colIndex).split(";"))));
                baseEntityId = basedataProp.getBaseEntityId();
                displayProp.value = basedataProp.getDisplayProp();
            }
            // An empty map is still stored so that convertToModelValue's baseDataMap.get(propName)
            // finds a map rather than null when no row had a value.
            if (StringUtils.isEmpty(baseEntityId) || StringUtils.isEmpty(displayProp.value) || values.isEmpty()) {
                map.put(propName, Maps.newHashMap());
                continue;
            }
            MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType(baseEntityId);

            // 调整查询名称字段为编号后
            String oriProp = bdQueryPropMap != null ? bdQueryPropMap.get(propName) : null;
            if (oriProp != null) {
                displayProp.value = oriProp;
            }
            // 获取基础资料表数据
            QFilter valueFilter = new QFilter(displayProp.value, "in", values);

            // 基础资料权限控制条件，配置的回调实现类型，需要提供权限控制条件
            QFilter[] allFilter = {valueFilter};
            // permissionHandlerMap is dereferenced unconditionally, so it must be non-null even
            // when no column has a handler.
            IPermissionHandler permissionHandler = permissionHandlerMap.get(propName);
            if (permissionHandler != null) {
                // The handler's filters are placed ahead of the value filter, and all of them are
                // passed to the one query.
                QFilter[] permissionFilter = permissionHandler.getPermissionFilter();
                allFilter = ArrayUtils.addAll(permissionFilter, allFilter);
            }
            // 历史数据默认只取当前版本、去掉业务状态为-1数据
            if (dataEntityType.getProperty("iscurrentversion") != null) {
                allFilter = ArrayUtils.addAll(allFilter, new QFilter[]{new QFilter("iscurrentversion", "=", Boolean.TRUE), new QFilter("datastatus", "!=", "-1")});
            }
            SWCDataServiceHelper serviceHelper = new SWCDataServiceHelper(baseEntityId);
            DynamicObject[] objects = serviceHelper.query(SWCHisBaseDataHelper.getSelectProperties(baseEntityId), allFilter);
            // Records that share a key value keep the first one queried; the list-based overload
            // groups them instead.
            Map<String, DynamicObject> dbData = Arrays.stream(objects).collect(Collectors.toMap(o -> o.getString(displayProp.value), Function.identity(), (first, next) -> first));
            // putIfAbsent keeps the first queried map if two columns map to the same field key.
            // The empty-map branch above uses put and does overwrite.
            map.putIfAbsent(propName, dbData);
        }

        return map;
    }

    /**
     * 转换基础数据类型字段为kd.swc.hsbp.business.imports.perm.IPermissionHandler定义的权限条件(兼容动态单据更新)
     *
     * @param bizDataEntList  单据基本信息
     * @param colKeyIndexMap  字段、基础资料字段明细字段默认值属性-对应的列Index
     * @param bdQueryPropMap  需要通过非名称字段查询的字段
     * @param permissionHandlerMap 需要获取缓存的权限控制
     * @return <基础资料字段-基础资料字段值(name字段)，基础资料记录>
     * @deprecated 建议使用kd.swc.hsbp.business.imports.converter包下DataConverter转换工具类
     */
    @SdkDeprecated
    public static Map<String, Map<String, List<DynamicObject>>> loadBaseDataWithPermission(List<ImportEntRowEntity> bizDataEntList,
                                                                                    Map<Integer, String> colKeyIndexMap,
                                                                                    Map<String, Map<String, Object>> entryEntityPropMap,
                                                                                    Map<String, String> bdQueryPropMap, Map<String, IPermissionHandler> permissionHandlerMap) {
        // Passes a null queryAllKeySet, so every column gets the enable and status filters
        // whenever the entity selects those properties.
        return loadBaseDataWithPermission(bizDataEntList, colKeyIndexMap, entryEntityPropMap, bdQueryPropMap, permissionHandlerMap, null);
    }

    /**
     * 转换基础数据类型字段为kd.swc.hsbp.business.imports.perm.IPermissionHandler定义的权限条件(兼容动态单据更新)
     *
     * @param bizDataEntList  单据基本信息
     * @param colKeyIndexMap  字段、基础资料字段明细字段默认值属性-对应的列Index
     * @param bdQueryPropMap  需要通过非名称字段查询的字段
     * @param permissionHandlerMap 需要获取缓存的权限控制
     * @return <基础资料字段-基础资料字段值(name字段)，基础资料记录>
     * @deprecated 建议使用kd.swc.hsbp.business.imports.converter包下DataConverter转换工具类
     */
    @SdkDeprecated
    public static Map<String, Map<String, List<DynamicObject>>> loadBaseDataWithPermission(List<ImportEntRowEntity> bizDataEntList,
                                                                                    Map<Integer, String> colKeyIndexMap,
                                                                                    Map<String, Map<String, Object>> entryEntityPropMap,
                                                                                    Map<String, String> bdQueryPropMap,
                                                                                    Map<String, IPermissionHandler> permissionHandlerMap,
                                                                                    Set<String> queryAllKeySet) {
        // Field metadata comes from plain descriptor maps (keys "type", "baseEntityId",
        // "displayProp") instead of an IDataModel, so dynamic forms without a model can use it.
        Map<String, Map<String, List<DynamicObject>>> map = new HashMap<>();

        for (Map.Entry<Integer, String> entry : colKeyIndexMap.entrySet()) {
            int colIndex = entry.getKey();
            String propName = entry.getValue();
            Map<String, Object> property = entryEntityPropMap.get(propName);
            // Columns without a descriptor are skipped and get no entry in the result.
            if (property == null) {
                continue;
            }

            // A missing "type" becomes the text "null", which matches neither base-data type, so
            // that column is skipped.
            String type = String.valueOf(property.get("type"));
            // 只处理基础资料与多选基础资料字段
            if (!("BasedataProp".equals(type) || "MulBasedataProp".equals(type))) {
                continue;
            }

            // 获取db基础资料
            String baseEntityId = null;
            StringHolder displayProp = new StringHolder();
            Set<String> values = new HashSet<>();
            // 基础资料取值字段
            if ("BasedataProp".equals(type)) {
                // String.valueOf turns a missing "baseEntityId" or "displayProp" into the text
                // "null", which is not empty and so passes the emptiness check below.
                baseEntityId = String.valueOf(property.get("baseEntityId"));
                displayProp.value = String.valueOf(property.get("displayProp"));
                bizDataEntList.stream()
                        .filter(o -> StringUtils.isNotEmpty(o.getData().get(colIndex)))
                        .forEach(o -> values.add(o.getData().get(colIndex)));
            }
            // 多选基础资料取值字段
            if ("MulBasedataProp".equals(type)) {
                // Same ";" split as the model-based overload, with no trimming of the parts.
                bizDataEntList.stream()
                        .filter(o -> StringUtils.isNotEmpty(o.getData().get(colIndex)))
                        .forEach(o -> values.addAll(Arrays.asList(o.getData().get(colIndex).split(";"))));
                baseEntityId = String.valueOf(property.get("baseEntityId"));
                displayProp.value = String.valueOf(property.get("displayProp"));
            }
            if (StringUtils.isEmpty(baseEntityId) || StringUtils.isEmpty(displayProp.value) || values.isEmpty()) {
                map.put(propName, Maps.newHashMap());
                continue;
            }
            MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType(baseEntityId);

            // 调整查询名称字段为编号后
            String oriProp = bdQueryPropMap != null ? bdQueryPropMap.get(propName) : null;
            if (oriProp != null) {
                displayProp.value = oriProp;
            }
            // 获取基础资料表数据
            QFilter valueFilter = new QFilter(displayProp.value, "in", values);

            // 基础资料权限控制条件，配置的回调实现类型，需要提供权限控制条件
            QFilter[] allFilter = {valueFilter};
            // As in the model-based overload, permissionHandlerMap must not be null.
            IPermissionHandler permissionHandler = permissionHandlerMap.get(propName);
            if (permissionHandler != null) {
                QFilter[] permissionFilter = permissionHandler.getPermissionFilter();
                allFilter = ArrayUtils.addAll(permissionFilter, allFilter);
            }
            // 历史数据默认只取当前版本、去掉业务状态为-1数据
            if (dataEntityType.getProperty("iscurrentversion") != null) {
                allFilter = ArrayUtils.addAll(allFilter, new QFilter[]{new QFilter("iscurrentversion", "=", Boolean.TRUE), new QFilter("datastatus", "!=", "-1")});
            }
            // Comma-separated property list that is both selected and searched for the enable and
            // status fields.
            String props = SWCHisBaseDataHelper.getSelectProperties(baseEntityId);
            // Field keys in queryAllKeySet skip the enable and status filters, so disabled or
            // unaudited records are loaded for them too. A null set exempts no field.
            if (queryAllKeySet == null || !queryAllKeySet.contains(propName)) {
                // 只查询可用且已审核的数据
                if (props.contains(",enable,") || props.startsWith("enable,") || props.endsWith(",enable")) {
                    // The value "1" is compared as text, matching how the filter is built.
                    allFilter = ArrayUtils.addAll(allFilter, new QFilter[]{new QFilter("enable", "=", "1")});
                }
                // Same whole-entry test for "status", which is then restricted to the value "C".
                if (props.contains(",status,") || props.startsWith("status,") || props.endsWith(",status")) {
                    allFilter = ArrayUtils.addAll(allFilter, new QFilter[]{new QFilter("status", "=", "C")});
                }
            }

            SWCDataServiceHelper serviceHelper = new SWCDataServiceHelper(baseEntityId);
            DynamicObject[] objects = serviceHelper.query(props, allFilter);
            // Records that share a key value are grouped into lists, where the model-based overload
            // keeps the first.
            Map<String, List<DynamicObject>> dbData = convertToMap(displayProp, objects);
            map.putIfAbsent(propName, dbData);
        }

        return map;
    }

    /**
     * Reads displayProp.value at call time, so any override from bdQueryPropMap is the grouping
     * key. For example, two records whose key value is "X" give "X" → [first, second], in query
     * order. A null array yields an empty map.
     */
    private static Map<String, List<DynamicObject>> convertToMap(StringHolder displayProp, DynamicObject[] objects) {
        Map<String, List<DynamicObject>> dbData = new HashMap<>(16);
        if (objects == null) {
            return dbData;
        }

        for (DynamicObject obj : objects) {
            String propKey = obj.getString(displayProp.value);
            List<DynamicObject> datas = dbData.get(propKey);
            if (datas == null) {
                datas = new ArrayList<>(10);
                dbData.put(propKey, datas);
            }

            datas.add(obj);
        }

        return dbData;

    }


    /**
     * 转换字段值为对应的模型值(动态单据使用)
     *
     * @param bizDataEntList  单据基本信息
     * @param colIdMap        列编码
     * @param baseDataMap     基础资料数据
     * @param entryEntityPropMap    字段明细属性
     * @return                空Map，字段模型值填入各行的dataMap
     */
    public static Map<String, Map<String, Object>> convertToModelValue(List<ImportEntRowEntity> bizDataEntList,
                                                                       Map<String, Integer> colIdMap,
                                                                       Map<String, Map<String, DynamicObject>> baseDataMap,
                                                                       Map<String, Map<String, Object>> entryEntityPropMap) {
        // Never populated; converted values go only into each row's dataMap.
        Map<String, Map<String, Object>> map = Maps.newHashMap();
        for (ImportEntRowEntity cellrowEntity : bizDataEntList) {
            Map<Integer, String> cellrow = cellrowEntity.getData();
            // Rows built with the no-arg ImportEntRowEntity constructor have a null dataMap until
            // setDataMap is called, and putIfAbsent below would then throw.
            Map<String, Object> rowData = cellrowEntity.getDataMap();

            for (Map.Entry<String, Integer> keyIndexEntry : colIdMap.entrySet()) {
                String propName = keyIndexEntry.getKey();
                Map<String, Object> property = entryEntityPropMap.get(propName);
                if (property == null) {
                    continue;
                }

                String type = String.valueOf(property.get("type"));
                Integer colIndex = keyIndexEntry.getValue();
                // A column missing from the row yields null and is handled like an empty cell.
                String cellValue = cellrow.get(colIndex);
                Object cellObject = cellValue;
                // Non-empty cells of any other type, including MulBasedataProp, are stored as the
                // raw string.
                if (StringUtils.isNotEmpty(cellValue)) {
                    if ("DecimalProp".equals(type)) {
                        // 获取decimal属性
                        DecimalConverter converter = new DecimalConverter(String.valueOf(property.get("dataScope")), (int) property.get("precision"), (int) property.get("scale"));
                        cellObject = converter.convert(cellValue);
                    }
                    if ("ComboProp".equals(type)) {
                        // Matches on the localized display name. When nothing matches, null is
                        // stored for the field.
                        ValueMapItem valueMapItem = getComboItemByLocaleValue(cellValue, (List<ValueMapItem>) property.get("comboItems"));
                        cellObject = valueMapItem == null ? null : valueMapItem.getValue();
                    }
                    if ("BasedataProp".equals(type)) {
                        // Requires an entry in baseDataMap for every base-data column that has a
                        // non-empty cell, otherwise a NullPointerException follows; an unmatched
                        // cell value stores null.
                        cellObject = baseDataMap.get(propName).get(cellValue);
                    }
                    if ("DateProp".equals(type)) {
                        // An unparseable date is logged, and null is stored.
                        cellObject = getDateValue(cellValue, (DateFormat) property.get("dateFormat"));
                    }
                    // A value already in dataMap is kept, so the first write wins. HashMap's
                    // putIfAbsent does replace an existing null, though.
                    rowData.putIfAbsent(propName, cellObject);
                } else {
                    // Fallback for an empty base-data cell whose key does not itself end in
                    // "_name": the companion "_name" column's text is looked up in that column's
                    // base-data map. If baseDataMap has no such entry, the field is left unset.
                    if ("BasedataProp".equals(type) && !propName.endsWith(SUFFIX_NAME)){
                        Integer nameColIndex = colIdMap.get(propName + SUFFIX_NAME);
                        String nameCellValue = cellrow.get(nameColIndex);
                        Map<String, DynamicObject> namebdMap = baseDataMap.get(propName + SUFFIX_NAME);
                        if (namebdMap != null) {
                            cellObject = namebdMap.get(nameCellValue);
                            rowData.putIfAbsent(propName, cellObject);
                        }
                    }
                }

            }
        }
        // Always the empty map created above.
        return map;
    }

    /**
     * 转换字段值为对应的模型值(动态单据使用)
     *
     * @param bizDataEntList  单据基本信息
     * @param colIdMap        列编码
     * @param baseDataMap     基础资料数据
     * @param model           单据模型
     * @return                空Map，字段模型值填入各行的dataMap
     */
    public static Map<String, Map<String, Object>> convertToModelValue(List<ImportEntRowEntity> bizDataEntList,
                                                                       Map<String, Integer> colIdMap,
                                                                       Map<String, Map<String, DynamicObject>> baseDataMap,
                                                                       IDataModel model) {
        // Unlike the descriptor-based overload, empty cells leave dataMap untouched; there is no
        // "_name" fallback.
        Map<String, Map<String, Object>> map = Maps.newHashMap();
        for (ImportEntRowEntity cellrowEntity : bizDataEntList) {
            Map<Integer, String> cellrow = cellrowEntity.getData();
            Map<String, Object> rowData = cellrowEntity.getDataMap();
            for (Map.Entry<String, Integer> keyIndexEntry : colIdMap.entrySet()) {
                String propName = keyIndexEntry.getKey();
                // An unknown key yields null, which matches no instanceof check, so the raw string
                // is stored.
                DynamicProperty property = (DynamicProperty) model.getProperty(propName);
                Integer colIndex = keyIndexEntry.getValue();
                String cellValue = cellrow.get(colIndex);
                Object cellObject = cellValue;
                if (StringUtils.isNotEmpty(cellValue)) {
                    if (property instanceof DecimalProp) {
                        DecimalProp decimalProp = (DecimalProp) property;
                        // Scale and precision come straight from the model's DecimalProp instead
                        // of a descriptor map.
                        DecimalConverter converter = new DecimalConverter(decimalProp.getDataScope(),
                                decimalProp.getPrecision(), decimalProp.getScale());
                        cellObject = converter.convert(cellValue);
                    }
                    if (property instanceof ComboProp) {
                        ComboProp comboProp = (ComboProp) property;
                        ValueMapItem valueMapItem = getComboItemByLocaleValue(cellValue, comboProp);
                        cellObject = valueMapItem == null ? null : valueMapItem.getValue();
                    }
                    if (property instanceof BasedataProp) {
                        // The same rule as the descriptor overload applies: baseDataMap must hold
                        // a map for this field, and an unmatched value stores null.
                        cellObject = baseDataMap.get(propName).get(cellValue);
                    }
                    if (property instanceof DateProp) {
                        DateProp dateProp = (DateProp) property;
                        cellObject = getDateValue(cellValue, dateProp);
                    }
                    // The first write wins here too, as in the descriptor-based overload.
                    rowData.putIfAbsent(propName, cellObject);
                }

            }
        }
        return map;
    }

    /**
     * Uses the format configured on the date property. Failures are logged and turned into null
     * rather than thrown.
     */
    private static Object getDateValue(String cellValue, DateProp dateProp) {
        DateFormat df = dateProp.getDateFormat();
        try {
            // DateFormat.parse reads from the start of the text and can succeed while leaving
            // trailing characters unread.
            return df.parse(cellValue);
        } catch (ParseException e) {
            LOGGER.error("parseDateValue error...", e);
        }
        return null;
    }

    /**
     * Public variant for callers holding a DateFormat from a descriptor map; it returns null on
     * ParseException.
     */
    public static Object getDateValue(String cellValue, DateFormat df) {
        try {
            return df.parse(cellValue);
        } catch (ParseException e) {
            LOGGER.error("parseDateValue error...", e);
        }
        return null;
    }

    /**
     * Linear scan by localized name; the first matching item wins, and null is returned when none
     * matches.
     */
    private static ValueMapItem getComboItemByLocaleValue(String value, ComboProp comboProp) {
        for (ValueMapItem comboItem : comboProp.getComboItems()) {
            if (StringUtils.equals(comboItem.getName().getLocaleValue(), value)) {
                return comboItem;
            }
        }
        return null;
    }

    /**
     * 通过名称获取可选项对象
     * @param value 可选项名称
     * @param comboItems 可选项集合
     * @return 可选项对象
     * @deprecated 建议使用kd.swc.hsbp.business.imports.converter包下DataConverter转换工具类
     */
    @SdkDeprecated
    public static ValueMapItem getComboItemByLocaleValue(String value, List<ValueMapItem> comboItems) {
        // comboItems must be non-null; the first item whose localized name equals value is
        // returned, otherwise null.
        for (ValueMapItem comboItem : comboItems) {
            if (StringUtils.equals(comboItem.getName().getLocaleValue(), value)) {
                return comboItem;
            }
        }
        return null;
    }
}
