/* Stand-in for the platform's ORM utilities: the type of a designer metadata class (its table on the meta route). */
package kd.bos.dataentity.utils;

import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.metadata.dao.MetadataDao;

public class OrmUtils {
    public static IDataEntityType getDataEntityType(Class<?> metadataClass) {
        MainEntityType type = new MainEntityType(metadataClass.getSimpleName());
        type.setAlias(MetadataDao.FORM_TABLE);
        type.setDBRouteKey("meta");
        return type;
    }
}
