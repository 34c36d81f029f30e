/* Stand-in for the platform's entity type interface: the in-memory data layer's type contract. */
package kd.bos.dataentity.metadata;

import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;

public interface IDataEntityType {
    String getName();

    String getAlias();

    DataEntityPropertyCollection getProperties();

    IDataEntityProperty getPrimaryKey();

    Object createInstance();

    /** The database route of the type's table; none for a plain type. */
    default String getDBRouteKey() {
        return null;
    }
}
