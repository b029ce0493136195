// Stand-in for the platform: a user's formats (currency, number, date).
package kd.bos.entity.format;

/**
 * The formats of a user.
 */
public class FormatObject {

    private CurrencyFormatObject currencyFormat;
    private NumberFormatObject numberFormat;
    private DateFormatObject dateFormat;

    /** The currency format, or null. */
    public CurrencyFormatObject getCurrencyFormat() {
        return currencyFormat;
    }

    /** Sets the currency format. */
    public void setCurrencyFormat(CurrencyFormatObject currencyFormat) {
        this.currencyFormat = currencyFormat;
    }

    /** The number format, or null. */
    public NumberFormatObject getNumberFormat() {
        return numberFormat;
    }

    /** Sets the number format. */
    public void setNumberFormat(NumberFormatObject numberFormat) {
        this.numberFormat = numberFormat;
    }

    /** The date format region, or null. */
    public DateFormatObject getDateFormat() {
        return dateFormat;
    }

    /** Sets the date format region. */
    public void setDateFormat(DateFormatObject dateFormat) {
        this.dateFormat = dateFormat;
    }
}
