/*
 * Describes one field to add to or change on a generated form, on top of the number and handling
 * mode it inherits from NodeParam. Its own rules are laid over caller-supplied defaults by
 * getFieldRuleMargeDefault. A base-data number is attached only when the type is BasedataField or
 * MulBasedataField in any letter case. A field may also point to a currency field and to its
 * entry.
 */
package kd.swc.hsbp.common.metadata.vo;

import java.util.HashMap;
import java.util.Map;

/**
 * A field to generate: name, template type (e.g. TextField), position, container and property rules.
 * A field of an entry carries its entry; a base-data field carries the number of its base data.
 */
public class FieldParam extends NodeParam {
    private String name;
    private String type;
    private int index;
    private String containerNumber;
    /**
     * Starts as an empty map, but the setter stores whatever it gets, including null, which
     * getFieldRuleMargeDefault tolerates.
     */
    private Map<String, Object> fieldRuleMap = new HashMap<>(16);
    private FieldParam currencyFieldParam;
    private String isv;
    private EntryParam entryParam;
    private boolean autoGenFieldName = true;
    private String tableField;
    private String basedataNumber;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getContainerNumber() {
        return containerNumber;
    }

    public void setContainerNumber(String containerNumber) {
        this.containerNumber = containerNumber;
    }

    public Map<String, Object> getFieldRuleMap() {
        return fieldRuleMap;
    }

    public void setFieldRuleMap(Map<String, Object> fieldRuleMap) {
        this.fieldRuleMap = fieldRuleMap;
    }

    public FieldParam getCurrencyFieldParam() {
        return currencyFieldParam;
    }

    public void setCurrencyFieldParam(FieldParam currencyFieldParam) {
        this.currencyFieldParam = currencyFieldParam;
    }

    public String getIsv() {
        return isv;
    }

    public void setIsv(String isv) {
        this.isv = isv;
    }

    public EntryParam getEntryParam() {
        return entryParam;
    }

    public void setEntryParam(EntryParam entryParam) {
        this.entryParam = entryParam;
    }

    public boolean isAutoGenFieldName() {
        return autoGenFieldName;
    }

    public void setAutoGenFieldName(boolean autoGenFieldName) {
        this.autoGenFieldName = autoGenFieldName;
    }

    public String getTableField() {
        return tableField;
    }

    public void setTableField(String tableField) {
        this.tableField = tableField;
    }

    /**
     * Compares case-insensitively, so "basedatafield" counts too; a null type gives false because
     * equalsIgnoreCase is called on the constant.
     */
    public boolean isBasedata() {
        return "BasedataField".equalsIgnoreCase(type) || "MulBasedataField".equalsIgnoreCase(type);
    }

    public String getBasedataNumber() {
        return basedataNumber;
    }

    /** Gives a base-data field without a base-data number the given one (which may be null). */
    public void addBasedataNumber(String number) {
        // The first non-null number wins and later calls leave it alone; on a non-base-data field
        // nothing happens. Example: MulBasedataField with addBasedataNumber("a") then ("b") keeps
        // "a"; if the first call passes null, a later call can still fill it.
        if (isBasedata() && basedataNumber == null) {
            basedataNumber = number;
        }
    }

    /** The default rules overridden by this field's own rules. */
    public Map<String, Object> getFieldRuleMargeDefault(Map<String, Object> defaultRuleMap) {
        // Copies the defaults so the caller's map is never changed; null defaults start an empty
        // map.
        Map<String, Object> merged = defaultRuleMap == null ? new HashMap<>(16) : new HashMap<>(defaultRuleMap);
        if (fieldRuleMap != null) {
            // Field rules replace defaults key by key: defaults {required=false, width=100} with
            // rules {required=true} give {required=true, width=100}.
            merged.putAll(fieldRuleMap);
        }
        return merged;
    }

    @Override
    public String toString() {
        return "FieldParam{number='" + getNumber() + "', name='" + name + "', type='" + type + "', index=" + index
            + '}';
    }
}
