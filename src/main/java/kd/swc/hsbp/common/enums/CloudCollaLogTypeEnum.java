/*
 * Pairs each cloud collaboration log subtype key with a fixed description.
 */
package kd.swc.hsbp.common.enums;

/**
 * 云协作日志子类型
 */
public enum CloudCollaLogTypeEnum {
    MSG_RECEIVE("cloudcolla_msgreceive", "协作消息接收"),
    RULE_EXECUTE("cloudcolla_ruleexecute", "协作规则执行");

    private final String subTypeKey;
    private final String desc;

    CloudCollaLogTypeEnum(String subTypeKey, String desc) {
        this.subTypeKey = subTypeKey;
        this.desc = desc;
    }

    public String getSubTypeKey() {
        return subTypeKey;
    }

    /**
     * Returns the description as written, with no ResManager lookup, unlike SWCErrorInfoEnum's
     * messages.
     */
    public String getDesc() {
        return desc;
    }
}
