/* Stand-in for the platform's date field. */
package kd.bos.entity.property;

import java.util.Date;

public class DateProp extends FieldProp {
    private String dateFormat = "yyyy-MM-dd";

    public String getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    @Override
    public Class<?> getPropertyType() {
        return Date.class;
    }
}
