/*
 * Base for field converters: convert calls doConvert only when isNeedConvert accepts the
 * parameter, which by default means an added field. The protected maps and flag are read from
 * MetadataContext.get() when an instance is built, so converters must be created while that
 * context is set.
 */
package kd.swc.hsbp.business.metadata.converter;

import java.util.Map;

import kd.swc.hsbp.business.metadata.MetadataContext;
import kd.swc.hsbp.business.metadata.RefMetadataNode;
import kd.swc.hsbp.common.metadata.vo.FieldParam;

/**
 * Description 数据相关信息的差异化转换器抽象类
 * 只处理字段内容的差异
 */
public abstract class AbstractFieldConverter implements IFieldConverter{

    protected Map<FieldParam, RefMetadataNode> currentNodeMap = MetadataContext.get().getCurrentNodeMap();
    protected Map<FieldParam, RefMetadataNode> currentEntryEntityMeNodeMap = MetadataContext.get().getCurrentEntryEntityNodeMap();
    /**
     * Compared ignoring case; IsvFieldConverter reads this flag to choose the generated column
     * prefix.
     */
    protected boolean kingdeeIsv = "kingdee".equalsIgnoreCase(MetadataContext.get().getIsvId());

    @Override
    public void convert(FieldParam fieldParam) {
        if(isNeedConvert(fieldParam)){
            doConvert(fieldParam);
        }
    }

    //默认为新增才转换 如果其他的需要更改则覆盖掉
    protected boolean isNeedConvert(FieldParam fieldParam){
        return fieldParam.isAdd();
    }

    protected abstract void doConvert(FieldParam fieldParam);

    protected RefMetadataNode getRefMetadataNode(FieldParam fieldParam){
        return MetadataContext.get().getCurrentRefMetadataNode(fieldParam);
    }
}
