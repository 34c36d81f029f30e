/*
 * Prepares reference nodes for the fields, entries and entry fields of the entity being changed.
 * It works from the entity's current design metadata held in the context, not a template. load
 * first classifies each parameter against the context's design parser: present non-deleted ones
 * become updates, and absent deleted ones are ignored. It then keys the origin metadata map by
 * metadata number and fills each node with the single node for its lowercased type. Field and
 * entry-field nodes are published into the context's entity object node map.
 */
package kd.swc.hsbp.business.metadata;

import com.google.common.collect.Maps;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import kd.swc.hsbp.common.metadata.enums.NodeHandleTypeEnum;
import kd.swc.hsbp.common.metadata.vo.EntryParam;
import kd.swc.hsbp.common.metadata.vo.FieldParam;
import kd.swc.hsbp.common.metadata.vo.MetadataGenParam;
import kd.swc.hsbp.common.metadata.vo.NodeParam;

/**
 * 获取当前数据变更后的实体的字段对应的基础类型的对象
 * @see CurrentMetadataNodeLoader#load()
 */
public class CurrentMetadataNodeLoader extends MetadataHandle {

    private List<FieldParam> fieldParamList;
    private List<EntryParam> entryParamList;
    private Map<FieldParam, RefMetadataNode> fieldNodeMap;
    private Map<FieldParam, RefMetadataNode> entryFieldNodeMap;
    private Map<EntryParam, RefMetadataNode> entryNodeMap;
    /**
     * Initialised when the instance is built, so the context must already hold the generation
     * parameters.
     */
    private MetadataGenParam metadataGenParam = getMetadataContext().getMetadataGenParam();
    private Map<String, Map<String, Object>> entityDesignMetadataMap;

    public CurrentMetadataNodeLoader() {
        MetadataContext metadataContext = MetadataContext.get();
        MetadataGenParam metadataGenParam = getMetadataContext().getMetadataGenParam();
        this.fieldParamList = metadataContext.getMetadataGenParam().getFieldParamList();
        this.entryParamList = metadataContext.getMetadataGenParam().getEntryParamList();
        // Adds the reference entity number to every top-level field, changing the shared
        // FieldParam objects.
        this.fieldParamList.forEach(it -> it.addBasedataNumber(metadataGenParam.getBaseParam().getRefEntityNumber()));
        this.fieldNodeMap = Maps.newHashMapWithExpectedSize(this.fieldParamList.size());
        this.entryFieldNodeMap = new HashMap<>(16);
        this.entryNodeMap = Maps.newHashMapWithExpectedSize(this.entryParamList.size());
        for (FieldParam fieldParam : fieldParamList) {
            RefMetadataNode refMetadataNode = new RefMetadataNode();
            refMetadataNode.setFieldParam(fieldParam);
            this.fieldNodeMap.put(fieldParam, refMetadataNode);
        }
        for (EntryParam entryParam : entryParamList) {
            RefMetadataNode refMetadataNode = new RefMetadataNode();
            refMetadataNode.setEntryParam(entryParam);
            this.entryNodeMap.put(entryParam, refMetadataNode);
        }
        // Entry fields get their own map keyed by FieldParam, separate from the top-level field
        // nodes.
        for (EntryParam entryParam : entryParamList) {
            for (FieldParam fieldParam : entryParam.getFieldParamList()) {
                RefMetadataNode refMetadataNode = new RefMetadataNode();
                refMetadataNode.setFieldParam(fieldParam);
                this.entryFieldNodeMap.put(fieldParam, refMetadataNode);
            }
        }
    }

    public void load() {
        // Classification must come first, because fillCollectNode skips fields by their isAdd
        // state.
        initFieldType();
        //加载当前字段所需要的数据
        addDesignMetadata();
        fillCollectNode();
    }

