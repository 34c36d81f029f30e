/* Stand-in for the platform's BooleanProp: a field whose value is a Boolean. */
package kd.bos.entity.property;

public class BooleanProp extends FieldProp {
    @Override
    public Object getDefaultValue() {
        return Boolean.FALSE;
    }

    @Override
    public Class<?> getPropertyType() {
        return Boolean.class;
    }
}
