/* Stand-in for the platform's TextProp: a field whose value is a String. */
package kd.bos.entity.property;

public class TextProp extends FieldProp {
    @Override
    public Object getDefaultValue() {
        return "";
    }

    @Override
    public Class<?> getPropertyType() {
        return String.class;
    }
}