    /**
     * 识别当前的字段属于什么类型，新增 删除 更新
     */
    private void initFieldType() {
        changeFieldType(fieldParamList);
        //处理单据体字段
        for (EntryParam entryParam : entryParamList) {
            changeFieldType(entryParam.getFieldParamList());
        }
        //处理容器的字段类型信息
        changeFieldType(MetadataContext.get().getMetadataGenParam().getContainerParamList());
    }

    private <T extends NodeParam> void changeFieldType(List<T> nodeParamList) {
        // A null list, for example when there are no container parameters, is skipped.
        if (nodeParamList == null) {
            return;
        }
        // A non-deleted parameter whose number already exists in the current design metadata
        // becomes UPDATE; one that does not exist keeps the handle type it already had.
        List<T> addFieldParamList = nodeParamList.stream().filter(node -> !node.isDelete()).collect(Collectors.toList());
        for (NodeParam nodeParam : addFieldParamList) {
            if (getMetadataContext().getDesignMetadataParser().containsNode(nodeParam.getNumber())) {
                nodeParam.setNodeHandleTypeEnum(NodeHandleTypeEnum.UPDATE);
            }
        }

        // A deleted parameter with no node in the current metadata is marked ignore, since there
        // is nothing to remove.
        nodeParamList.stream().filter(NodeParam::isDelete).forEach(nodeParam -> {
            if (!getMetadataContext().getDesignMetadataParser().containsNode(nodeParam.getNumber())) {
                nodeParam.setIgnore(true);
            }
         });


    }

    @Override
    protected void fillCollectNode() {

        for (Map.Entry<FieldParam, RefMetadataNode> entry : fieldNodeMap.entrySet()) {
            // Fields still marked as added are skipped, because the current metadata holds no node
            // for them.
            if (entry.getKey().isAdd()) {
                continue;
            }
            RefMetadataNode node = entry.getValue();
            Map<String, Object> designMetadataMap = getDesignMedataMap();
            node.setMetadataSingleNode(new DesignMetadataParser(designMetadataMap)
                    .getSingleNode(node.getFieldParam().getType().toLowerCase(Locale.ROOT)));
            // Nodes go into the context's entity object node map; entry nodes in the next loop
            // stay only in the local entryNodeMap.
            MetadataContext.get().getEntityObjNodeMap().put(entry.getKey(), entry.getValue());
        }

        for (Map.Entry<EntryParam, RefMetadataNode> entry : entryNodeMap.entrySet()) {
            RefMetadataNode node = entry.getValue();
            Map<String, Object> designMetadataMap = getDesignMedataMap();
            node.setMetadataSingleNode(new DesignMetadataParser(designMetadataMap)
                    .getSingleNode(node.getEntryParam().getType().toLowerCase(Locale.ROOT)));
        }
        for (Map.Entry<FieldParam, RefMetadataNode> entry : entryFieldNodeMap.entrySet()) {
            RefMetadataNode node = entry.getValue();
            Map<String, Object> designMetadataMap = getDesignMedataMap();
            node.setMetadataSingleNode(new DesignMetadataParser(designMetadataMap)
                    .getSingleNode(node.getFieldParam().getType().toLowerCase(Locale.ROOT)));
            // Entry-field nodes share the same context map as top-level fields, keyed by their
            // FieldParam.
            MetadataContext.get().getEntityObjNodeMap().put(entry.getKey(), entry.getValue());
        }
    }

    private Map<String, Object> getDesignMedataMap() {
        // The origin metadata node map from the context serves as the design metadata for every
        // node type.
        return MetadataContext.get().getOriginMetadataNodeMap();
    }

    private void addDesignMetadata() {
        entityDesignMetadataMap = Maps.newHashMapWithExpectedSize(16);
        // Keyed by the entity's metadata number; the value is the same origin map instance, not a
        // copy.
        entityDesignMetadataMap.put(metadataGenParam.getBaseParam().getMetadataNumber(), getDesignMedataMap());
    }

    private Map<String, Map<String, Object>> getEntityDesignMetadataMap() {
        return entityDesignMetadataMap;
    }


    @Override
    public void handle() {
        this.load();
    }


}
