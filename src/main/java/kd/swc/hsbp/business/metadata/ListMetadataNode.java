/*
 * Holds the list page's root node map and its column element maps. It appends a generated column
 * element for each added field and renames existing elements by Key. The Key index is built once
 * from the list given to the constructor, so columns added later cannot be renamed through
 * modifyName. Both the root map and the element maps are edited in place.
 */
package kd.swc.hsbp.business.metadata;

import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.id.ID;
import kd.bos.list.SeqColumnType;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/**
 * 列表节点
 */
public class ListMetadataNode extends MetadataNode {

    private static final Log LOG = LogFactory.getLog(ListMetadataNode.class);

    /**
     * Counter for the Index and Key suffix of generated columns. It is incremented before use, so
     * the first generated column gets Index 21 and Key "listcolumnap21", and the next gets 22.
     */
    private Integer nodeIndex = 20;

    private Map<String, Object> listRootNodeMap;

    /**
     * Element maps indexed by their "Key"; built in the constructor, and the first element wins
     * for a duplicate Key.
     */
    private Map<String, Map<String, Object>> keyNodeMap;

    /**
     * @param listRootNodeMap 列表根节点信息
     * @param nodeList        列表字段集合
     */
    public ListMetadataNode(Map<String, Object> listRootNodeMap, List<Map<String, Object>> nodeList) {
        super(nodeList);
        this.listRootNodeMap = listRootNodeMap;
        keyNodeMap = nodeList.stream().collect(Collectors.toMap((entryInfo) -> (String) entryInfo.get("Key"), Function.identity(), (oldValue, newValue) -> oldValue));
    }

    @Override
    public void add(MetadataSingleNode singleNode) {
        nodeList.add(generateListNode(singleNode));
    }

    @Override
    protected String getNodeKey() {
        // The element property that holds the field number for list columns, which
        // generateListNode fills from the single node's number.
        return "ListFieldId";
    }

    /**
     * 生成列表字段
     *
     * @param singleNode
     * @return
     */
    private Map<String, Object> generateListNode(MetadataSingleNode singleNode) {
        // A linked map keeps the properties in insertion order.
        Map<String, Object> listNodeMap = Maps.newLinkedHashMap();
        // Each generated column sits under "gridview", with no sorting and no sequence column, and
        // with column ordering and filtering turned on.
        listNodeMap.put("ParentId", "gridview");
        listNodeMap.put("_Type_", "ListColumnAp");
        listNodeMap.put("Name", this.getNodeName(singleNode));
        listNodeMap.put("Order", "NotOrder");
        listNodeMap.put("SeqColumnType", SeqColumnType.NotSeq.name());
        // Increments the counter first and stores the new value, so Index and the Key suffix on
        // the line below always match.
        listNodeMap.put("Index", nodeIndex = nodeIndex + 1);
        listNodeMap.put("ListFieldId", singleNode.getNumber());
        listNodeMap.put("ColumnOrderAndFilter", Boolean.TRUE);
        // Each generated column gets a fresh id.
        listNodeMap.put("Id", ID.genStringId());
        listNodeMap.put("Key", "listcolumnap" + nodeIndex);
        return listNodeMap;
    }


    /**
     * 列表元素名称修改
     *
     * @param nodeNameKey 元素的唯一标识
     * @param newNodeName 元素的新名称
     */
    public void modifyName(String nodeNameKey, String newNodeName) {
        Map<String, Object> nodePropMap = keyNodeMap.get(nodeNameKey);
        // An unknown Key, or an element with no properties, is logged and ignored instead of
        // failing the run.
        if (nodePropMap == null || nodePropMap.isEmpty()) {
            LOG.warn("not find node info, please check. nodeName = {}", nodeNameKey);
            return;
        }
        nodePropMap.put("Name", newNodeName);
    }


    /**
     * 更新根节点名称
     *
     * @param rootName
     */
    public void modifyRootName(String rootName) {
        listRootNodeMap.put("Name", rootName);
    }


    private String getNodeName(MetadataSingleNode singleNode) {
        // The column title is copied from the "Name" of the field's form element.
        return (String) singleNode.getFormMetadataMap().get("Name");
    }
}
