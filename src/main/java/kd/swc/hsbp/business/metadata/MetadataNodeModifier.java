/*
 * Handler that applies renamed names and new indexes to updated fields, first in the header and
 * then in each entry. It resolves nodes through the context's current maps, so those must already
 * be installed, for example by fillCollectNode.
 */
package kd.swc.hsbp.business.metadata;

import java.util.List;

import kd.swc.hsbp.common.metadata.vo.EntryParam;
import kd.swc.hsbp.common.metadata.vo.FieldParam;
import kd.swc.hsbp.common.metadata.vo.NodeParam;

/**
 * @description 修改字段名称操作类
 */
public class MetadataNodeModifier extends MetadataHandle {

    private final List<FieldParam> fieldParamList;
    private final List<EntryParam> entryParamList;

    public MetadataNodeModifier() {
        super();
        // The parameter lists are read at construction, so a handler created before the context
        // exists fails here.
        this.fieldParamList = getMetadataContext().getMetadataGenParam().getFieldParamList();
        this.entryParamList = getMetadataContext().getMetadataGenParam().getEntryParamList();
    }

    @Override
    public void handle() {
        doModify();
    }

    private void doModify() {
        // 处理单据头字段
        modifyFiledNameAndIndex(fieldParamList);
        //处理单据体字段
        for (EntryParam entryParam : entryParamList) {
            modifyFiledNameAndIndex(entryParam.getFieldParamList());
        }
    }

    private void modifyFiledNameAndIndex(List<FieldParam> fieldParamList) {
        // Only params flagged isUpdate are touched. A flagged field with no matching node raises
        // KDBizException, and fields handled before it keep their changes.
        fieldParamList.stream().filter(NodeParam::isUpdate).forEach(fieldParam -> {
            MetadataSingleNode singleNode = getMetadataContext().getMetadataSingleNode(fieldParam);
            singleNode.modifyName(fieldParam.getName());
            singleNode.modifyIndex(fieldParam.getIndex());
        });
    }

}
