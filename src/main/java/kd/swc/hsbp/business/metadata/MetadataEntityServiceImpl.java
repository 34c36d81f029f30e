/*
 * Services for the developer portal and design metadata. saveAppUnit rebinds a form to a business
 * unit: it deletes the form's old unit-relation rows, then writes one new row. getIsvExtAppInfo
 * finds the extension sub-app an ISV already owns for a source app. getNewExtAppMeta builds an
 * unsaved app record cloned from the source app, with a derived number and inheritance path, and
 * saveExtAppMeta persists it. The remaining methods pass straight through to MetadataUtils or the
 * entity metadata cache.
 */
package kd.swc.hsbp.business.metadata;

import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicLocaleProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.devportal.common.util.AppUtils;
import kd.bos.entity.AppInfo;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.devportal.AppFunctionPacketElement;
import kd.bos.entity.property.MuliLangTextProp;
import kd.bos.isv.ISVService;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.devportal.AppMetadata;
import kd.bos.metadata.devportal.AppReader;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.ISVServiceHelper;
import kd.bos.servicehelper.devportal.AppMetaServiceHelper;
import kd.bos.servicehelper.devportal.BizAppServiceHelp;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.swc.hsbp.common.util.SWCStringUtils;

public class MetadataEntityServiceImpl {
    /**
     * Entity and field names shared by the ISV lookup and the extension-app builder below.
     */
    public static final String ENTITY_BOS_DEVPORTAL_BIZAPP = "bos_devportal_bizapp";
    public static final String FIELD_INHERITPATH = "inheritpath";
    public static final String FIELD_INDUSTRY_ID = "industry_id";
    private static final Log LOG = LogFactory.getLog(MetadataEntityServiceImpl.class);
    private static final String DEFAULT_UNIT_NUMBER = "_default";

    private final String DEFAULT_UNIT_NAME = ResManager
        .loadKDString("默认分组", "MetadataEntityServiceImpl_0","hdtc-hrdbs-business");

    /**
     * 添加或修改业务单元
     *
     * @param formId   功能表单ID
     * @param bizUnitId 业务单元ID
     */
    public void saveAppUnit(String formId, String bizUnitId, String bizAppId) {
        // The order matters: deleting first leaves exactly one relation row per form after the
        // save.
        LOG.info("save biz unit start, formId = {}, bizUnitId = {}, bizAppId = {}", formId, bizUnitId, bizAppId);
        deleteBizUnit(formId);
        saveBizUnit(formId, bizUnitId, bizAppId);
        saveAppMeta(bizUnitId, bizAppId);
    }

    /**
     * 保存业务单元与功能表单的关系
     *
     * @param formId    功能表单ID
     * @param bizUnitId 业务单元ID
     * @param bizAppId  应用ID
     */
    private void saveBizUnit(String formId, String bizUnitId, String bizAppId) {
        DynamicObject dObject = BusinessDataServiceHelper.newDynamicObject("bos_devportal_unitrelform");
        //应用
        dObject.set("bizapp", bizAppId);
        //业务单元
        dObject.set("bizunit", bizUnitId);
        //功能表单
        dObject.set("form", formId);
        SaveServiceHelper.save(new DynamicObject[]{dObject});
    }

    /**
     * 保存应用分组
     *
     * @param bizUnitId 业务单元
     * @param bizAppId 应用
     */
    private void saveAppMeta(String bizUnitId, String bizAppId) {
        // The loop leaves as soon as a function packet's id equals bizUnitId; nothing is written
        // either way.
        AppMetadata appMetadata = AppMetaServiceHelper.loadAppMetadataById(bizAppId);
        List<AppFunctionPacketElement> appFunctionPackets = appMetadata.getAppFunctionPackets();
        for (AppFunctionPacketElement appFunctionPacket : appFunctionPackets) {
            if (SWCStringUtils.equals(bizUnitId, appFunctionPacket.getId())) {
                return;
            }
        }
    }
    
    /**
     * 删除旧的应用分组关系
     *
     * @param formId
     */
    private void deleteBizUnit(String formId) {
        // Removes every relation row for the form, whichever app or unit it pointed to.
        QFilter formIdQFilter = new QFilter("form", "=", formId);
        QFilter[] filters = new QFilter[]{formIdQFilter};
        DeleteServiceHelper.delete("bos_devportal_unitrelform", filters);

    }

