/*
 * Holds one referenced metadata node. It keeps the field or entry parameters that describe the
 * node, the container numbers, the referenced base-data number and the MetadataSingleNode it maps
 * to. Linking a MetadataSingleNode through the setter also points that node back at this object,
 * so the two stay paired. The object id is resolved lazily and then cached: the linked node's id
 * wins, and otherwise a fresh id is generated once. Field-rule changes are forwarded to the linked
 * node, so a node must be linked before modifyFieldRule is called.
 */
package kd.swc.hsbp.business.metadata;

import java.util.Map;
import java.util.Objects;

import kd.bos.id.ID;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.swc.hsbp.common.metadata.vo.EntryParam;
import kd.swc.hsbp.common.metadata.vo.FieldParam;
import kd.swc.hsbp.common.util.SWCStringUtils;

public class RefMetadataNode {
    private static final Log LOG = LogFactory.getLog(RefMetadataNode.class);
    /**
     * 字段基础数据
     */
    private FieldParam fieldParam;

    /**
     * 分录基础数据
     */
    private EntryParam entryParam;

    /**
     * 所在容器的number
     */
    private String containerParam;

    private String childContainerParam;

    /**
     * 基础资料的number
     */
    private String refBasedataNumber;

    /**
     * 对应的元数据节点
     */
    private MetadataSingleNode metadataSingleNode;

    public FieldParam getFieldParam() {
        return fieldParam;
    }

    public void setFieldParam(FieldParam fieldParam) {
        this.fieldParam = fieldParam;
    }

    public EntryParam getEntryParam() {
        return entryParam;
    }

    public void setEntryParam(EntryParam entryParam) {
        this.entryParam = entryParam;
    }

    public String getContainerParam() {
        return containerParam;
    }

    public void setContainerParam(String containerParam) {
        this.containerParam = containerParam;
    }

    public String getRefBasedataNumber() {
        return refBasedataNumber;
    }

    public void setRefBasedataNumber(String refBasedataNumber) {
        this.refBasedataNumber = refBasedataNumber;
    }

    public MetadataSingleNode getMetadataSingleNode() {
        return metadataSingleNode;
    }

    /**
     * Passing null clears only this side of the link. The back-reference is set only for a
     * non-null node.
     */
    public void setMetadataSingleNode(MetadataSingleNode metadataSingleNode) {
        this.metadataSingleNode = metadataSingleNode;
        if (this.metadataSingleNode != null) {
            this.metadataSingleNode.setRefMetadataNode(this);
        }
    }

    /**
     * The first non-empty result is cached in newId, so later changes to the linked node's id are
     * not seen. For example, with no linked node the first call generates an id, and every later
     * call returns that same id.
     */
    public String getNewId() {
        if (SWCStringUtils.isNotEmpty(newId)) {
            return newId;
        }
        if (Objects.nonNull(metadataSingleNode)) {
            newId = metadataSingleNode.getId();
        }
        if (SWCStringUtils.isEmpty(newId)) {
            newId = ID.genStringId();
        }
        return newId;
    }

    /**
     * 元数据对象id，优先取对应节点的id，否则新生成
     */
    private String newId;

    /**
     * Requires metadataSingleNode to be set beforehand; this method does not check it for null.
     */
    public void modifyFieldRule(Map<String, Object> fieldRuleMap) {
        metadataSingleNode.modifyFieldRule(fieldRuleMap);
    }

    @Override
    public String toString() {
        return "RefMetadataNode{" +
                "fieldParam=" + fieldParam +
                "entryParam=" + entryParam +
                ", refBasedataNumber='" + refBasedataNumber + '\'' +
                ", newId='" + newId + '\'' +
                ", metadataSingleNode=" + metadataSingleNode +
                '}';
    }
}
