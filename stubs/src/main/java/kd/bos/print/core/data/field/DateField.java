// Stand-in for the print engine: a date value.
package kd.bos.print.core.data.field;

import java.util.Date;

/**
 * A date; without a display value it prints with its mask (default yyyy-MM-dd) in its time zone.
 */
public class DateField extends Field<Date> {

    /**
     * A field holding the date.
     */
    public DateField(Date value) {
        super(value);
    }

    @Override
    protected String formatValue() {
        return DateTimeField.format(getValue(), getFormat(), "yyyy-MM-dd", this);
    }
}
