/* Stand-in for the developer portal's page utility: deleting a form from the designer store. */
package kd.bos.devportal.util;

import kd.bos.entity.EntityMetadataCache;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.DeleteServiceHelper;

public class DevportalUtil {
    /** Deletes the form with this id, its row of the form list entity and its entity type. */
    public static void deletePage(String id, String bizAppId, Boolean isExtend, String unitId, String type,
        String pageType, String formEntity) {
        String number = MetadataDao.remove(id);
        if (number != null) {
            DeleteServiceHelper.delete(formEntity, new QFilter[] {new QFilter("id", "=", id)});
            EntityMetadataCache.removeDataEntityTypeLocalCache(number);
        }
    }
}
