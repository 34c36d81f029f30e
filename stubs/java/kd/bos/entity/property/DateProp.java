/* Stand-in for the platform's date field. */
package kd.bos.entity.property;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateProp extends FieldProp {
    private String dateFormat = "yyyy-MM-dd";

    public DateFormat getDateFormat() {
        return new SimpleDateFormat(dateFormat);
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    @Override
    public Class<?> getPropertyType() {
        return Date.class;
    }
}
