/*
 * Wraps the entity tree section's list; add appends the single node's entity tree map to it.
 */
package kd.swc.hsbp.business.metadata;

import java.util.List;
import java.util.Map;

/**
 * 实体树节点
 */
public class EntityTreeMetadataNode extends MetadataNode {

    public EntityTreeMetadataNode(List<Map<String, Object>> nodeList) {
        super(nodeList);
    }

    @Override
    public void add(MetadataSingleNode singleNode) {
        nodeList.add(singleNode.getEntityTreeMetadataMap());
    }

}
