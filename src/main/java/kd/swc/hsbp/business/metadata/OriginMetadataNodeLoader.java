/*
 * Makes sure the target design metadata exists and publishes it to the context. load fetches
 * existing design metadata by number, or creates it from the base parameters, then stores the map
 * as the context's origin node map and calls fillCollectNode. handle only delegates to load, and
 * every parameter is read from the context when the loader is built.
 */
package kd.swc.hsbp.business.metadata;

import java.util.HashMap;
import java.util.Map;

import kd.bos.servicehelper.devportal.BizAppServiceHelp;
import kd.swc.hsbp.common.util.SWCStringUtils;

/**
 * description: 加载原始元数据到缓存中
 * 
 */
public class OriginMetadataNodeLoader extends MetadataHandle {

    private MetadataEntityServiceImpl metadataEntityService = new MetadataEntityServiceImpl();

    private Map<String, Object> originMetadataNodeMap;

    /**
     * Field initializers run in declaration order; metadataContext must be assigned before the
     * base-parameter fields below read it.
     */
    private MetadataContext metadataContext = MetadataContext.get();

    private String parentId = metadataContext.getMetadataGenParam().getBaseParam().getParentId();

    private String metadataNumber = metadataContext.getMetadataGenParam().getBaseParam().getMetadataNumber();

    private String metadataName = metadataContext.getMetadataGenParam().getBaseParam().getMetadataName();

    private String bizUnitId = metadataContext.getMetadataGenParam().getBaseParam().getBizUnitId();

    private String modelType = metadataContext.getMetadataGenParam().getBaseParam().getModelType();

    public void load() {

        if (metadataEntityService.isExists(metadataNumber)) {
            originMetadataNodeMap = metadataEntityService.getDesignMetadata(metadataNumber);
        } else {
            originMetadataNodeMap = createMetadata();
        }

        // The map is stored in the context before fillCollectNode runs, so anything read from the
        // context during that call sees the loaded or created metadata.
        metadataContext.setOriginMetadataNodeMap(originMetadataNodeMap);
        this.fillCollectNode();

    }

    /**
     * 创建元数据
     * 
     * @return 元数据
     */
    private Map<String, Object> createMetadata() {
        Map<String, Object> param = new HashMap<>(16);
        param.put("bizunitid", bizUnitId);
        param.put("parentId", parentId);
        param.put("bizappid", this.getBizAppId());
        param.put("modelType", modelType);
        // The metadata number is passed under the id key.
        param.put("id", metadataNumber);
        param.put("name", metadataName);

        return metadataEntityService.createDesignMetadata(param);
    }

    /**
     * 获取应用标识
     * 
     * @return 应用标识
     */
    private String getBizAppId() {
        // The app number is mapped to an app id; when it is blank or no app is found, the app that
        // owns the parent entity is used instead.
        String appId = metadataContext.getMetadataGenParam().getBaseParam().getAppId();
        if (SWCStringUtils.isNotEmpty(appId)) {
            String bizAppId = BizAppServiceHelp.getAppIdByAppNumber(appId);
            if (SWCStringUtils.isNotEmpty(bizAppId)) {
                return bizAppId;
            }
        }

        return metadataEntityService.getAppInfoByEntityId(this.parentId).getId();
    }

    @Override
    public void handle() {
        this.load();
    }
}
