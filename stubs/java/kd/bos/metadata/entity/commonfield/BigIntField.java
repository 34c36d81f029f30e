/* Stand-in for the platform's designer big-integer field. */
package kd.bos.metadata.entity.commonfield;

/**
 * Designer field holding precision and scale.
 */
public class BigIntField extends Field {
    private int precision;
    private int scale;

    public int getPrecision() {
        return precision;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }
}
