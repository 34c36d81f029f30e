/* Stand-in for the platform's form data model: the fields of the form's entity by name. */
package kd.bos.entity.datamodel;

import kd.bos.dataentity.metadata.IDataEntityProperty;

public interface IDataModel {
    /** The field of that name, or null when the entity has none. */
    IDataEntityProperty getProperty(String name);
}
