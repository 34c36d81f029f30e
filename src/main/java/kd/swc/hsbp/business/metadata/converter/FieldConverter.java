/*
 * For an added field, copies the name and index from the resolved node's own field parameter onto
 * its metadata node, then sets the database column name. The column name keeps the node's existing
 * value, else the parameter's table field, else a generated "f" plus the field number, and is cut
 * to 25 characters. Subclasses change only the generation step by overriding getFieldTableName.
 */
package kd.swc.hsbp.business.metadata.converter;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.swc.hsbp.business.metadata.MetaNodeConstants;
import kd.swc.hsbp.business.metadata.RefMetadataNode;
import kd.swc.hsbp.common.metadata.vo.FieldParam;
import kd.swc.hsbp.common.util.SWCStringUtils;

/**
 * Description 字段转换器
 * 具体字段的转换器：处理名称、位置和数据库字段名
 */
public class FieldConverter extends AbstractFieldConverter {
    private static final Log LOG = LogFactory.getLog(FieldConverter.class);


    @Override
    public void doConvert(FieldParam fieldParam) {
        RefMetadataNode node = getRefMetadataNode(fieldParam);
        node.getMetadataSingleNode().modifyName(node.getFieldParam().getName());
        node.getMetadataSingleNode().modifyIndex(node.getFieldParam().getIndex());
        fieldTableNameConvert(node);
    }

    /**
     * Description 字段的数据库字段名称
     * @param node
     */
    private void fieldTableNameConvert(RefMetadataNode node) {
        commFieldTableNameConvert(node);//所有isv都处理
    }

    private void commFieldTableNameConvert(RefMetadataNode node) {
        //数据库字段名为空时取字段参数的表字段
        String fieldName = node.getMetadataSingleNode().getFieldName();
        String fieldNumber = node.getFieldParam().getNumber();
        if (SWCStringUtils.isEmpty(fieldName)){
            fieldName = node.getFieldParam().getTableField();
        }
        fieldName = getFieldTableName(fieldName,fieldNumber);
        node.getMetadataSingleNode().modifyFieldName(fieldName);
    }

    protected String getFieldTableName(String fieldName,String fieldNumber){
        if (SWCStringUtils.isEmpty(fieldName)){
            fieldName = "f"+fieldNumber;
        }
        // Truncates to at most 25 characters, so a 30-character name keeps its first 25, while
        // names of 25 or fewer pass unchanged.
        fieldName = fieldName.length() > MetaNodeConstants.FIELD_NAME_MAX_LENGTH ? fieldName.substring(0, MetaNodeConstants.FIELD_NAME_MAX_LENGTH) : fieldName;
        return fieldName;
    }

}
