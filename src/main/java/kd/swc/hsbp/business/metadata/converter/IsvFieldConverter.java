/*
 * Changes only how FieldConverter generates a column name: a field without one gets "f" plus its
 * number for the kingdee ISV and "fk_" plus its number otherwise, so number salary becomes
 * fk_salary, before the same 25-character cut.
 */
package kd.swc.hsbp.business.metadata.converter;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.swc.hsbp.business.metadata.MetaNodeConstants;
import kd.swc.hsbp.common.util.SWCStringUtils;

/**
 * Description 如果有不同ISV 业务逻辑不同的 继承现有FieldConverter
 */
public class IsvFieldConverter extends FieldConverter {

    private static final Log LOG = LogFactory.getLog(IsvFieldConverter.class);

    @Override
    protected String getFieldTableName(String fieldName,String fieldNumber) {
        if (SWCStringUtils.isEmpty(fieldName)){
            if(kingdeeIsv){
                fieldName = "f"+fieldNumber;
            }else{
                fieldName = "fk_" + fieldNumber;
            }
        }
        fieldName = fieldName.length() > MetaNodeConstants.FIELD_NAME_MAX_LENGTH ? fieldName.substring(0, MetaNodeConstants.FIELD_NAME_MAX_LENGTH) : fieldName;
        return fieldName;
    }
}
