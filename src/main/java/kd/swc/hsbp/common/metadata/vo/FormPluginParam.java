/*
 * Holds one form plugin to attach to a generated form: class name and description are fixed at
 * construction, and only the enable flag can change.
 */
package kd.swc.hsbp.common.metadata.vo;

/**
 * A form plugin to register on the generated form, enabled unless set otherwise.
 */
public class FormPluginParam {
    private final String className;
    private final String description;
    private Boolean enable = Boolean.TRUE;

    public FormPluginParam(String className, String description) {
        this.className = className;
        // A null description becomes an empty string, so getDescription never returns null.
        this.description = description == null ? "" : description;
    }

    public String getClassName() {
        return className;
    }

    public String getDescription() {
        return description;
    }

    public Boolean getEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