    public Map<String, Object> save(Map<String, Object> metadataMap) {
        return MetadataUtils.save(metadataMap);
    }

    /**
     * 获取扩展元数据对象编号
     *
     * @param entityNumber
     * @return
     */
    public String getExtMetaObject(String entityNumber) {
        return MetadataUtils.getExtMetaNumber(entityNumber);
    }

    /**
     * 获取实体元数据
     *
     * @param entityNumber
     * @return
     */
    public Map<String, Object> getDesignMetadata(String entityNumber) {
        return MetadataUtils.getDesignerMetadata(entityNumber);
    }

    /**
     * 创建空白模型
     *
     * @return
     */
    public Map<String, Object> createDesignMetadata(Map<String, Object> param) {
        return MetadataUtils.createBlankModel(param);
    }

    /**
     * 获取应用信息
     *
     * @param id 实体id
     * @return
     */
    public AppInfo getAppInfoByEntityId(String id) {
        // The entity id must resolve in the metadata cache, or dataEntityType is null and the next
        // line throws.
        MainEntityType dataEntityType = EntityMetadataCache.getDataEntityTypeById(id);
        return EntityMetadataCache.getAppInfo(dataEntityType.getAppId());
    }

    /**
     * 判断元数据是否存在
     *
     * @param entityNumber 元数据编码
     * @return Boolean
     */
    public boolean isExists(String entityNumber) {
        return MetadataUtils.checkNumber(entityNumber);
    }

    /**
     * * 获取isv子应用信息，若不存在则返回空
     *
     * @param sourceAppNumber 源应用
     * @return AppInfo
     */
    public AppInfo getIsvExtAppInfo(String sourceAppNumber) {
        // Starts from the source app's id, which is the answer when the current ISV passes
        // isKingdeeISV.
        String appId = BizAppServiceHelp.getAppIdByAppNumber(sourceAppNumber);
        if (!ISVServiceHelper.isKingdeeISV()) {
            // Loads from cache only the extensions of the source app (by inherit path) that belong
            // to the current ISV.
            Map<Object, DynamicObject> isvDynamicObjectMap = BusinessDataServiceHelper.loadFromCache(ENTITY_BOS_DEVPORTAL_BIZAPP, "number,inheritpath", buildIsvQFilter(appId));
            if (isvDynamicObjectMap == null || isvDynamicObjectMap.isEmpty()) {
                return null;
            }
            //按inheritpath排序，取第一个子应用
            String number = isvDynamicObjectMap.entrySet().stream().map(it -> it.getValue()).sorted(Comparator.comparing(it -> it.getString(FIELD_INHERITPATH))).findFirst().map(it -> it.getString("number")).orElse("");
            appId = BizAppServiceHelp.getAppIdByAppNumber(number);
        }
        return EntityMetadataCache.getAppInfo(appId);
    }

    private QFilter[] buildIsvQFilter(String appId) {
        // An extension's inherit path is the source's own path followed by the source id, e.g.
        // "A" or "X,Y,A" for source "A", so the path equals the id or ends with "," and the id.
        return new QFilter[] {new QFilter(FIELD_INHERITPATH, "=", appId).or(FIELD_INHERITPATH, "like", "%," + appId),
            new QFilter("isv", "=", ISVServiceHelper.getISVInfo().getId())};
    }

    /**
     * 获取新建扩展子应用的应用元数据DynamicObject
     *
     * @param sourceAppNumber
     * @return
     */
    public DynamicObject getNewExtAppMeta(String sourceAppNumber) {
        // "_ext" is the suffix appended to the derived app number.
        return getNewExtAppObj(sourceAppNumber, "_ext");
    }

