/*
 * A plain mutable holder with no validation: every setter stores its argument as given. Every
 * field starts null except autoGenTableName, which starts true.
 */
package kd.swc.hsbp.common.metadata.vo;

import java.util.Map;
import java.util.Set;

import kd.swc.hsbp.common.metadata.enums.MetadataGenTypeEnum;

/**
 * What form to generate: number, name, generation and model type, its app (a number) or parent entity,
 * business unit, table name (generated unless given or turned off), split-table suffixes and the
 * default rules of normal fields.
 */
public class BaseParam {
    private String metadataNumber;
    private String metadataName;
    /**
     * Nothing here falls back to NORMAL_METADATA, so type stays null until setType is called.
     */
    private MetadataGenTypeEnum type;
    /**
     * Unlike type, modelType is a plain string, so any text can be stored.
     */
    private String modelType;
    /**
     * appId and parentId have independent setters; this class does not check that only one of them
     * is filled.
     */
    private String appId;
    private String bizUnitId;
    private String parentId;
    /**
     * suffixs and normalFieldRuleMap are stored by reference, so later changes the caller makes to
     * the set or map show through the getters.
     */
    private Set<String> suffixs;
    private Map<String, Object> normalFieldRuleMap;
    private String refEntityNumber;
    /**
     * tableName and autoGenTableName are independent. Setting a table name does not turn
     * autoGenTableName off; it stays true until setAutoGenTableName(false) is called.
     */
    private String tableName;
    private boolean autoGenTableName = true;

    public String getMetadataNumber() {
        return metadataNumber;
    }

    public void setMetadataNumber(String metadataNumber) {
        this.metadataNumber = metadataNumber;
    }

    public String getMetadataName() {
        return metadataName;
    }

    public void setMetadataName(String metadataName) {
        this.metadataName = metadataName;
    }

    public MetadataGenTypeEnum getType() {
        return type;
    }

    public void setType(MetadataGenTypeEnum type) {
        this.type = type;
    }

    public String getModelType() {
        return modelType;
    }

    public void setModelType(String modelType) {
        this.modelType = modelType;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getBizUnitId() {
        return bizUnitId;
    }

    public void setBizUnitId(String bizUnitId) {
        this.bizUnitId = bizUnitId;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public Set<String> getSuffixs() {
        return suffixs;
    }

    public void setSuffixs(Set<String> suffixs) {
        this.suffixs = suffixs;
    }

    public Map<String, Object> getNormalFieldRuleMap() {
        return normalFieldRuleMap;
    }

    public void setNormalFieldRuleMap(Map<String, Object> normalFieldRuleMap) {
        this.normalFieldRuleMap = normalFieldRuleMap;
    }

    public String getRefEntityNumber() {
        return refEntityNumber;
    }

    public void setRefEntityNumber(String refEntityNumber) {
        this.refEntityNumber = refEntityNumber;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public boolean isAutoGenTableName() {
        return autoGenTableName;
    }

    public void setAutoGenTableName(boolean autoGenTableName) {
        this.autoGenTableName = autoGenTableName;
    }
}
