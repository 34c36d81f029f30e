/* Stand-in for the platform's simple (scalar) property. */
package kd.bos.dataentity.metadata.dynamicobject;

public class DynamicSimpleProperty extends DynamicProperty {
    private boolean primaryKey;
    private int dbType = java.sql.Types.VARCHAR;
    private Class<?> propertyType = Object.class;

    public DynamicSimpleProperty() {
    }

    /**
     * The defaultValue argument is dropped here, so getDefaultValue still gives null for a
     * property built this way, unlike the platform class, which keeps it as the property's default
     * value.
     */
    public DynamicSimpleProperty(String name, Class<?> propertyType, Object defaultValue) {
        super(name);
        this.propertyType = propertyType;
    }

    public boolean isPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(boolean primaryKey) {
        this.primaryKey = primaryKey;
    }

    public int getDbType() {
        return dbType;
    }

    public void setDbType(int dbType) {
        this.dbType = dbType;
    }

    @Override
    public Class<?> getPropertyType() {
        return propertyType;
    }
}
