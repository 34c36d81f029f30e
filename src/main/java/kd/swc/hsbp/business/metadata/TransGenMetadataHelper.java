/*
 * Turns a transfer scheme record into a generated base-data metadata definition. genMetadata
 * copies the scheme header into the base parameters and fetches item details per item type through
 * TranItemService. It then adds the fixed calpersonid, caltaskid and currency fields, fills in
 * missing property and suffix values on the item entries, and builds one field per item whose
 * detail was found. The collected suffix set is passed along in the base parameters. After
 * generation succeeds, a first-time run also creates database indexes on the two id columns
 * through TableUtils.
 */
package kd.swc.hsbp.business.metadata;

import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.exception.KDBizException;
import kd.bos.isv.ISVService;
import kd.sdk.swc.hsas.service.spi.TranItemService;
import kd.swc.hsbp.common.metadata.enums.MetadataGenTypeEnum;
import kd.swc.hsbp.common.metadata.vo.BaseParam;
import kd.swc.hsbp.common.metadata.vo.FieldParam;
import kd.swc.hsbp.common.metadata.vo.MetadataGenParam;
import kd.swc.hsbp.common.metadata.vo.MetadataGenResult;
import kd.swc.hsbp.common.util.SWCStringUtils;

import org.jetbrains.annotations.NotNull;

/**
 * 根据转换方案生成元数据
 */
public class TransGenMetadataHelper {
    /**
     * 生成基础资料元数据
     *
     * @param transch
     */
    public static void genMetadata(DynamicObject transch, boolean isFirstGen) {
        // The field list starts empty. The three fixed fields are added first with indexes 1 to 3,
        // and item fields follow from 1000.
        MetadataGenParam metadataGenParam = new MetadataGenParam();
        BaseParam baseParam = new BaseParam();
        metadataGenParam.setBaseParam(baseParam);
        metadataGenParam.setFieldParamList(new ArrayList<>(16));
        setMainInfo(transch, baseParam);
        //获取项目信息
        Map<String, Map<Long, Map<String, Object>>> itemTypeDetailMap = getItemInfo(transch);

        // Adds calpersonid, caltaskid and currency ahead of all item fields.
        addCalpersonAndCalTaskField(metadataGenParam);

        DynamicObjectCollection itementrys = transch.getDynamicObjectCollection("itementry");
        // Entries without a property must be collected before setPropertyAndSuffix fills them in,
        // because afterwards none would be empty.
        List<DynamicObject> needSetEntrys = itementrys.stream()
                .filter(item -> SWCStringUtils.isEmpty(item.getString("property"))).collect(Collectors.toList());
        // Mutates the entries in place, so the suffix set and the field parameters built below see
        // the assigned values.
        setPropertyAndSuffix(itementrys, needSetEntrys);

        // Computed after assignment so that newly assigned suffixes are included; repeated
        // suffixes collapse into one set entry.
        Set<String> suffixs = itementrys.stream()
                .filter(item -> SWCStringUtils.isNotEmpty(item.getString("suffix")))
                .map(item -> item.getString("suffix")).collect(Collectors.toSet());
        baseParam.setSuffixs(suffixs);

        // The index advances only when a field is actually added, so skipped items leave no gaps
        // and item fields stay after the fixed fields.
        int index = 1000;
        for (DynamicObject itemEntry : itementrys) {
            String itemtype = itemEntry.getString("itemtype");
            Map<Long, Map<String, Object>> itemDetailMap = itemTypeDetailMap.get(itemtype);
            // Items whose type or id returned no detail are skipped and get no field.
            if (itemDetailMap != null) {
                Map<String, Object> itemDetail = itemDetailMap.get(itemEntry.getLong("item.id"));
                if (itemDetail != null) {
                    FieldParam fieldParam = getFieldParam(itemEntry, itemDetail, index);
                    metadataGenParam.getFieldParamList().add(fieldParam);
                    index++;
                }
            }
        }
        //生成元数据
        MetadataGenResult result =
                new DynamicMetadataApplicationServiceImpl().generate(metadataGenParam);
        // Any failure aborts with the collected messages before any index is created.
        if (!result.isSuccess()) {
            throw new KDBizException(result.getMsgList().toString());
        }
        // Indexes are created only on the first generation. The entity type is read from
        // EntityMetadataCache by the scheme number.
        if (isFirstGen) {
            BasedataEntityType dataEntityType =
                    (BasedataEntityType) EntityMetadataCache.getDataEntityType(transch.getString("number"));
            String entityNumber = transch.getString("number");

            //添加索引 calpersonid caltaskid
            addIndex(dataEntityType, "calpersonid", entityNumber);
            addIndex(dataEntityType, "caltaskid", entityNumber);
        }
    }

    /**
     * Uses the entity's table alias and the property's column alias as physical names, and always
     * targets the swc route.
     */
    private static void addIndex(BasedataEntityType dataEntityType, String field, String entityNumber) {
        String tableName = dataEntityType.getAlias();
        DynamicProperty property = dataEntityType.getProperty(field);
        String fieldName = property.getAlias();
        TableUtils.addIndexOnTable("swc", tableName, fieldName, entityNumber, field);
    }

