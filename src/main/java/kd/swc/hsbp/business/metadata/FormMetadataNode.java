/*
 * Wraps the form section's element list. add appends the single node's form element map.
 */
package kd.swc.hsbp.business.metadata;

import java.util.List;
import java.util.Map;

/**
 * 表单节点
 */
public class FormMetadataNode extends MetadataNode {

    public FormMetadataNode(List<Map<String, Object>> nodeList) {
        super(nodeList);
    }

    @Override
    public void add(MetadataSingleNode singleNode) {
        // Entry elements are never added to the form section.
        if (!singleNode.isEntry()) {
            nodeList.add(singleNode.getFormMetadataMap());
        }
    }

}
