/*
 * Indexes a list of raw metadata node maps by their "Key" value for lookup, membership checks and
 * removal. The list and the index are built together in the constructor. Subclasses supply add and
 * may override getNodeKey.
 */
package kd.swc.hsbp.business.metadata;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/**
 * @description 元数据节点
 */
public abstract class MetadataNode {
    private static final Log LOG = LogFactory.getLog(MetadataNode.class);

    protected final List<Map<String, Object>> nodeList;
    protected Map<String, Map<String, Object>> nodeMap;

    public MetadataNode(List<Map<String, Object>> nodeList) {
        this.nodeList = nodeList;
        // On duplicate keys the first node wins. getNodeKey runs inside this constructor, so an
        // override must not depend on subclass fields, which are not yet assigned.
        this.nodeMap = nodeList.stream()
            .collect(Collectors.toMap(it -> (String) it.get(getNodeKey()), Function.identity(),
                (oldValue, newValue) -> {
                    return oldValue;
                }));
    }

    protected String getNodeKey() {
        return "Key";
    }

    /**
     * 新增节点
     *
     * @param singleNode  metadataSingleNode
     */
    public abstract void add(MetadataSingleNode singleNode);

    /**
     * Removes the list entry (the first equal map) and its index entry, so getNode and contains no
     * longer report the node after removal.
     */
    public boolean remove(String nodeKey) {
        Map<String, Object> objectMap = nodeMap.remove(nodeKey);
        if (Objects.isNull(objectMap)) {
            return false;
        }
        return nodeList.remove(objectMap);
    }

    /**
     * 根据Key获取相应根节点
     *
     * @param nodeKey key
     * @return
     */
    public Map<String, Object> getNode(String nodeKey) {
        return nodeMap.get(nodeKey);
    }

    public boolean contains(String nodeKey) {
        return nodeMap.containsKey(nodeKey);
    }
}
