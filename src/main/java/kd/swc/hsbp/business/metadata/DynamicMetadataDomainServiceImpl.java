/*
 * Runs the generation pipeline and the deletion of form metadata. generateNormalMetadata creates a
 * MetadataContext that the handlers read from MetadataContext.get() rather than taking it as an
 * argument, so they run one after another in the listed order. After the nodes are assembled and
 * converted, the original node map is saved. Then the form's link to the business unit is stored
 * and the entity version is copied into the result. Any exception becomes a failed result with
 * code 1020, and the context is removed on every path. deleteMetadata looks up a form id, deletes
 * its page and can also drop the entity tables.
 */
package kd.swc.hsbp.business.metadata;

import com.alibaba.fastjson.JSON;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.devportal.util.DevportalUtil;
import kd.bos.entity.AppInfo;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.exception.KDBizException;
import kd.bos.isv.ISVService;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.devportal.BizAppServiceHelp;
import kd.swc.hsbp.common.metadata.vo.BaseParam;
import kd.swc.hsbp.common.metadata.vo.MetadataGenParam;
import kd.swc.hsbp.common.metadata.vo.MetadataGenResult;
import kd.swc.hsbp.common.util.SWCListUtils;

import org.antlr.v4.runtime.atn.ErrorInfo;
import org.apache.commons.lang3.StringUtils;

/**
 * 单据列表聚合创建
 */
public class DynamicMetadataDomainServiceImpl {

    private static final Log LOG = LogFactory.getLog(DynamicMetadataDomainServiceImpl.class);

    /**
     * A single instance shared by every call of this class.
     */
    private static final MetadataEntityServiceImpl metadataEntityService = new MetadataEntityServiceImpl();

    /**
     * A key in the parameter's other info; a true value there makes saveMetadata skip the save.
     */
    private static final String SKIP_METADATA_SAVE = "skipMetadataSave";

    private void addVersion(MetadataGenResult metadataGenResult, MetadataContext metadataContext) {
        // Reads the entity type by metadata number after the save; when no type is found, the
        // version is left null.
        String version = Optional.ofNullable(MetadataServiceHelper.getDataEntityType(metadataContext.getMetadataGenParam().getBaseParam().getMetadataNumber()))
                .map(MainEntityType::getVersion)
                .orElse(null);
        metadataGenResult.setVersionNumber(version);
    }

    /**
     * 获取或创建isv扩展应用
     *
     * @param appNumber
     * @return
     */
    public String getOrCreateExtIsvAppId(String appNumber) {
        // Returns the id of the existing ISV extension app when there is one.
        AppInfo extAppInfo = metadataEntityService.getIsvExtAppInfo(appNumber);
        if (Objects.nonNull(extAppInfo)) {
            return extAppInfo.getAppId();
        }

        // Otherwise a new extension app is built and saved. A non-empty result whose "success" is
        // false raises a KDBizException with its "message", and an empty result counts as saved.
        DynamicObject newExtAppMeta = metadataEntityService.getNewExtAppMeta(appNumber);
        Map<String, Object> resultMap = metadataEntityService.saveExtAppMeta(newExtAppMeta);
        if (resultMap.size() > 0) {
            if (!Boolean.parseBoolean(resultMap.get("success").toString())) {
                throw new KDBizException(resultMap.get("message").toString());
            }
        }
        // On the creation path the new record's "number" field is returned.
        return newExtAppMeta.getString("number");
    }

    private boolean saveMetadata(MetadataContext metadataContext) {

        // A missing flag counts as false; any value present is cast to Boolean.
        Boolean skip = metadataContext.getMetadataGenParam().getOtherInfo(SKIP_METADATA_SAVE) == null ? Boolean.FALSE : (Boolean) metadataContext.getMetadataGenParam().getOtherInfo(SKIP_METADATA_SAVE);
        if (skip) {
            // 方便单元测试跳过元数据保存
            LOG.info("unit test in");
            // Returning false makes generateNormalMetadata stop before the app unit and version
            // steps, while the result stays marked successful.
            return false;
        }

        MetadataGenResult metadataGenResult = metadataContext.getMetadataGenResult();

        LOG.info("isDeveloper:{},currentISV:{}", metadataContext.getOriginMetadataNodeMap().get("isDeveloper"), ISVService.getISVInfo().getId());

        // Saves the original node map, which the earlier handlers have modified in place.
        Map<String, Object> result = metadataEntityService.save(metadataContext.getOriginMetadataNodeMap());
        // A missing "success" entry counts as a failure.
        boolean success = (boolean) result.getOrDefault("success", Boolean.FALSE);

        // A failure sets error code 1010 and, when errors were returned, adds them serialized as
        // JSON to the message list.
        if (!success) {
            metadataGenResult.setSuccess(success);
            metadataGenResult.setErrorCode(1010);
            List<ErrorInfo> errorList = (List<ErrorInfo>) result.get("errors");
            if (!SWCListUtils.isEmpty(errorList)) {
                metadataGenResult.getMsgList().add(JSON.toJSONString(errorList));
            }
            return false;
        }

        MetadataSingleNode rootNode = metadataContext.getRootNode();

        // On success the root node's id and number are copied into the result.
        metadataGenResult.setEntityId(rootNode.getId());
        metadataGenResult.setEntityNumber(rootNode.getNumber());
        // Clears the local cached entity type for this number after the save and before addVersion
        // reads the type again.
        EntityMetadataCache.removeDataEntityTypeLocalCache(metadataContext.getMetadataGenParam().getBaseParam().getMetadataNumber());
        return true;
    }

