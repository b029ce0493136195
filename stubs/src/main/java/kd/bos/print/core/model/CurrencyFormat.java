// Stand-in for the print engine: how an Amount text shows its currency and upper case.
package kd.bos.print.core.model;

/**
 * Currency settings of an Amount text.
 */
public class CurrencyFormat {

    private boolean uppercase;
    private boolean showCurrency;
    private boolean showCurrencySymbol;
    private boolean showCurrencyCode;
    private String currencyCode;

    /** Sets: whether the amount is spelled in upper case (words). */
    public void setUppercase(boolean uppercase) {
        this.uppercase = uppercase;
    }

    /** Sets: whether a currency is shown with the amount. */
    public void setShowCurrency(boolean showCurrency) {
        this.showCurrency = showCurrency;
    }

    /** Sets: whether the currency symbol is shown. */
    public void setShowCurrencySymbol(boolean showCurrencySymbol) {
        this.showCurrencySymbol = showCurrencySymbol;
    }

    /** Sets: whether the currency code is shown. */
    public void setShowCurrencyCode(boolean showCurrencyCode) {
        this.showCurrencyCode = showCurrencyCode;
    }

    /** Sets: currency code, e.g. CNY (null when none). */
    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }
}
