/*
 * Merges a field's own rules with the base parameter's normal-field default rules and writes the
 * result onto the field's metadata node, for both added and updated fields.
 */
package kd.swc.hsbp.business.metadata.converter;

import java.util.Map;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.swc.hsbp.business.metadata.MetadataContext;
import kd.swc.hsbp.business.metadata.RefMetadataNode;
import kd.swc.hsbp.common.metadata.vo.FieldParam;

/**
 * Description 字段规则转化器
 * 涉及包括数据规则，规范化规则等，新增和更新时均做处理
 */
public class FieldRuleConverter extends AbstractFieldConverter{

    private static final Log LOG = LogFactory.getLog(FieldRuleConverter.class);

    private Map<String, Object> defaultRuleMap;

    public FieldRuleConverter(){
        MetadataContext metadataContext = MetadataContext.get();
        // Read once per instance, so the context's generation parameters must be set before the
        // converter is constructed.
        defaultRuleMap = metadataContext.getMetadataGenParam().getBaseParam().getNormalFieldRuleMap();
    }


    @Override
    public void doConvert(FieldParam fieldParam) {
        //字段规则与默认规则合并
        Map<String, Object> fieldRuleMargeDefault = fieldParam.getFieldRuleMargeDefault(defaultRuleMap);
        RefMetadataNode currentNode = getRefMetadataNode(fieldParam);
        // A null or empty merge leaves the node's existing rules untouched rather than clearing
        // them.
        if(fieldRuleMargeDefault!=null && !fieldRuleMargeDefault.isEmpty()){
            currentNode.modifyFieldRule(fieldRuleMargeDefault);
        }
    }

    @Override
    protected boolean isNeedConvert(FieldParam fieldParam){
        return (fieldParam.isAdd() || fieldParam.isUpdate()) ;
    }

}
