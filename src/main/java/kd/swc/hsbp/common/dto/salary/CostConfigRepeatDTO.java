/*
 * Describes one cost configuration found more than once. The three ids passed to the constructor
 * are final and identify it. The creating-object id and the display names and numbers start null
 * and are filled through setters afterwards. No equals or hashCode is defined, so two instances
 * with equal ids are distinct keys in a set or map.
 */
package kd.swc.hsbp.common.dto.salary;

/**
 * 重复的成本分摊配置：来源类型、成本适配对象、来源（及创建对象），名称与编码按需填充
 */
public class CostConfigRepeatDTO {
    private final Long sourceTypeId;
    private final Long costAdapterId;
    private final Long sourceId;
    /**
     * Unlike the three ids above, this one is optional and mutable; it stays null until
     * setCreatOrobjId runs.
     */
    private Long creatOrobjId;
    /**
     * This field and the names and numbers below start null, and their getters return null until
     * the matching setter has run.
     */
    private String sourceTypeName;
    private String costAdapterName;
    private String sourceName;
    private String sourceNumber;
    private String creatOrobjNumber;

    public CostConfigRepeatDTO(Long sourceTypeId, Long costAdapterId, Long sourceId) {
        this.sourceTypeId = sourceTypeId;
        this.costAdapterId = costAdapterId;
        this.sourceId = sourceId;
    }

    public Long getSourceTypeId() {
        return sourceTypeId;
    }

    public Long getCostAdapterId() {
        return costAdapterId;
    }

    public Long getSourceId() {
        return sourceId;
    }

    public Long getCreatOrobjId() {
        return creatOrobjId;
    }

    public void setCreatOrobjId(Long creatOrobjId) {
        this.creatOrobjId = creatOrobjId;
    }

    public String getSourceTypeName() {
        return sourceTypeName;
    }

    public void setSourceTypeName(String sourceTypeName) {
        this.sourceTypeName = sourceTypeName;
    }

    public String getCostAdapterName() {
        return costAdapterName;
    }

    public void setCostAdapterName(String costAdapterName) {
        this.costAdapterName = costAdapterName;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getSourceNumber() {
        return sourceNumber;
    }

    public void setSourceNumber(String sourceNumber) {
        this.sourceNumber = sourceNumber;
    }

    public String getCreatOrobjNumber() {
        return creatOrobjNumber;
    }

    public void setCreatOrobjNumber(String creatOrobjNumber) {
        this.creatOrobjNumber = creatOrobjNumber;
    }
}
