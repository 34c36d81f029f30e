/*
 * Settles which app generated metadata belongs to. With no app id in the base parameters, it takes
 * the app of the parent entity. Otherwise it maps the given number through getOrCreateExtIsvAppId.
 * The result is written back to the base parameters, then turned into an app id stored under
 * "bizappid" in the context's origin metadata node map.
 */
package kd.swc.hsbp.business.metadata;

import java.util.Map;

import kd.bos.servicehelper.devportal.BizAppServiceHelp;
import kd.swc.hsbp.common.metadata.vo.MetadataGenParam;
import kd.swc.hsbp.common.util.SWCStringUtils;

public class AppCreateOn extends MetadataHandle {
    private static final DynamicMetadataDomainServiceImpl dynamicMetadataDomainService = new DynamicMetadataDomainServiceImpl();
    private static final MetadataEntityServiceImpl metadataEntityService = new MetadataEntityServiceImpl();
    /**
     * Initialised when the instance is built, so the metadata context must already hold its
     * generation parameters.
     */
    private final MetadataGenParam metadataGenParam = getMetadataContext().getMetadataGenParam();

    @Override
    public void handle() {
        String appNumber = metadataGenParam.getBaseParam().getAppId();
        if (SWCStringUtils.isEmpty(appNumber)) {
            String parentId = metadataGenParam.getBaseParam().getParentId();
            appNumber = metadataEntityService.getAppInfoByEntityId(parentId).getAppId();
        } else {
            appNumber = dynamicMetadataDomainService.getOrCreateExtIsvAppId(appNumber);
        }
        metadataGenParam.getBaseParam().setAppId(appNumber);
        // The value stored back at the line above is passed in as an app number and resolved to
        // the id recorded for "bizappid".
        String id = BizAppServiceHelp.getAppIdByAppNumber(appNumber);

        Map<String, Object> originMetadataNodeMap = getMetadataContext().getOriginMetadataNodeMap();
        originMetadataNodeMap.put("bizappid", id);
    }
}
