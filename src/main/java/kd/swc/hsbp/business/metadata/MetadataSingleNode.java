/*
 * Wraps one generated metadata node as mutable property maps: form, entity, entity tree and,
 * optionally, an entry-form map. Its methods edit those maps in place. The maps are handed in
 * through the package-private setters, and modifyBaseInfo then stamps the node's key and ids and
 * calls modifyEntity. After that, the rule, name, index, plugin, feature and split-table methods
 * add further properties. Parent ids, the key-to-table map and the origin metadata tree all come
 * from MetadataContext.get(). clone copies each map one level deep, so nested maps and lists stay
 * shared with the source.
 */
package kd.swc.hsbp.business.metadata;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.id.ID;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.swc.hsbp.common.metadata.vo.FieldParam;
import kd.swc.hsbp.common.metadata.vo.FormPluginParam;

/**
 * description: 元数据包装类
 *
 */
public class MetadataSingleNode implements Cloneable{

    /**
     * Key under which the entity map holds its nested features map; the same text is also that
     * nested map's _Type_ value.
     */
    private static final String FEATURES = "Features";

    private static final Log LOG = LogFactory.getLog(MetadataSingleNode.class);
    private String id;

    /**
     * 字段标识
     */
    private String number;

    /**
     * 父标识
     */
    private String parentNumber;

    /**
     * 引用元数据树节点
     */
    private RefMetadataNode refMetadataNode;

    /**
     * Entity-side property map; modifyBaseInfo, addTable, getFieldName, modifyFeaturesRule and
     * appendSplitTable read it without a null guard, so it must be set before any of them is
     * called.
     */
    private Map<String, Object> entityMetadataMap;

    private Map<String, Object> entityTreeMetadataMap;

    private Map<String, Object> formMetadataMap;

    /**
     * 子表location设置
     */
    private Map<String, Object> entryFormMetadataMap;

    public boolean entry;

    private Map<String, String> keyTableNameMap;

    {
        // This initializer runs on every construction, clone included, so MetadataContext.get()
        // must return a context whenever a node is created.
        keyTableNameMap = MetadataContext.get().getKeyTableNameMap();
    }


    public void setParentNumber(String parentNumber) {
        this.parentNumber = parentNumber;
    }