    @NotNull
    private static FieldParam getFieldParam(DynamicObject itemEntry, Map<String, Object> itemDetail, int index) {
        FieldParam fieldParam = new FieldParam();
        String name = itemEntry.getString("item.name");
        String suffix = itemEntry.getString("suffix");
        fieldParam.setNumber(itemEntry.getString("property"));
        String storagetype = (String) itemDetail.get("storagetype");
        Integer scale = (Integer) itemDetail.get("scale");
        Integer datalength = (Integer) itemDetail.get("datalength");
        String type = getFieldType(storagetype);
        fieldParam.setType(type);
        fieldParam.setIsv(ISVService.getISVInfo().getId());
        fieldParam.setContainerNumber("fs_baseinfo");
        fieldParam.setName(name);
        fieldParam.setIndex(index);
        //添加字段规则
        Map<String, Object> fieldRuleMap = addFieldRule(type, scale, suffix, datalength);
        fieldParam.setFieldRuleMap(fieldRuleMap);
        return fieldParam;
    }

    @NotNull
    private static Map<String, Map<Long, Map<String, Object>>> getItemInfo(DynamicObject transch) {
        DynamicObjectCollection itemEntrys = transch.getDynamicObjectCollection("itementry");
        Map<String, List<Long>> classItemIds = itemEntrys.stream()
                .collect(Collectors.groupingBy(e -> e.getString("itemtype"),
                        Collectors.mapping(e -> e.getLong("item.id"), Collectors.toList())));
        Map<String, Map<Long, Map<String, Object>>> itemTypeDetailMap = new HashMap<>(16);
        for (Map.Entry<String, List<Long>> entry : classItemIds.entrySet()) {
            String itemType = entry.getKey();
            List<Long> itemIds = entry.getValue();
            TranItemService instance = TranItemService.getInstance(itemType);
            Map<Long, Map<String, Object>> itemInfo = instance.getItemInfo(itemIds);
            itemTypeDetailMap.put(itemType, itemInfo);
        }
        return itemTypeDetailMap;
    }

    /**
     * 字段类型对应关系
     *
     * @param storagetype
     * @return
     */
    private static String getFieldType(String storagetype) {
        // An unknown or null storage type falls back to TextField.
        String type = "TextField";
        if (SWCStringUtils.equals(storagetype, "text")) {
            type = "TextField";
        } else if (SWCStringUtils.equals(storagetype, "num")) {
            type = "DecimalField";
        } else if (SWCStringUtils.equals(storagetype, "date")) {
            type = "DateField";
        } else if (SWCStringUtils.equals(storagetype, "amount")) {
            type = "AmountField";
        }
        return type;
    }

    private static Map<String, Object> addFieldRule(String type, Integer scale, String suffix, Integer datalength) {
        Map<String, Object> fieldRuleMap = Maps.newHashMapWithExpectedSize(16);
        fieldRuleMap.put("MustInput", false);
        if (SWCStringUtils.equals("DecimalField", type) ||
                SWCStringUtils.equals("AmountField", type)) {
            // For example, scale 12 gives Scale 12 and Precision 25, since 12 + 13 exceeds 23,
            // while scale 5 gives Precision 23. A missing or non-positive scale gives Scale 10 and
            // Precision 23.
            if (scale != null && scale > 0) {
                fieldRuleMap.put("Scale", scale);
                fieldRuleMap.put("Precision", (scale + 13 > 23) ? scale + 13 : 23);
            } else {
                fieldRuleMap.put("Precision", 23);
                fieldRuleMap.put("Scale", 10);
            }
            fieldRuleMap.put("EnableNull", true);
            fieldRuleMap.put("ZeroShow", true);
        }
        if (SWCStringUtils.equals("TextField", type)) {
            // MaxLength is never below 255. For example, datalength 100 gives 255 and datalength
            // 500 gives 500.
            if (datalength != null && datalength > 0) {
                fieldRuleMap.put("MaxLength", datalength > 255 ? datalength : 255);
            } else {
                fieldRuleMap.put("MaxLength", 255);
            }
            fieldRuleMap.put("MinLength", 0);
        }
        if (SWCStringUtils.equals("AmountField", type)) {
            // Ties amount fields to the fixed currency field added by addCalpersonAndCalTaskField.
            fieldRuleMap.put("currencyFieldKey", "currency");
        }
        // Entries without a suffix get no Suffix rule.
        if (SWCStringUtils.isNotEmpty(suffix)) {
            fieldRuleMap.put("Suffix", suffix);
        }
        return fieldRuleMap;
    }

    /**
     * 设置基础信息
     *
     * @param transch
     * @param baseParam
     */
    private static void setMainInfo(DynamicObject transch, BaseParam baseParam) {
        // Number and name come from the scheme; the type, model type, app and the two ids set
        // below are the same for every scheme.
        baseParam.setMetadataNumber(transch.getString("number"));
        baseParam.setMetadataName(transch.getString("name"));
        baseParam.setType(MetadataGenTypeEnum.NORMAL_METADATA);
        baseParam.setModelType("BaseFormModel");
        baseParam.setAppId("hsas");
        baseParam.setBizUnitId("58ZGM8YKL=XY");//业务单元
        baseParam.setParentId("2=GA78D6PP3F");//分组
    }

