/* Stand-in for the platform's LongProp: a field whose value is a Long. */
package kd.bos.entity.property;

public class LongProp extends FieldProp {
    @Override
    public Object getDefaultValue() {
        return 0L;
    }

    @Override
    public Class<?> getPropertyType() {
        return Long.class;
    }
}
