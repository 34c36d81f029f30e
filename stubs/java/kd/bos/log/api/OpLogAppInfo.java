/* Stand-in for the platform's operation-log record: app, business object, keyword, operation and description. */
package kd.bos.log.api;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.resource.promptenum.MultiLangEnumBridge;

/**
 * Carries one operation-log entry; the key and name are set together, a prompt name or description
 * is loaded as text first, and a null prompt gives null.
 */
public class OpLogAppInfo {
    private String bizAppID;
    private String bizObjID;
    private String keyWord;
    private String opKey;
    private String opName;
    private String opDescription;

    public String getBizAppID() {
        return bizAppID;
    }

    public void setBizAppID(String bizAppID) {
        this.bizAppID = bizAppID;
    }

    public String getBizObjID() {
        return bizObjID;
    }

    public void setBizObjID(String bizObjID) {
        this.bizObjID = bizObjID;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public String getOpKey() {
        return opKey;
    }

    public String getOpName() {
        return opName;
    }

    public void setOpName(String opKey, String opName) {
        this.opKey = opKey;
        this.opName = opName;
    }

    public void setOpName(String opKey, MultiLangEnumBridge opName) {
        setOpName(opKey, opName == null ? null : opName.loadKDString());
    }

    public String getOpDescription() {
        return opDescription;
    }

    /** The description's text filled with the arguments ({0}, {1}...). */
    public void setOpDesc(MultiLangEnumBridge opDesc, String... args) {
        String text = opDesc == null ? null : opDesc.loadKDString();
        this.opDescription = text == null ? null : ResManager.loadKDString(text, null, null, (Object[]) args);
    }
}