    // add field of calpersonid,caltaskid
    private static void addCalpersonAndCalTaskField(MetadataGenParam metadataGenParam) {
        // Indexes 1, 2 and 3 keep these fields ahead of item fields, which start at 1000. Their
        // names are loaded as localized resources.
        FieldParam fieldParam = new FieldParam();
        fieldParam.setName(ResManager.loadKDString("核算名单ID", "TransGenMetadataHelper_0", "swc-hsbp-business"));
        fieldParam.setNumber("calpersonid");
        fieldParam.setType("BigIntField");
        fieldParam.setIsv(ISVService.getISVInfo().getId());
        fieldParam.setContainerNumber("fs_baseinfo");
        fieldParam.setIndex(1);
        Map<String, Object> fieldRuleMap = Maps.newHashMapWithExpectedSize(4);
        fieldRuleMap.put("MustInput", false);
        fieldParam.setFieldRuleMap(fieldRuleMap);
        metadataGenParam.getFieldParamList().add(fieldParam);
        FieldParam taskFieldParam = new FieldParam();
        taskFieldParam.setName(ResManager.loadKDString("核算任务ID", "TransGenMetadataHelper_1", "swc-hsbp-business"));
        taskFieldParam.setNumber("caltaskid");
        taskFieldParam.setType("BigIntField");
        taskFieldParam.setIsv(ISVService.getISVInfo().getId());
        taskFieldParam.setContainerNumber("fs_baseinfo");
        taskFieldParam.setIndex(2);
        Map<String, Object> taskFieldRuleMap = Maps.newHashMapWithExpectedSize(4);
        taskFieldRuleMap.put("MustInput", false);
        taskFieldParam.setFieldRuleMap(taskFieldRuleMap);
        metadataGenParam.getFieldParamList().add(taskFieldParam);

        //add currency field
        FieldParam currencyField = new FieldParam();
        currencyField.setName(ResManager.loadKDString("币种", "TransGenMetadataHelper_2", "swc-hsbp-business"));
        currencyField.setNumber("currency");
        currencyField.setType("CurrencyField");
        currencyField.setIsv(ISVService.getISVInfo().getId());
        currencyField.setContainerNumber("fs_baseinfo");
        currencyField.setIndex(3);
        Map<String, Object> currencyFieldRuleMap = Maps.newHashMapWithExpectedSize(4);
        currencyFieldRuleMap.put("MustInput", false);
        currencyField.setFieldRuleMap(currencyFieldRuleMap);
        metadataGenParam.getFieldParamList().add(currencyField);
    }

    // set property and suffix for itementry
    private static void setPropertyAndSuffix(DynamicObjectCollection itementrys, List<DynamicObject> needSetEntrys) {
        // Groups the already numbered entries by suffix, using a single space as the key for
        // entries without one. The space sorts before letters, so the last sorted key is the
        // highest suffix in use.
        Map<String, List<DynamicObject>> suffixItemMap = itementrys.stream()
                .filter(item -> SWCStringUtils.isNotEmpty(item.getString("property")))
                .collect(Collectors.groupingBy(item -> SWCStringUtils.isEmpty(item.getString(
                        "suffix")) ? " " : item.getString("suffix")));
        // init property index and suffix index: new properties continue after the highest
        // numbered one, so the gap a deleted entry leaves repeats no name.
        long propertyIndex = itementrys.stream().map(item -> item.getString("property"))
                .filter(property -> property != null && property.matches("item\\d+"))
                .mapToLong(property -> Long.parseLong(property.substring(4)) + 1).max().orElse(0L);
        List<String> sortedSuffixes =
                suffixItemMap.keySet().stream().sorted().collect(Collectors.toList());

        String lastSuffix = " ";
        // Slot counter for the current suffix group, starting one past its present size. Once it
        // passes 75 the group counts as full.
        int tableitemSize = 1; //初始值为1 不为0
        if (!sortedSuffixes.isEmpty()) {
            lastSuffix = sortedSuffixes.get(sortedSuffixes.size() - 1);
            tableitemSize = suffixItemMap.get(lastSuffix).size() + 1;
        }
        //start set property and suffix
        for (DynamicObject needSetEntry : needSetEntrys) {
            // For example, if suffix a already holds 75 entries, the counter starts at 76, so the
            // first new entry moves to b and the counter resets. The unsuffixed group rolls over
            // to a.
            if (tableitemSize > 75) {
                tableitemSize = 1;
                if (SWCStringUtils.equals(" ", lastSuffix)) {
                    lastSuffix = "a";
                } else {
                    lastSuffix = String.valueOf((char) (lastSuffix.charAt(0) + 1));
                }
            }
            needSetEntry.set("property", "item" + (propertyIndex++));
            tableitemSize++;
            // Entries that stay in the unsuffixed group keep their suffix empty.
            if (!SWCStringUtils.equals(" ", lastSuffix)) {
                needSetEntry.set("suffix", lastSuffix);
            }
        }
    }

}
