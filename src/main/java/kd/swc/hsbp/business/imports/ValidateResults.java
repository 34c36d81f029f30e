/*
 * Gathers the error messages of one validation together with an error level. The success flag
 * starts true and becomes false on failed() or on the first non-empty message added. Because
 * setSuccess is private, nothing can turn it back to true.
 */
package kd.swc.hsbp.business.imports;

import com.google.common.collect.Lists;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

import kd.bos.entity.validate.ErrorLevel;
import kd.sdk.annotation.SdkDeprecated;
import kd.swc.hsbp.common.util.SWCStringUtils;

/**
 * 校验结果数据实体
 *
 */
public class ValidateResults implements Serializable {
    private static final long serialVersionUID = 3581699178347426425L;
    /**
     * Starts true; it becomes false only through failed(), addErrorMsg or addErrorMsgs.
     */
    private boolean isSuccess = true;
    /**
     * 错误信息列表
     */
    private List<String> errorList = Lists.newArrayListWithExpectedSize(10);

    /**
     * 错误级别
     */
    private ErrorLevel level;

    @SdkDeprecated
    public ValidateResults(ErrorLevel level) {
        this.level = level;
    }


    public ErrorLevel getLevel() {
        return level;
    }

    public void setLevel(ErrorLevel level) {
        this.level = level;
    }

    @SdkDeprecated
    public boolean isSuccess() {
        return isSuccess;
    }

    private void setSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    @SdkDeprecated
    public void failed() {
        setSuccess(false);
    }

    public List<String> getErrorList() {
        return errorList;
    }

    public void setErrorList(List<String> errorList) {
        this.errorList = errorList;
    }

    public void addErrorMsg(String errorMsg) {
        // Null or empty messages are ignored and leave the success flag unchanged.
        if (SWCStringUtils.isNotEmpty(errorMsg)) {
            this.getErrorList().add(errorMsg);
            this.setSuccess(false);
        }
    }

    public void addErrorMsgs(Collection<String> errorList) {
        // Null or empty collections are ignored. Any non-empty collection marks failure, even if
        // its elements are blank.
        if (errorList == null || errorList.isEmpty()) {
            return;
        }
        this.getErrorList().addAll(errorList);
        this.setSuccess(false);
    }
}
