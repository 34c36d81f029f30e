/* Stand-in for the platform's big-integer field: a Long with a precision and scale. */
package kd.bos.entity.property;

public class BigIntProp extends LongProp {
    private int precision;
    private int scale;

    public int getPrecision() {
        return precision;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }
}
