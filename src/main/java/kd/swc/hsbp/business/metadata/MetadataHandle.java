/*
 * Base for metadata handlers. Each handler captures the thread's MetadataContext when it is
 * constructed, and handle is the hook a caller invokes. fillCollectNode prepares the lookup maps
 * that MetadataContext.getMetadataSingleNode reads, so it must run before any lookup.
 */
package kd.swc.hsbp.business.metadata;

import com.google.common.collect.Maps;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.swc.hsbp.common.metadata.vo.EntryParam;
import kd.swc.hsbp.common.metadata.vo.FieldParam;

/**
 * @description 元数据处理抽象类
 */
public abstract class MetadataHandle {

    /**
     * Captured once in the constructor. A handler built before MetadataContext.create, or on
     * another thread, holds null and fails on first use.
     */
    private MetadataContext metadataContext;

    public MetadataHandle() {
        this.metadataContext = MetadataContext.get();
    }

    public MetadataContext getMetadataContext() {
        return metadataContext;
    }

    /**
     * 元数据处理入口，钩子函数
     */
    public abstract void handle();

    /**
     * Header fields and the fields of each entry are resolved here; each one maps to the parser's
     * single node for its number, which may be null. The entry map is installed empty. A null
     * field or entry list fails on size().
     */
    protected void fillCollectNode(){
        List<FieldParam> fieldParamList = getMetadataContext().getMetadataGenParam().getFieldParamList();
        List<EntryParam> entryParamList = getMetadataContext().getMetadataGenParam().getEntryParamList();
        //临时容器，java map默认载入因子是0.75，自带扩容机制，给初始容量减少扩容次数
        Map<FieldParam, RefMetadataNode> currentNodeMap = Maps.newHashMapWithExpectedSize(fieldParamList.size());
        Map<EntryParam, RefMetadataNode> currentEntryMeNodeMap = Maps.newHashMapWithExpectedSize(entryParamList.size());
        Map<FieldParam, RefMetadataNode> currentEntryEntityMeNodeMap = new HashMap<>(16);
        putRefNodes(currentNodeMap, fieldParamList);
        for (EntryParam entryParam : entryParamList) {
            putRefNodes(currentEntryEntityMeNodeMap, entryParam.getFieldParamList());
        }
        this.metadataContext.setCurrentNodeMap(currentNodeMap);
        this.metadataContext.setCurrentEntryNodeMap(currentEntryMeNodeMap);
        this.metadataContext.setCurrentEntryEntityNodeMap(currentEntryEntityMeNodeMap);
    }

    private void putRefNodes(Map<FieldParam, RefMetadataNode> nodeMap, List<FieldParam> fieldParamList) {
        for (FieldParam fieldParam:fieldParamList){
            RefMetadataNode refMetadataNode=new RefMetadataNode();
            refMetadataNode.setFieldParam(fieldParam);
            refMetadataNode.setMetadataSingleNode(getMetadataContext().getDesignMetadataParser().getSingleNode(fieldParam.getNumber()));
            nodeMap.put(fieldParam,refMetadataNode);
        }
    }
}
