/*
 * Builds download links for export files and rewrites attachment URLs as relative paths.
 * getSafeUrl first saves an export-log record through buildExportLogObj, then turns that record's
 * id into an attachment download URL. When file permission checking is on, that URL's attachId is
 * swapped for a cached permission token. setAttachmentData edits an attachment map in place,
 * cutting its URLs down to the part after "path=".
 */
package kd.swc.hsbp.business.url;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;

import kd.bos.coderule.api.ICodeRuleService;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.form.control.UrlUtil;
import kd.bos.mservice.attachment.IAttachmentService;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.service.ServiceFactory;
import kd.bos.servicehelper.DBServiceHelper;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.bos.svc.util.PermissionParam;
import kd.bos.url.UrlService;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;
import kd.swc.hsbp.common.util.SWCStringUtils;

public class SWCURLHelper {


    /**
     * Each call inserts a new export-log row, and the URL is built from that row's id, so the save
     * must come first.
     */
    public static String getSafeUrl(String appNumber, String entityNumber, String downloadUrl) {
        DynamicObject dynamicObject = buildExportLogObj(entityNumber, downloadUrl);
        return convertUrl(appNumber,entityNumber, dynamicObject.getLong("id"));
    }

    private static String convertUrl(String appId, String entityNum, long id) {

        // The attachment id is derived from the app, the entity, the fixed "bos_exportlog" entity
        // name and the log id.
        String attachId = PermissionParam.genAttacId(appId, entityNum, "bos_exportlog", id, "");

        String url = UrlService.getDomainContextUrl() + "/attachment/download.do?attachId=" + attachId;
        boolean checkFilePermission = ServiceFactory.getService(IAttachmentService.class).checkFilePermission();
        String downloadUrl = url + "&a=t";
        // If permission checking is off, or no permission parameters are found, the original
        // attachId is kept; both paths append "&a=t".
        if (checkFilePermission) {
            String attachIdOld = UrlUtil.getParam(url, "attachId");
            List<Map<String, Object>> permissionParamList = PermissionParam.getPermissionParamList(attachIdOld);
            if (!CollectionUtils.isEmpty(permissionParamList)) {
                String attachIdNew = PermissionParam.cachePermissionParam(permissionParamList.get(0));
                downloadUrl = url.replace(attachIdOld, attachIdNew) + "&a=t";
            }
        }
        return downloadUrl;
    }


    public static DynamicObject buildExportLogObj(String entityNum, String downloadUrl) {
        DynamicObjectType dyt = EntityMetadataCache.getDataEntityType("bos_exportlog");
        DynamicObject obj = dyt.createInstance();
        ICodeRuleService codeRule = ServiceFactory.getService(ICodeRuleService.class);
        // The bill number is requested on the still-empty instance, before any field is set.
        String billNo = codeRule.getNumber("bos_exportlog", obj, null);
        obj.set("bizobject", entityNum);
        obj.set("billstatus", "C");
        obj.set("exportstatus", "0");
        obj.set("createtime", TimeServiceHelper.now());
        obj.set("creator", RequestContext.get().getCurrUserId());
        obj.set("expttype", "");
        obj.set("billno", billNo);
        // The id is set explicitly from a global generator so that getSafeUrl can read it back
        // after the save.
        obj.set("id", DBServiceHelper.genGlobalLongId());
        obj.set("downloadurl", downloadUrl);
        SWCDataServiceHelper logHelper = new SWCDataServiceHelper("bos_exportlog");
        logHelper.saveOne(obj);
        return obj;
    }

    /**
     * The map is changed in place; a missing key turns into the string "null" through
     * String.valueOf and is written back unchanged, because it contains no "path=".
     */
    public static void setAttachmentData(Map<String, Object> attachmentData) {
        String url = String.valueOf(attachmentData.get("url"));
        String previewUrl = String.valueOf(attachmentData.get("previewurl"));
        // 转为相对路径
        attachmentData.put("url", getRelativePath(url));
        attachmentData.put("previewurl", getRelativePath(previewUrl));
    }


    private static String getRelativePath(String url) {
        if (SWCStringUtils.isEmpty(url)) {
            return url;
        }
        if (url.contains("path=")) {

            try {
                // The whole URL is decoded before "path=" is located; if the charset is not
                // supported, the undecoded URL is used instead.
                url = URLDecoder.decode(url, "UTF-8");
            } catch (UnsupportedEncodingException ignored) {

            }
            url = url.substring(url.indexOf("path="));
            if (url.startsWith("path=")) {
                url = url.replaceFirst("path=", "");
            }
            // Repeated leading slashes are removed one at a time until only one is left.
            while (url.startsWith("//")) {
                url = url.substring(1);
            }
        }
        return url;
    }


}
