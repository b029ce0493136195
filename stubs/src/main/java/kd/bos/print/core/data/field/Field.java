// Stand-in for the print engine: one printable value of a data row (value, display text, format, time zone, mask flag).
package kd.bos.print.core.data.field;

import java.util.TimeZone;

/**
 * A value of a data row. Its text is the display value when one is set, else the formatted value.
 */
public abstract class Field<T> {

    private T value;
    private String displayVal;
    private String format;
    private TimeZone timeZone;
    private boolean desensitive;

    /**
     * A field holding the value.
     */
    protected Field(T value) {
        this.value = value;
    }

    /**
     * The raw value.
     */
    public T getValue() {
        return value;
    }

    /**
     * Replaces the raw value.
     */
    public void setValue(T value) {
        this.value = value;
    }

    /**
     * Text to show instead of the formatted value, or null.
     */
    public String getDisplayVal() {
        return displayVal;
    }

    /**
     * Sets the text to show.
     */
    public void setDisplayVal(String displayVal) {
        this.displayVal = displayVal;
    }

    /**
     * Display mask of the field, or null.
     */
    public String getFormat() {
        return format;
    }

    /**
     * Sets the display mask.
     */
    public void setFormat(String format) {
        this.format = format;
    }

    /**
     * Time zone the value is shown in, or null.
     */
    public TimeZone getTimeZone() {
        return timeZone;
    }

    /**
     * Sets the time zone.
     */
    public void setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
    }

    /**
     * Whether the shown text is masked.
     */
    public boolean isDesensitive() {
        return desensitive;
    }

    /**
     * Sets the masked flag.
     */
    public void setDesensitive(boolean desensitive) {
        this.desensitive = desensitive;
    }

    /**
     * The value as text when no display value is set; "" for null.
     */
    protected String formatValue() {
        return value == null ? "" : value.toString();
    }

    /**
     * The printed text: the display value, else the formatted value.
     */
    @Override
    public String toString() {
        return displayVal != null ? displayVal : formatValue();
    }
}
