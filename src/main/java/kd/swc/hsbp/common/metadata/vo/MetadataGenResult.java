/*
 * Records the outcome of one generation: a success flag and error code, a growing list of
 * messages, an optional throwable, and the id, number and version of the saved entity. A result
 * made with new starts unsuccessful, while one from success() starts successful. Both keep error
 * code 0 until it is set.
 */
package kd.swc.hsbp.common.metadata.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * The outcome of a generation: success, error code (1000 repeated numbers, 1010 save failed,
 * 1020 exception) with messages and the throwable, and the saved entity's id, number and version.
 */
public class MetadataGenResult {
    private boolean success;
    private int errorCode;
    /**
     * Final and created empty; messages are added through the list getMsgList returns, since there
     * is no setter.
     */
    private final List<String> msgList = new ArrayList<>(16);
    private Throwable throwable;
    private String entityId;
    private String entityNumber;
    private String versionNumber;

    /** A new result that starts out successful. */
    public static MetadataGenResult success() {
        MetadataGenResult result = new MetadataGenResult();
        result.setSuccess(true);
        return result;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public List<String> getMsgList() {
        return msgList;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    /**
     * Replaces any earlier throwable; passing null clears it.
     */
    public void putThrowable(Throwable throwable) {
        this.throwable = throwable;
    }

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public String getEntityNumber() {
        return entityNumber;
    }

    public void setEntityNumber(String entityNumber) {
        this.entityNumber = entityNumber;
    }

    public String getVersionNumber() {
        return versionNumber;
    }

    public void setVersionNumber(String versionNumber) {
        this.versionNumber = versionNumber;
    }
}
