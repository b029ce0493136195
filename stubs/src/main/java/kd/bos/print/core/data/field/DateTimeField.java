// Stand-in for the print engine: a date-time value.
package kd.bos.print.core.data.field;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

/**
 * A timestamp; without a display value it prints with its mask (default yyyy-MM-dd HH:mm:ss) in its time zone.
 */
public class DateTimeField extends Field<Timestamp> {

    /**
     * A field holding the timestamp.
     */
    public DateTimeField(Timestamp value) {
        super(value);
    }

    @Override
    protected String formatValue() {
        return format(getValue(), getFormat(), "yyyy-MM-dd HH:mm:ss", this);
    }

    /**
     * Formats a date with the mask (or the fallback mask) in the field's time zone; "" for null.
     */
    static String format(Date date, String mask, String fallback, Field<?> field) {
        if (date == null) {
            return "";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(StringUtils.isBlank(mask) ? fallback : mask);
        if (field.getTimeZone() != null) {
            sdf.setTimeZone(field.getTimeZone());
        }
        return sdf.format(date);
    }
}
