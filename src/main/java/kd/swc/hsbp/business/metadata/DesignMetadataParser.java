/*
 * Reads and edits a designer metadata map held as nested maps and lists, where the "formmeta",
 * "entitymeta" and "entitytree" nodes each carry an "Items" list of element maps. The getters
 * return those stored item lists rather than copies, and fall back to a new empty list when the
 * node or map is absent. getSingleNode builds lookup maps on first use: Key to Id from the form
 * items, and Id to element map for the form, entity and entity tree sections. It then gathers one
 * element's entries from each section. getIdByNumber and containsNode read the Key-to-Id map
 * without building it, so getSingleNode must have run first.
 */
package kd.swc.hsbp.business.metadata;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.swc.hsbp.common.util.SWCListUtils;

/**
 * 元数据设计器json
 */
public class DesignMetadataParser {

    private static final Log LOG = LogFactory.getLog(DesignMetadataParser.class);

    /**
     * The caller's map is held without copying, so the permission setters change it in place.
     */
    private Map<String, Object> designerMetadataMap;

    /**
     * Form element maps keyed by their "Id"; filled on the first getSingleNode call.
     */
    private Map<String, Map<String, Object>> formMetadataMap;

    /**
     * Entity element maps keyed by "Id"; filled on the first getSingleNode call.
     */
    private Map<String, Map<String, Object>> entityMetadataMap;

    /**
     * Entity tree nodes keyed by "Id", including nodes nested under entry and sub-entry nodes.
     */
    private Map<String, Map<String, Object>> entityTreeMetadataMap;

    /**
     * Maps each form element "Key" to its "Id"; when two elements share a Key, the first one in
     * Items wins.
     */
    @SuppressWarnings("all")
    private Map<String, String> keyIdMap;

    /**
     * Set once the lookup maps are built and never reset, so later changes to the designer map do
     * not reach them.
     */
    private boolean inited;

