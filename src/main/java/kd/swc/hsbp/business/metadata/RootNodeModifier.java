/*
 * Handler step that first renames the root metadata node to the requested metadata name, then
 * appends one split table per suffix from the base parameters. The root node is read once from the
 * metadata context in the constructor.
 */
package kd.swc.hsbp.business.metadata;

import java.util.Set;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public class RootNodeModifier extends MetadataHandle {
    private static final Log LOG = LogFactory.getLog(RootNodeModifier.class);
    private MetadataSingleNode rootNode;

    public RootNodeModifier() {
        rootNode = getMetadataContext().getRootNode();
    }

    @Override
    public void handle() {
        rootNode.modifyRootName(getMetadataContext().getMetadataGenParam().getBaseParam().getMetadataName());
        //add split node
        addSplitNode();
    }

    private void addSplitNode() {
        Set<String> suffixs = getMetadataContext().getMetadataGenParam().getBaseParam().getSuffixs();
        // A null suffix set adds no split tables.
        if (suffixs != null) {
            for (String suffix : suffixs) {
                rootNode.appendSplitTable(suffix);
            }
        }
    }
}