    public MetadataSingleNode() {

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public Map<String, Object> getEntityMetadataMap() {
        return entityMetadataMap;
    }

    void setEntityMetadataMap(Map<String, Object> entityMetadataMap) {
        this.entityMetadataMap = entityMetadataMap;
    }

    public Map<String, Object> getEntityTreeMetadataMap() {
        return entityTreeMetadataMap;
    }

    void setEntityTreeMetadataMap(Map<String, Object> entityTreeMetadataMap) {
        this.entityTreeMetadataMap = entityTreeMetadataMap;
    }

    void setRefMetadataNode(RefMetadataNode refMetadataNode) {
        this.refMetadataNode = refMetadataNode;
    }

    public Map<String, Object> getFormMetadataMap() {
        return formMetadataMap;
    }

    void setFormMetadataMap(Map<String, Object> formMetadataMap) {
        this.formMetadataMap = formMetadataMap;
    }

    public boolean isEntry() {
        return entry;
    }

    public void setEntry(boolean entry) {
        this.entry = entry;
    }

    public Map<String, Object> getEntryFormMetadataMap() {
        return entryFormMetadataMap;
    }

    public void setEntryFormMetadataMap(Map<String, Object> entryFormMetadataMap) {
        this.entryFormMetadataMap = entryFormMetadataMap;
    }

    /**
     * 是否匹配到了元数据模板
     * @return 返回标识
     */
    public boolean isMatch(){
        // A node counts as matched as soon as a form map has been set, even an empty one.
        return this.getFormMetadataMap() != null;
    }

    /**
     * 修改元数据基础信息
     */
    public void modifyBaseInfo(){
        // Key, Id and FieldId are overwritten with this node's number and id, so FieldId always
        // equals Id after this call.
        this.getFormMetadataMap().put("Key", this.number);
        this.getFormMetadataMap().put("Id", this.id);
        this.getFormMetadataMap().put("FieldId", this.id);
        // The parent id is resolved from parentNumber through the context; clone does not copy
        // parentNumber, so a clone resolves null unless setParentNumber is called first.
        this.getFormMetadataMap().put("ParentId", MetadataContext.get().getParentId(this.parentNumber));
        this.getFormMetadataMap().put("Inherit", Boolean.FALSE);

        // Index is taken from the field parameter only when a reference node with a field
        // parameter exists; otherwise the form map keeps its template Index.
        FieldParam fieldParam = Optional.ofNullable(refMetadataNode).map(RefMetadataNode::getFieldParam).orElse(null);
        if (fieldParam != null) {
            this.getFormMetadataMap().put("Index", fieldParam.getIndex());
        }

        this.getEntityMetadataMap().put("Key", this.number);
        this.getEntityMetadataMap().put("Id", this.id);
        this.getEntityTreeMetadataMap().put("Key", this.number);
        this.getEntityTreeMetadataMap().put("Id", this.id);

        // modifyEntity reads refMetadataNode without a null guard, so modifyBaseInfo as a whole
        // needs a reference node set.
        this.modifyEntity();
    }

    public void modifyEntity(){
        // Only fields that belong to an entry get a new ParentId on the entity and entity-tree
        // maps, resolved from the entry key; other fields keep the ParentId the maps already
        // carry.
        if ((this.refMetadataNode.getFieldParam() != null)
                && (this.refMetadataNode.getFieldParam().getEntryParam() != null)) {
            this.getEntityMetadataMap().put("ParentId", MetadataContext.get().getParentId(
                    this.refMetadataNode.getFieldParam().getEntryParam().getEntryKey()));
            this.getEntityTreeMetadataMap().put("ParentId", MetadataContext.get().getParentId(
                    this.refMetadataNode.getFieldParam().getEntryParam().getEntryKey()));
        }

    }


    @Override
    public MetadataSingleNode clone() {

        // A new instance is built instead of calling super.clone, and only id and number are
        // copied; parentNumber, refMetadataNode and the entry flag keep their defaults and must be
        // set again.
        MetadataSingleNode clone = new MetadataSingleNode();

        clone.setId(this.id);
        clone.setNumber(this.number);

        // A map is copied only when it is non-empty, so an empty form map in the source becomes
        // null in the clone; for example, isMatch goes from true to false.
        if (this.formMetadataMap != null && !this.formMetadataMap.isEmpty()){
            clone.setFormMetadataMap(new LinkedHashMap<>(this.formMetadataMap));
        }

        if (this.entryFormMetadataMap != null && !this.entryFormMetadataMap.isEmpty()){
            clone.setEntryFormMetadataMap(new LinkedHashMap<>(this.entryFormMetadataMap));
        }

        if (this.entityMetadataMap != null && !this.entityMetadataMap.isEmpty()){
            clone.setEntityMetadataMap(new LinkedHashMap<>(this.entityMetadataMap));
        }

        if (this.entityTreeMetadataMap != null && !this.entityTreeMetadataMap.isEmpty()){
            clone.setEntityTreeMetadataMap(new LinkedHashMap<>(this.entityTreeMetadataMap));
        }

        return clone;
    }

    /**
     * 修改元数据字段属性规则
     * @param fieldRuleMap 需要修改的字段属性
     */
    public void modifyFieldRule(Map<String,Object> fieldRuleMap){
        // Every rule is written to the form map, which must be non-null; it is written to the
        // entity-tree and entity maps only when they exist, and later keys overwrite earlier
        // values.
        for (Map.Entry<String, Object> ruleEntry : fieldRuleMap.entrySet()) {
            String ruleKey = ruleEntry.getKey();
            Object ruleValue = ruleEntry.getValue();
            this.getFormMetadataMap().put(ruleKey,ruleValue);
            if (this.getEntityTreeMetadataMap() != null){
                this.getEntityTreeMetadataMap().put(ruleKey,ruleValue);
            }
            if (this.getEntityMetadataMap() != null) {
                this.getEntityMetadataMap().put(ruleKey, ruleValue);
            }
        }
    }


    /**
     * 修改元数据模型表名
     * @param tableName 需要修改的表名
     */
    public void addTable(String tableName){
        this.getEntityMetadataMap().put("TableName",tableName);
    }

    /**
     * 修改字段名
     * @param fieldName 需要修改的字段名
     */
    public void modifyFieldName(String fieldName){
        if (this.refMetadataNode.getFieldParam().isAutoGenFieldName()) {
            this.getEntityMetadataMap().put("FieldName", fieldName);
        }
    }

    /**
     * 修改插件
     * @param pluginParamList 需要修改的插件集合
     */
    public void addFormPlugin(List<FormPluginParam> pluginParamList) {
        Map<String, Object> formMetadataMap = this.getFormMetadataMap();
        // The form's existing Plugins list is reused when present; otherwise a new list sized to
        // the request is started.
        List<Map<String, Object>> pluginList = Optional.ofNullable((List<Map<String, Object>>) formMetadataMap.get("Plugins"))
                .orElseGet(() -> new ArrayList<>(pluginParamList.size()));

        // Known class names are collected once before the loop, so two parameters with the same
        // class name in one call are both added.
        Set<String> containPlugins = pluginList.stream().map(plugin -> String.valueOf(plugin.get("ClassName"))).collect(Collectors.toSet());

        pluginParamList.forEach(formPluginParam -> {

            if (containPlugins.isEmpty() || !containPlugins.contains(formPluginParam.getClassName())) {


                // RowKey is the list size plus one at the moment of adding; with two existing
                // plugins, the new ones get 3, then 4. ImmutableMap rejects null values, so
                // description, class name and enable flag must be non-null.
                Map<String, Object> plugin = ImmutableMap.<String, Object>builder()
                        .put("FPK", "")
                        .put("_Type_", "Plugin")
                        .put("Description", formPluginParam.getDescription())
                        .put("ClassName", formPluginParam.getClassName())
                        .put("Enabled", formPluginParam.getEnable())
                        .put("RowKey", pluginList.size() + 1)
                        .put("BizAppId", "")
                        .build();

                pluginList.add(plugin);
            }

        });

        // Writing the list back is what attaches a newly created list to the form map.
        formMetadataMap.put("Plugins", pluginList);
    }

    public String getFieldName() {
        return (String) this.getEntityMetadataMap().get("FieldName");
    }

    /**
     * 修改字段标签
     * @param name 字段标签
     */
    public void modifyName(String name){
        // Each map that exists receives the name; absent maps are skipped without error.
        if (this.getFormMetadataMap() != null){
            this.getFormMetadataMap().put("Name", name);
        }

        if (this.getEntityMetadataMap() != null){
            this.getEntityMetadataMap().put("Name", name);
        }

        if (this.getEntityTreeMetadataMap() != null){
            this.getEntityTreeMetadataMap().put("Name", name);
        }
    }

    /**
     * 修改节点位置
     * @param index 位置
     */
    public void modifyIndex(int index){
        if (this.getFormMetadataMap() != null) {
            this.getFormMetadataMap().put("Index", index);
        }

        if (this.getEntityMetadataMap() != null){
            this.getEntityMetadataMap().put("Index", index);
        }

        if (this.getEntityTreeMetadataMap() != null){
            this.getEntityTreeMetadataMap().put("Index",index);
        }
    }

    /**
     * 修改根节点
     * @param name 根节点名称
     */
    public void modifyRootName(String name){
        // Renaming the root reaches into the context's origin tree; its formmeta and entitymeta
        // entries must exist and be maps. The node's own maps are then renamed through modifyName.
        Map<String, Object> formMetaMap = (Map<String, Object>) MetadataContext.get().getOriginMetadataNodeMap()
                .get("formmeta");
        Map<String, Object> entityMetaMap = (Map<String, Object>) MetadataContext.get().getOriginMetadataNodeMap()
                .get("entitymeta");
        formMetaMap.put("Name", name);
        entityMetaMap.put("Name", name);
        this.modifyName(name);
    }

    @Override
    public String toString() {
        return "MetadataSingleNode{" +
                "id='" + id + '\'' +
                ", number='" + number + '\'' +
                ", parentNumber='" + parentNumber + '\'' +
                '}';
    }


    /**
     * 修改模型特性
     * @param featureRuleMap 特性集合
     */
    public void modifyFeaturesRule(Map<String, Object> featureRuleMap) {
        // A null or empty map returns early, so no empty Features map is created.
        if (featureRuleMap == null || featureRuleMap.isEmpty()) {
            return;
        }

        Map<String, Object> entityMetadataMap = this.getEntityMetadataMap();

        // The features map is created on first use with its _Type_ marker. Later calls merge into
        // it, with incoming keys overwriting existing ones, including a caller-supplied _Type_.
        Map<String, Object> featuresMap = (Map<String, Object>) entityMetadataMap.computeIfAbsent(FEATURES, key -> {
            Map<String, Object> newFeaturesMap = Maps.newHashMapWithExpectedSize(16);
            newFeaturesMap.put("_Type_", FEATURES);
            return newFeaturesMap;
        });

        featuresMap.putAll(featureRuleMap);
    }


    /**
     * 读取分表，追加分表
     * @param suffix 分表后缀
     */
    public void appendSplitTable(String suffix) {
        Map<String, Object> entityMetadataMap = this.getEntityMetadataMap();

        // The SplitTables list is created on first use, so a later read always finds a list.
        List<Map<String, Object>> splitTableList = (List<Map<String, Object>>) entityMetadataMap.computeIfAbsent("SplitTables", key -> Lists.newArrayListWithCapacity(10));

        for (Map<String, Object> splitTableMap : splitTableList) {
            // An entry without a Suffix is given an empty one while scanning. The comparison is
            // exact and case-sensitive, a null suffix throws here, and a match returns, so each
            // suffix is added at most once.
            String existSuffix = (String) splitTableMap.computeIfAbsent("Suffix", key -> "");

            if (suffix.equals(existSuffix)) {

                return;
            }
        }


        splitTableList.add(this.getSplitTableMap(suffix));

    }

    private Map<String, Object> getSplitTableMap(String suffix) {

        // Builds a new split-table entry with a freshly generated id and a description derived
        // from the suffix; for example, suffix "2" gives "split table 2".
        Map<String, Object> splitTableMap = Maps.newLinkedHashMapWithExpectedSize(16);

        splitTableMap.put("_Type_", "SplitTable");
        splitTableMap.put("Suffix", suffix);
        splitTableMap.put("Description", "split table " + suffix);
        splitTableMap.put("Id", ID.genStringId());

        return splitTableMap;
    }

}