    public DesignMetadataParser(Map<String, Object> designerMetadataMap) {
        this.designerMetadataMap = designerMetadataMap;
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> getNodeInfo(Map<String, Object> designerMetadataMap, String nodeKey) {
        // Yields the node's stored "Items" list; a null designer map, a missing node or missing
        // Items all give a fresh empty list instead.
        return (List<Map<String, Object>>) Optional.ofNullable(designerMetadataMap).map(it -> (Map<String, Object>) it.get(nodeKey)).map(it -> it.get("Items"))
                .orElseGet(() -> new ArrayList<>());
    }

    /**
     * 添加基础资料权限控制
     *
     * @param permissionDimensionMap
     */
    @SuppressWarnings("unchecked")
    public void addPermissionDimension(Map<String, Object> permissionDimensionMap) {
        // Merges the given entries into the "PermissionDimension" map of the first entitymeta
        // item, so an existing key with the same name is overwritten.
        Map<String, Object> metadataMap = (Map<String, Object>) designerMetadataMap.get("entitymeta");
        List<Map<String, Object>> metadataItemList = (List<Map<String, Object>>) metadataMap.get("Items");

        if (SWCListUtils.isEmpty(metadataItemList)) {
            return;
        }

        // Only the first item is changed; it is read as the root entity.
        Map<String, Object> oldPermissionDimensionMap = (Map<String, Object>) metadataItemList.get(0).get("PermissionDimension");
        oldPermissionDimensionMap.putAll(permissionDimensionMap);
    }

    /**
     * 权限控制
     *
     * @param isControlFunction
     */
    @SuppressWarnings("unchecked")
    public void setPermissionControl(boolean isControlFunction) {
        // Writes the "ControlFunction" flag into the "PermissionControl" map of the first
        // entitymeta item; nothing happens when Items is empty.
        Map<String, Object> metadataMap = (Map<String, Object>) designerMetadataMap.get("entitymeta");
        List<Map<String, Object>> metadataItemList = (List<Map<String, Object>>) metadataMap.get("Items");

        if (SWCListUtils.isEmpty(metadataItemList)) {
            return;
        }

        Map<String, Object> oldPermissionControlMap = (Map<String, Object>) metadataItemList.get(0).get("PermissionControl");
        oldPermissionControlMap.put("ControlFunction", isControlFunction);
        // Turning control off empties the item's "PermissionItems" list in place, dropping all
        // permission entries; turning it on leaves them untouched.
        if (!isControlFunction) {
            //删除权限子项
            List<Object> perItems = (List<Object>) metadataItemList.get(0).get("PermissionItems");
            if (perItems != null) {
                perItems.clear();
            }
        }

    }

    public List<Map<String, Object>> getFormMetadata() {
        return getNodeInfo(designerMetadataMap, "formmeta");
    }

    public List<Map<String, Object>> getEntityTreeMetadata() {
        return getNodeInfo(designerMetadataMap, "entitytree");
    }

    public List<Map<String, Object>> getEntityMetadata() {
        return getNodeInfo(designerMetadataMap, "entitymeta");
    }

    public List<Map<String, Object>> getListMetadata() {
        // Returns the "Items" list of the list root node, or a new empty list when the root has
        // none.
        return (List<Map<String, Object>>) Optional.ofNullable(getListRootNode()).map(it -> it.get("Items"))
                .orElseGet(() -> Lists.newArrayList());
    }

    @SuppressWarnings("all")
    public Map<String, Object> getListRootNode() {
        // Follows formmeta, then the first Items entry, then its "ListMeta". A missing step or an
        // empty Items list gives a new empty map that is not stored back.
        return (Map<String, Object>) Optional.ofNullable(designerMetadataMap).map(it -> (Map<String, Object>) it.get("formmeta")).
                map(it -> (List<Map<String, Object>>) it.get("Items"))
                .filter(Objects::nonNull)
                .filter(it -> !it.isEmpty())
                .map(it -> it.get(0)).map(it -> it.get("ListMeta"))
                .orElseGet(() -> Maps.newHashMap());
    }

    /**
     * 构建单个元数据信息
     *
     * @param propNumber
     * @return
     */
    public MetadataSingleNode getSingleNode(String propNumber) {
        // Builds the lookup maps only on the first call.
        initNodeMap();
        MetadataSingleNode metadataSingleNode = new MetadataSingleNode();
        metadataSingleNode.setNumber(propNumber);
        // An unknown number gives a null id, and every section lookup below then returns null.
        metadataSingleNode.setId(keyIdMap.get(propNumber));
        metadataSingleNode.setFormMetadataMap(formMetadataMap.get(metadataSingleNode.getId()));
        // The entry form map is the same form element map that is set on the line above.
        metadataSingleNode.setEntryFormMetadataMap(formMetadataMap.get(metadataSingleNode.getId()));
        metadataSingleNode.setEntityMetadataMap(entityMetadataMap.get(metadataSingleNode.getId()));
        metadataSingleNode.setEntityTreeMetadataMap(entityTreeMetadataMap.get(metadataSingleNode.getId()));
        return metadataSingleNode;
    }

    private void initNodeMap() {
        if (!inited) {
            // For example, two form items both keyed "name" with Ids "a" and "b" map "name" to
            // "a".
            keyIdMap = getFormMetadata().stream().collect(Collectors.toMap(it -> (String) it.get("Key"), it -> (String) it.get("Id"), (it1, it2) -> it1));
            formMetadataMap = getFormMetadata().stream().collect(Collectors.toMap((k) -> (String) k.get("Id"), kv -> kv, (kv1, kv2) -> kv1));
            entityMetadataMap = getEntityMetadata().stream().collect(Collectors.toMap(it -> (String) it.get("Id"), it -> it, (it1, it2) -> it1));
            //分录及子分录的实体树节点需要递归构建到map中
            entityTreeMetadataMap = Maps.newHashMapWithExpectedSize(getEntityTreeMetadata().size());
            buildEntityTreeMetadataMap(getEntityTreeMetadata());
            inited = true;
        }
    }

    private void buildEntityTreeMetadataMap(List<Map<String, Object>> entityTreeMap) {
        entityTreeMap.forEach(entityTreeMetadata -> {
            // Each node is registered before its children are visited, so entries, sub-entries and
            // their fields all sit at the top level of the map.
            entityTreeMetadataMap.put((String) entityTreeMetadata.get("Id"), entityTreeMetadata);
            //处理基础分录
            if (EntityMetadataTypeEnum.EntryEntity.name().equals(entityTreeMetadata.get("Type"))
                    || EntityMetadataTypeEnum.SubEntryEntity.name().equals(entityTreeMetadata.get("Type"))) {
                List<Map<String, Object>> entryItemList = (List<Map<String, Object>>) entityTreeMetadata.get("Items");
                buildEntityTreeMetadataMap(entryItemList);
            }
        });

    }

    /**
     * 根据元数据对应的编号，获取id
     *
     * @param number
     * @return
     */
    public String getIdByNumber(String number) {
        // Reads the map built by getSingleNode; call that method first.
        return keyIdMap.get(number);
    }

    /**
     * 判断是否包含某个类型的节点
     *
     * @param nodeKey
     * @return
     */
    public boolean containsNode(String nodeKey) {
        // True when some form element has this Key. It reads the map built by getSingleNode.
        return keyIdMap.containsKey(nodeKey);
    }

}
