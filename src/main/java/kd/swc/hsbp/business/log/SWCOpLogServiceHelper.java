/*
 * Builds an operation-log record for a business object and hands it to the platform ILogService.
 * Two addOpLog overloads take the entity and app from an IFormView through setOpLogAppInfo. The
 * other two take an app number and entity id directly. In each pair, one overload looks up the
 * operation's zh_CN name in form metadata and the other takes a caller-supplied multilingual name.
 * Every path runs the same steps: create the record, set the object and app ids, set the optional
 * keyword, the operation name and the description, then call addLog. App numbers resolve to app
 * ids through AppMetadataCache, falling back to a single space.
 */
package kd.swc.hsbp.business.log;

import kd.bos.dataentity.resource.promptenum.MultiLangEnumBridge;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.AppInfo;
import kd.bos.entity.AppMetadataCache;
import kd.bos.form.FormMetadataCache;
import kd.bos.form.IFormView;
import kd.bos.form.operate.FormOperate;
import kd.bos.log.api.ILogService;
import kd.bos.log.api.OpLogAppInfo;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.list.ListView;
import kd.bos.service.ServiceFactory;
import kd.sdk.annotation.SdkDeprecated;
import kd.swc.hsbp.common.util.SWCStringUtils;

/**
 * 操作日志服务扩展类
 */
@SdkDeprecated
public class SWCOpLogServiceHelper {

    /**
     * Shared logger, written to only when the operation-name lookup throws.
     */
    private static final Log LOGGER = LogFactory.getLog(SWCOpLogServiceHelper.class);

    /**
     * 添加操作日志实体中文具体操作
     *
     * @param formView     表单视图
     * @param opKey        操作标识
     * @param keyWord      操作日志关键字
     * @param opDescBridge 操作日志描述
     * @param opDescArgs   替换操作日志描述的参数，可以有多个
     */
    @SdkDeprecated
    public static void addOpLog(IFormView formView, String opKey, String keyWord, MultiLangEnumBridge opDescBridge, String ... opDescArgs) {

        OpLogAppInfo opLogAppInfo = new OpLogAppInfo();

        // Must run before getBizObjID is read below, because the name lookup uses the entity id
        // this call stores.
        setOpLogAppInfo(formView, opLogAppInfo);

        // 设置操作日志关键字
        if (SWCStringUtils.isNotEmpty(keyWord)) {
            // The keyword is set only when it is non-empty, so a null or empty keyword leaves the
            // record's own default in place.
            opLogAppInfo.setKeyWord(keyWord);
        }
        // opName comes back null if the metadata lookup threw, or "" if the operation was not
        // found, and setOpName receives either value as it is.
        String opName = getOpNameByEntityAndOpKey(opLogAppInfo.getBizObjID(), opKey);
        // 设置操作日志操作名称
        opLogAppInfo.setOpName(opKey, opName);
        // 设置操作日志操作描述
        opLogAppInfo.setOpDesc(opDescBridge, opDescArgs);
        // 添加操作日志
        ILogService logService = ServiceFactory.getService(ILogService.class);
        // addLog is the last step, so the record is fully populated before it is written.
        logService.addLog(opLogAppInfo);
    }

    /**
     * 添加操作日志
     * 无可用formView对象时可直接使用该接口,如给appInfo的appID,bizObjID赋值.
     * @param appNumber 应用编码(必需)
     * @param billFormId 实体编号(必需)
     * @param opKey 操作标识
     * @param keyWord 关键字
     * @param opDescBridge 操作描述
     * @param opDescArgs 操作描述参数
     */
    @SdkDeprecated
    public static void addOpLog(String appNumber, String billFormId, String opKey, String keyWord,
                                MultiLangEnumBridge opDescBridge, String ... opDescArgs) {
        OpLogAppInfo opLogAppInfo = new OpLogAppInfo();
        // appId is " " when appNumber is empty or names no known app; billFormId is stored without
        // any check.
        String appId = getAppIdByAppNumber(appNumber);
        opLogAppInfo.setBizAppID(appId);
        opLogAppInfo.setBizObjID(billFormId);
        getOpNameByEntityAndOpKey(billFormId, opKey);
        // 设置操作日志关键字
        if (SWCStringUtils.isNotEmpty(keyWord)) {
            opLogAppInfo.setKeyWord(keyWord);
        }
        // getBizObjID returns the billFormId just set, so this looks up the name for that entity
        // and opKey.
        String opName = getOpNameByEntityAndOpKey(opLogAppInfo.getBizObjID(), opKey);
        // 设置操作日志操作名称
        opLogAppInfo.setOpName(opKey, opName);
        // 设置操作日志操作描述
        opLogAppInfo.setOpDesc(opDescBridge, opDescArgs);
        // 添加操作日志
        ILogService logService = ServiceFactory.getService(ILogService.class);
        logService.addLog(opLogAppInfo);
    }

