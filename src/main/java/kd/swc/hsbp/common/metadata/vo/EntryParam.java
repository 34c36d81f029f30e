package kd.swc.hsbp.common.metadata.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * An entry of the form to generate: its key, template type and fields.
 */
public class EntryParam {
    private String entryKey;
    private String type;
    private List<FieldParam> fieldParamList = new ArrayList<>(16);

    public String getEntryKey() {
        return entryKey;
    }

    public void setEntryKey(String entryKey) {
        this.entryKey = entryKey;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<FieldParam> getFieldParamList() {
        return fieldParamList;
    }

    /** A null list, which the validator allows, is kept as an entry without fields. */
    public void setFieldParamList(List<FieldParam> fieldParamList) {
        this.fieldParamList = fieldParamList == null ? new ArrayList<>(16) : fieldParamList;
    }
}