    /**
     * Returns a new, unsaved bizapp object. When the source app has no cached bizapp record, the
     * object stays empty apart from its defaults.
     */
    private DynamicObject getNewExtAppObj(String sourceAppNumber, String extAppTag) {
        AppInfo sourceAppInfo = EntityMetadataCache.getAppInfo(sourceAppNumber);
        // Loaded from cache by the source app's id; this record is the template for every copied
        // property.
        DynamicObject obj = BusinessDataServiceHelper.loadSingleFromCache(sourceAppInfo.getId(), ENTITY_BOS_DEVPORTAL_BIZAPP);
        DynamicObject extAppObj = new HRBaseServiceHelper(ENTITY_BOS_DEVPORTAL_BIZAPP).generateEmptyDynamicObject();
        if (obj != null) {
            DataEntityPropertyCollection props = obj.getDataEntityType().getProperties();
            for (IDataEntityProperty prop : props) {
                String propName = prop.getName();
                // id and isv are skipped so the copy receives its own id and ownership instead of
                // the source's.
                if ("isv".equals(propName) || "id".equals(propName)) {
                    continue;
                }
                if (prop instanceof DynamicLocaleProperty) {
                    //跳过国际化属性
                    continue;
                }
                // For multi-language text only the current locale's value is copied, not the full
                // set of translations.
                if (prop instanceof MuliLangTextProp) {
                    OrmLocaleValue localValue = (OrmLocaleValue) prop.getValue(obj);
                    Object val = localValue.getLocaleValue();
                    extAppObj.set(propName, val);
                } else {
                    Object val = prop.getValue(obj);
                    extAppObj.set(propName, val);
                }
            }

            String parentInheritPath = obj.getString(FIELD_INHERITPATH);
            String inheritPath = "";
            if (SWCStringUtils.isNotEmpty(parentInheritPath)) {
                // A leading comma is stripped before joining. A parent path ",X,Y" with source "S"
                // yields "X,Y,S", and an empty parent path yields just "S".
                if (parentInheritPath.startsWith(",")) {
                    parentInheritPath = parentInheritPath.substring(1);
                }
                inheritPath = parentInheritPath + "," + sourceAppInfo.getId();
            } else {
                inheritPath = sourceAppInfo.getId();
            }
            extAppObj.set(FIELD_INHERITPATH, inheritPath);
            // 设置编码
            String number = AppReader.getAppNumberById(sourceAppInfo.getId());
            // The number first gets the ISV prefix and the tag, is then adjusted by
            // AppUtils.autoAppNumber against the source cloud, and is stored lowercased.
            number = autoExtendedNumber(number, extAppTag);
            number = AppUtils.autoAppNumber(sourceAppInfo.getCloudId(),number, extAppTag);
            extAppObj.set("number", number.toLowerCase());
            // type 2 代表扩展子应用
            extAppObj.set("type", "2");
            extAppObj.set("parentid", sourceAppInfo.getId());

            //设置masterid
            String masterId = sourceAppInfo.getId();
            // The source's own masterid is kept when set, so every extension in a chain shares one
            // masterid; otherwise the source id is used.
            if(obj != null && SWCStringUtils.isNotEmpty(obj.getString("masterid"))){
                masterId = obj.getString("masterid");
            }
            extAppObj.set("masterid",masterId);

            //设置行业
            if (SWCStringUtils.isNotEmpty(sourceAppInfo.getCloudId())) {
                // Industry is taken from the source app's cloud record and left unset when the app
                // has no cloud id or the cloud record is missing.
                DynamicObject cloudIndustry = BusinessDataServiceHelper.loadSingleFromCache(sourceAppInfo.getCloudId(), "bos_devportal_bizcloud", "industry");
                if (cloudIndustry != null) {
                    String cloudIndustryId = cloudIndustry.get("industry_id").toString();
                    extAppObj.set("industry_id", cloudIndustryId);
                }
            }
        }
        return extAppObj;
    }

    /**
     * 保存扩展子应用应用信息
     *
     * @param extMetadata
     * @return
     */
    public Map<String, Object> saveExtAppMeta(DynamicObject extMetadata) {
        //返回新创建的扩展应用信息
        return AppMetaServiceHelper.save(extMetadata);
    }

    /**
     * Prefixes the ISV id unless the ISV is the literal checked here or is blank, then appends the
     * tag. Example: ISV "abc", number "HR_App", tag "_ext" gives "hr_app" after lowercasing, then
     * "abc_hr_app_ext". A number already starting with "abc_" keeps no second prefix.
     */
    private static String autoExtendedNumber(String number, String tag){
        String isv = ISVService.getISVInfo().getId();
        number = number.toLowerCase(Locale.ENGLISH);
        if (!("kingdee".equalsIgnoreCase(isv)) && StringUtils.isNotBlank(isv) && !number.startsWith(isv.toLowerCase() + "_")) {
            number = isv.toLowerCase() + "_" + number;
        }
        return number + tag;
    }
}
