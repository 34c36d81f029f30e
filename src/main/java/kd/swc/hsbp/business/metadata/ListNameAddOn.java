/*
 * Writes the metadata name from BaseParam onto the list before the save. It sets the name on the
 * list root node and on the list elements keyed "subformdesigner", "_filtercontainer_" and
 * "_billlist_". Any of these keys missing from the list are only logged by modifyName. The list
 * node is read from the context in the constructor, so the object must be created after the
 * context holds one.
 */
package kd.swc.hsbp.business.metadata;

import com.google.common.collect.ImmutableSet;

import java.util.Set;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/**
 * 列表占位名称
 */
public class ListNameAddOn extends MetadataHandle {

    private static final Log LOG = LogFactory.getLog(ListNameAddOn.class);

    private static final String KEY_ONLY_ADD_NAME = "subformdesigner";

    /**
     * Elements that also receive the metadata name, each renamed by the same Key lookup as the
     * first.
     */
    private static final Set<String> KEY_NEED_ADD_SET = ImmutableSet.of("_filtercontainer_", "_billlist_");

    private ListMetadataNode listMetadataNode;

    private String metadataName;

    public ListNameAddOn() {
        this.listMetadataNode = getMetadataContext().getListMetadataNode();
        this.metadataName = getMetadataContext().getMetadataGenParam().getBaseParam().getMetadataName();
    }

    @Override
    public void handle() {
        listMetadataNode.modifyName(KEY_ONLY_ADD_NAME, metadataName);
        //列表根节点名称
        listMetadataNode.modifyRootName(metadataName);
        KEY_NEED_ADD_SET.forEach(it -> listMetadataNode.modifyName(it, metadataName));
    }
}