    /**
     * 创建单据列表
     *
     * @param metadataGenParam   元数据生成参数
     * @param metadataGenResult 元数据生成结果
     */
    public void generateNormalMetadata(MetadataGenParam metadataGenParam, MetadataGenResult metadataGenResult) {
        try {
            //创建元数据上下文
            MetadataContext metadataContext = MetadataContext.create(metadataGenParam, metadataGenResult);
            //设置元数据生成时的ISV信息
            new IsvInfoHandle().handle();
            //加载当前元数据-原始元数据节点信息
            new OriginMetadataNodeLoader().load();
            //读取基础元数据-根据配置的单据类型生成
            new BaseTemplateMetadataNodeLoader().load();
            //当前元数据节点加载
            new CurrentMetadataNodeLoader().load();
            //处理原始元数据节点所属应用
            new AppCreateOn().handle();
            //初始化元数据根节点
            new RootNodeModifier().handle();
            //初始化元数据
            new MetadataNodeModifier().handle();
            //元数据附加处理
            new MetadataAddOn().handle();
            //类型转换
            new NormalGenerateConverter().handle();
            //列表占位名称处理
            new ListNameAddOn().handle();
            //保存元数据
            if (!saveMetadata(metadataContext)) {
                // After a failed save, the app unit link and the version are not written.
                LOG.warn("save metadata error");
                return;
            }

            // The business unit link uses the saved form's "id" from the original node map,
            // together with the app id resolved from BaseParam.getAppId, which is passed in as an
            // app number.
            BaseParam baseParam = metadataContext.getMetadataGenParam().getBaseParam();
            //保存元数据与业务单元的关系
            metadataEntityService.saveAppUnit((String) metadataContext.getOriginMetadataNodeMap().get("id"),
                    baseParam.getBizUnitId(), BizAppServiceHelp.getAppIdByAppNumber(baseParam.getAppId()));

            //添加单据元数据版本号
            addVersion(metadataGenResult, metadataContext);
        } catch (Exception ex) {
            // An exception from any step is not rethrown; it marks the result failed with code
            // 1020, adds its message and attaches the throwable.
            LOG.error("generate metadata error。 ", ex);
            metadataGenResult.getMsgList().add(ex.getMessage());
            metadataGenResult.setErrorCode(1020);
            metadataGenResult.setSuccess(false);
            metadataGenResult.putThrowable(ex);
        } finally {
            // The context is removed on success, on an early return and after an exception alike,
            // so the next generation does not see this run's context.
            MetadataContext.remove();
        }
    }

    public void deleteMetadata(String number, boolean dropTable) {
        // Only form metadata is looked up; when no id is found for the number, nothing happens.
        String id = MetadataDao.getIdByNumber(number, MetaCategory.Form);
        if (StringUtils.isNotEmpty(id)) {
            try {
                List<MainEntityType> entityTypeList = null;
                // The entity types are collected before deletePage runs, while the form still
                // exists, so that their tables can be dropped afterwards.
                if (dropTable) {
                    entityTypeList = MetadataUtils.getEntityTypeList(number);
                }

                DevportalUtil.deletePage(id, null, Boolean.FALSE, null, "0", "PAGE_TYPE", "bos_formmeta");

                if (!SWCListUtils.isEmpty(entityTypeList)) {
                    for (MainEntityType mainEntityType : entityTypeList) {
                        // Each table is dropped by the entity type's database route key and alias.
                        TableUtils.dropTable(mainEntityType.getDBRouteKey(), mainEntityType.getAlias());
                    }
                }
            } catch (Exception ex) {
                // Errors are logged and swallowed, and the caller is not told that the deletion
                // failed.
                LOG.error("deleteMetadata error。 ", ex);
            }
        }

    }
}