    /**
     * 获取操作名称
     * @param billFormId 实体标识
     * @param opKey 操作标识
     * @return 操作的中文名称，查询失败时为null
     */
    private static String getOpNameByEntityAndOpKey(String billFormId, String opKey) {
        // Starting at null makes an exception thrown by getFormOperation yield null. Once the call
        // returns the value becomes "", so an unknown operation yields "" rather than null.
        String opName = null;
        try {
            FormOperate formOperation = FormMetadataCache.getFormOperation(billFormId, opKey);
            opName = "";
            if(formOperation != null) {
                // The zh_CN value is always taken, whatever the current user's locale.
                opName = formOperation.getOperateName().getLocaleValue_zh_CN();
            }
        } catch (Exception e) {
            // The exception is logged and swallowed, so the caller still writes its log entry with
            // a null name.
            LOGGER.error("getOpNameByEntityAndOpKey error {} ... billFormId {}", e, billFormId);
        }
        return opName;
    }

    /**
     * 添加操作日志(单据头的操作日志记录)
     *
     * @param formView     表单视图
     * @param opKey        操作标识
     * @param opNameBridge 操作名称
     * @param keyWord      关键字
     * @param opDescBridge 操作描述
     * @param opDescArgs   操作描述参数
     */
    @SdkDeprecated
    public static void addOpLog(IFormView formView, String opKey, MultiLangEnumBridge opNameBridge, String keyWord, MultiLangEnumBridge opDescBridge, String ... opDescArgs) {

        OpLogAppInfo opLogAppInfo = new OpLogAppInfo();

        setOpLogAppInfo(formView, opLogAppInfo);

        // 设置操作日志关键字
        if (SWCStringUtils.isNotEmpty(keyWord)) {
            opLogAppInfo.setKeyWord(keyWord);
        }
        // 设置操作日志操作名称
        opLogAppInfo.setOpName(opKey, opNameBridge);
        // 设置操作日志操作描述
        opLogAppInfo.setOpDesc(opDescBridge, opDescArgs);
        // 添加操作日志
        ILogService logService = ServiceFactory.getService(ILogService.class);
        logService.addLog(opLogAppInfo);
    }

    /**
     * 添加操作日志(单据头的操作日志记录,不使用formView)
     * @param appNumber 应用编码
     * @param billFormId 单据实体标识
     * @param opKey 操作标识
     * @param opNameBridge 操作名称
     * @param keyWord 关键字
     * @param opDescBridge 操作描述
     * @param opDescArgs 操作描述参数
     */
    @SdkDeprecated
    public static void addOpLog(String appNumber, String billFormId, String opKey, MultiLangEnumBridge opNameBridge, String keyWord, MultiLangEnumBridge opDescBridge, String ... opDescArgs) {
        OpLogAppInfo opLogAppInfo = new OpLogAppInfo();
        // Same fallback as the other app-number overload: an unknown or empty number gives an app
        // id of " ".
        String appId = getAppIdByAppNumber(appNumber);
        opLogAppInfo.setBizAppID(appId);
        opLogAppInfo.setBizObjID(billFormId);
        // 设置操作日志关键字
        if (SWCStringUtils.isNotEmpty(keyWord)) {
            opLogAppInfo.setKeyWord(keyWord);
        }
        // 设置操作日志操作名称
        opLogAppInfo.setOpName(opKey, opNameBridge);
        // 设置操作日志操作描述
        opLogAppInfo.setOpDesc(opDescBridge, opDescArgs);
        // 添加操作日志
        ILogService logService = ServiceFactory.getService(ILogService.class);
        logService.addLog(opLogAppInfo);
    }

    /**
     * 通过应用编码获取应用id(appid)
     * @param appNumber 应用编码
     * @return 应用id，未找到时为" "
     */
    private static String getAppIdByAppNumber(String appNumber){
        // The default is returned unchanged when appNumber is null or empty or the cache has no
        // such app; for example, "" gives " ".
        String appId = " ";
        if (StringUtils.isNotEmpty(appNumber)) {
            AppInfo appInfo = AppMetadataCache.getAppInfo(appNumber);
            if(null != appInfo) {
                appId = appInfo.getId();
            }
        }
        return appId;
    }

    /**
     * 设置日志app对象信息
     * @param formView 表单视图
     * @param opLogAppInfo 操作日志对象
     */
    private static void setOpLogAppInfo(IFormView formView, OpLogAppInfo opLogAppInfo){
        // 设置业务对象ID，对应单据配置的实体标识
        String billFormId;
        // For a ListView, the bill form id it exposes becomes the business object; every other
        // view uses its own entity id.
        if (formView instanceof ListView) {
            billFormId = ((ListView) formView).getBillFormId();
        } else {
            billFormId = formView.getEntityId();
        }
        opLogAppInfo.setBizObjID(billFormId);

        // 设置应用ID
        String appNumber = formView.getFormShowParameter().getAppId();
        String appId = " ";
        if (StringUtils.isNotEmpty(appNumber)) {
            AppInfo appInfo = AppMetadataCache.getAppInfo(appNumber);
            if(null != appInfo) {
                appId = appInfo.getId();
            }
        }
        opLogAppInfo.setBizAppID(appId);
    }

}
