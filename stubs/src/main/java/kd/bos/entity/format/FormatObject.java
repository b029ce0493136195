// Stand-in for the platform: a user's formats (currency, number, date).
package kd.bos.entity.format;

/**
 * The formats of a user.
 */
public class FormatObject {

    private NumberFormatObject numberFormat;

    /** The currency format; null, as none is set here. */
    public CurrencyFormatObject getCurrencyFormat() {
        return null;
    }

    /** The number format, or null. */
    public NumberFormatObject getNumberFormat() {
        return numberFormat;
    }

    /** Sets the number format. */
    public void setNumberFormat(NumberFormatObject numberFormat) {
        this.numberFormat = numberFormat;
    }

    /** The date format region; null, as none is set here. */
    public DateFormatObject getDateFormat() {
        return null;
    }
}
