/* Stand-in for the platform's IntegerProp: a field whose value is a Integer. */
package kd.bos.entity.property;

public class IntegerProp extends FieldProp {
    @Override
    public Object getDefaultValue() {
        return 0;
    }

    @Override
    public Class<?> getPropertyType() {
        return Integer.class;
    }
}
