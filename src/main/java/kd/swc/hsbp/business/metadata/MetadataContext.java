/*
 * Holds the state of one metadata generation run: the input parameters, the result, the design
 * metadata map, and the node wrappers parsed from that map. The state is bound to the current
 * thread. create stores the context in a ThreadLocal, handlers fetch it with get, and remove
 * clears it. setOriginMetadataNodeMap must run before any node getter, since only initMetadataNode
 * fills the parser and node fields. The current-node maps are filled by
 * MetadataHandle.fillCollectNode and are read through getMetadataSingleNode.
 */
package kd.swc.hsbp.business.metadata;

import java.util.Map;
import java.util.Optional;

import kd.bos.exception.KDBizException;
import kd.swc.hsbp.common.metadata.vo.EntryParam;
import kd.swc.hsbp.common.metadata.vo.FieldParam;
import kd.swc.hsbp.common.metadata.vo.MetadataGenParam;
import kd.swc.hsbp.common.metadata.vo.MetadataGenResult;

/**
 * @description 上下文
 */
public class MetadataContext {

    /**
     * Lookup from a field's parameters to its reference node for header fields; it is replaced
     * wholesale through its setter, never merged.
     */
    public Map<FieldParam, RefMetadataNode> entityObjNodeMap;

    public Map<FieldParam, RefMetadataNode> entryEntityObjNodeMap;

    public Map<EntryParam, RefMetadataNode> entryObjNodeMap;

    /**
     * The current* maps are what the lookup methods below read; fillCollectNode installs fresh
     * maps, so a context reused for a second pass sees only the latest set.
     */
    public Map<FieldParam, RefMetadataNode> currentNodeMap;
    public Map<EntryParam, RefMetadataNode> currentEntryNodeMap;
    public Map<FieldParam, RefMetadataNode> currentEntryEntityNodeMap;
    /**
     * Taken from the entity node on every initMetadataNode call, so it always matches the most
     * recently set origin map.
     */
    public Map<String, String> keyTableNameMap;

    private DesignMetadataParser designMetadataParser;


    /**
     * One context per thread; a pooled thread that skips remove keeps the previous run's context
     * visible to the next caller.
     */
    private static final ThreadLocal<MetadataContext> THREAD_LOCAL = new ThreadLocal<>();

    /**
     * Builds the context and makes it current for this thread, replacing any context already
     * bound; the caller pairs this with remove when done.
     */
    public static MetadataContext create(MetadataGenParam metadataGenParam,
        MetadataGenResult metadataGenResult) {
        final MetadataContext metadataContext = new MetadataContext(metadataGenParam,
            metadataGenResult);
        THREAD_LOCAL.set(metadataContext);
        return metadataContext;
    }

    /**
     * Returns null when create was not called on this thread or remove already ran.
     */
    public static MetadataContext get() {
        return THREAD_LOCAL.get();
    }

    /**
     * Unbinds only this thread's context; the returned instance from create stays usable by
     * whoever still holds it.
     */
    public static void remove() {
        THREAD_LOCAL.remove();
    }

    /**
     * Private so every instance goes through create and is bound to the thread.
     */
    private MetadataContext(MetadataGenParam metadataGenParam, MetadataGenResult metadataGenResult) {
        this.metadataGenParam = metadataGenParam;
        this.metadataGenResult = metadataGenResult;
    }

    /**
     * 开发商Id
     */
    private String isvId;
    /**
     * 生成元数据的参数
     */
    private MetadataGenParam metadataGenParam;
    /**
     * 生成元数据的中间值、结果
     */
    private MetadataGenResult metadataGenResult;

    /**
     * 原始的元数据，是一个Map
     */
    private Map<String, Object> originMetadataNodeMap;

    /**
     * 根元数据节点
     */
    private MetadataSingleNode rootNode;
    /**
     * 数据实体元数据节点
     */
    private EntityMetadataNode entityMetadataNode;

    /**
     * 树元数据节点
     */
    private EntityTreeMetadataNode entityTreeMetadataNode;

    /**
     * 表单元数据节点
     */
    private FormMetadataNode formMetadataNode;

    /**
     * 列表元数据节点
     */
    private ListMetadataNode listMetadataNode;

    public String getIsvId() {
        return isvId;
    }

    public void setIsvId(String isvId) {
        this.isvId = isvId;
    }

    public MetadataGenParam getMetadataGenParam() {
        return metadataGenParam;
    }

    public MetadataGenResult getMetadataGenResult() {
        return metadataGenResult;
    }

    public Map<String, Object> getOriginMetadataNodeMap() {
        return originMetadataNodeMap;
    }

