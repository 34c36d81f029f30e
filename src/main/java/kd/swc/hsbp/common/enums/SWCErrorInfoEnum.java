/*
 * Each constant pairs an error code with a default message. The code also serves as the resource
 * key when the message is loaded from the swc-hsbp-common project.
 */
package kd.swc.hsbp.common.enums;

import kd.bos.dataentity.resource.ResManager;

/**
 * Error codes and messages of the salary system.
 */
public enum SWCErrorInfoEnum {
    COMMON_CODE_RULE_ERR_LENGTH("SWC_COMMON_CODERULE_001", "编码长度超过编码规则设置的长度。"),
    COMMON_CODE_RULE_SYSTEM_ERR("SWC_COMMON_CODERULE_002", "编码规则生成编码失败，请联系管理员。"),
    COMMON_FUNCTION_RIGHT_CHANGED("SWC_COMMON_RIGHT_001", "您在{0}页面的功能权限已变更，请重新打开页面。"),
    COMMON_DATA_RIGHT_CHANGED("SWC_COMMON_RIGHT_002", "您的数据权限已变更，请重新打开页面。");

    private final String errCode;
    private final String errInfo;

    SWCErrorInfoEnum(String errCode, String errInfo) {
        this.errCode = errCode;
        this.errInfo = errInfo;
    }

    public String getErrCode() {
        return errCode;
    }

    public String getErrInfo() {
        return ResManager.loadKDString(errInfo, errCode, "swc-hsbp-common");
    }

    /**
     * args fill placeholders such as the {0} in COMMON_FUNCTION_RIGHT_CHANGED, for example with a
     * page name; the method without args does no formatting of its own.
     */
    public String getErrInfo(Object[] args) {
        return ResManager.loadKDString(errInfo, errCode, "swc-hsbp-common", args);
    }
}
