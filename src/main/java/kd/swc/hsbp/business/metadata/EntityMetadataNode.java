/*
 * Wraps the entity section's element list: add appends the single node's entity element map.
 * getKeyTableNameMap maps each element's "Key" to its "TableName" and skips elements whose table
 * name is empty.
 */
package kd.swc.hsbp.business.metadata;

import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import kd.swc.hsbp.common.util.SWCStringUtils;

/**
 * 实体节点
 */
public class EntityMetadataNode extends MetadataNode {

    public EntityMetadataNode(List<Map<String, Object>> nodeList) {
        super(nodeList);
    }


    @Override
    public void add(MetadataSingleNode singleNode) {
        nodeList.add(singleNode.getEntityMetadataMap());
    }

    public Map<String, String> getKeyTableNameMap() {
        Map<String, String> keyTableNameMap = Maps.newHashMapWithExpectedSize(16);
        for (Map<String, Object> objectMap : nodeList) {
            String tableName = (String) objectMap.get("TableName");
            // For example, an element with Key "k" and a non-empty TableName is included and one
            // without a table name is skipped; when two elements share a Key, the later one
            // overwrites the earlier.
            if (SWCStringUtils.isNotEmpty(tableName)) {
                keyTableNameMap.put((String) objectMap.get("Key"), tableName);
            }
        }
        return keyTableNameMap;
    }
}
