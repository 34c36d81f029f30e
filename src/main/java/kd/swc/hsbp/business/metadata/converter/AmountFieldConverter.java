/*
 * For an added amount field that has a currency field parameter, looks up the currency field's
 * metadata node and stores that node's id under "CurrencyFieldId" in the amount field's entity
 * metadata map, linking the two; nothing changes when the currency node cannot be resolved.
 */
package kd.swc.hsbp.business.metadata.converter;

import kd.swc.hsbp.business.metadata.RefMetadataNode;
import kd.swc.hsbp.common.metadata.vo.FieldParam;

/**
 * Description 金额字段的转换器
 */
public class AmountFieldConverter extends AbstractFieldConverter {


    @Override
    protected void doConvert(FieldParam fieldParam) {
        if(fieldParam.getCurrencyFieldParam()!=null){//货币字段新增自动处理
            RefMetadataNode refMetadataNode = getRefMetadataNode(fieldParam.getCurrencyFieldParam());
            if(refMetadataNode!=null){
                RefMetadataNode currentNode = getRefMetadataNode(fieldParam);
                String id = refMetadataNode.getMetadataSingleNode().getId();
                currentNode.getMetadataSingleNode().getEntityMetadataMap().put("CurrencyFieldId",id);
            }

        }
    }
}