    /**
     * Setting the raw map immediately reparses it, discarding all node wrappers built from any
     * earlier map.
     */
    public void setOriginMetadataNodeMap(Map<String, Object> originMetadataNodeMap) {
        this.originMetadataNodeMap = originMetadataNodeMap;

        initMetadataNode();
    }

    public EntityMetadataNode getEntityMetadataNode() {
        return entityMetadataNode;
    }

    public EntityTreeMetadataNode getEntityTreeMetadataNode() {
        return entityTreeMetadataNode;
    }

    public ListMetadataNode getListMetadataNode() {
        return listMetadataNode;
    }

    public FormMetadataNode getFormMetadataNode(){
        return formMetadataNode;
    }

    /**
     * 初始化原始元数据节点
     */
    public void initMetadataNode(){
        // The parser is built first because every node below is derived from it.
        designMetadataParser=new DesignMetadataParser(originMetadataNodeMap);
        entityMetadataNode=new EntityMetadataNode(
                designMetadataParser.getEntityMetadata());
        keyTableNameMap= entityMetadataNode.getKeyTableNameMap();
        entityTreeMetadataNode=new EntityTreeMetadataNode(
                designMetadataParser.getEntityTreeMetadata());
        formMetadataNode=new FormMetadataNode(
                designMetadataParser.getFormMetadata());
        // metadataGenParam and its base param must be non-null here, otherwise the rebuild fails
        // partway with the earlier nodes already replaced.
        rootNode= designMetadataParser.getSingleNode(metadataGenParam.getBaseParam().getMetadataNumber());
        listMetadataNode=new ListMetadataNode(designMetadataParser.getListRootNode(),designMetadataParser.getListMetadata());
    }

    public Map<FieldParam, RefMetadataNode> getEntityObjNodeMap() {
        return entityObjNodeMap;
    }

    public void setEntityObjNodeMap(Map<FieldParam, RefMetadataNode> entityObjNodeMap) {
        this.entityObjNodeMap = entityObjNodeMap;
    }

    public DesignMetadataParser getDesignMetadataParser() {
        return designMetadataParser;
    }

    public Map<FieldParam, RefMetadataNode> getCurrentNodeMap() {
        return currentNodeMap;
    }

    public void setCurrentNodeMap(Map<FieldParam, RefMetadataNode> currentNodeMap) {
        this.currentNodeMap = currentNodeMap;
    }

    /**
     * Resolves a metadata number to an id through the parser, so it needs setOriginMetadataNodeMap
     * to have run first.
     */
    public String getParentId(String number) {
        return this.designMetadataParser.getIdByNumber(number);
    }

    public MetadataSingleNode getRootNode() {
        return rootNode;
    }

    public void setEntryObjNodeMap(Map<EntryParam, RefMetadataNode> entryObjNodeMap) {
        this.entryObjNodeMap = entryObjNodeMap;
    }

    public void setCurrentEntryNodeMap(Map<EntryParam, RefMetadataNode> currentEntryNodeMap) {
        this.currentEntryNodeMap = currentEntryNodeMap;
    }

    public void setEntryEntityObjNodeMap(
            Map<FieldParam, RefMetadataNode> entryEntityObjNodeMap) {
        this.entryEntityObjNodeMap = entryEntityObjNodeMap;
    }

    public Map<FieldParam, RefMetadataNode> getCurrentEntryEntityNodeMap() {
        return currentEntryEntityNodeMap;
    }

    public void setCurrentEntryEntityNodeMap(
            Map<FieldParam, RefMetadataNode> currentEntryEntityNodeMap) {
        this.currentEntryEntityNodeMap = currentEntryEntityNodeMap;
    }

    public Map<String, String> getKeyTableNameMap() {
        return keyTableNameMap;
    }

    /**
     * Reads the thread's current context rather than this instance. Fields that belong to an entry
     * (entryParam set) are looked up in the entry-entity map, and all others in the header map.
     */
    public RefMetadataNode getCurrentRefMetadataNode(FieldParam fieldParam) {
        if(fieldParam.getEntryParam()!=null){
            return get().getCurrentEntryEntityNodeMap().get(fieldParam);
        }
        return get().getCurrentNodeMap().get(fieldParam);
    }

    /**
     * Any missing step becomes a KDBizException naming the field: no bound context, no map hit, or
     * a reference node without a single node. A null map itself is not covered.
     */
    public MetadataSingleNode getMetadataSingleNode(FieldParam fieldParam) {
        return Optional.ofNullable(get()).map(it -> it.getCurrentRefMetadataNode(fieldParam))
            .map(RefMetadataNode::getMetadataSingleNode).orElseThrow(
                () -> new KDBizException("can not match metadata node, fieldParam = " + fieldParam));
    }
}
