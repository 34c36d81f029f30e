package kd.swc.hsbp.business.servicehelper;

import java.util.StringJoiner;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.property.EntryProp;

/**
 * 历史（版本化）基础资料帮助类
 */
public class SWCHisBaseDataHelper {

    /**
     * The header fields of the entity, comma separated without spaces, for a select list.
     */
    public static String getSelectProperties(String entityName) {
        StringJoiner props = new StringJoiner(",");
        for (IDataEntityProperty property : EntityMetadataCache.getDataEntityType(entityName).getProperties()) {
            if (!(property instanceof EntryProp)) {
                props.add(property.getName());
            }
        }
        return props.toString();
    }
}
