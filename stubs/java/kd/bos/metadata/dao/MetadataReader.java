/* Stand-in for the platform's metadata reader over the designer store. */
package kd.bos.metadata.dao;

import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.metadata.AbstractMetadata;
import kd.bos.metadata.form.DesignFormMeta;

public class MetadataReader {
    public MetadataReader(boolean fromCache, String lang) {
    }

    /** The stored form with this id, or null. */
    public AbstractMetadata readMetaForMetadataDao(String id, IDataEntityType type, boolean a, boolean b) {
        if (id == null || MetadataDao.loadDesignerMetadata(id, null) == null) {
            return null;
        }
        DesignFormMeta meta = new DesignFormMeta();
        meta.setId(id);
        return meta;
    }
}
