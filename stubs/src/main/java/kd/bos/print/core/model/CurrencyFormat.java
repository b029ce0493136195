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

    /** Whether the amount is spelled in upper case (words). */
    public boolean isUppercase() {
        return uppercase;
    }

    /** Sets: whether the amount is spelled in upper case (words). */
    public void setUppercase(boolean uppercase) {
        this.uppercase = uppercase;
    }

    /** Whether a currency is shown with the amount. */
    public boolean isShowCurrency() {
        return showCurrency;
    }

    /** Sets: whether a currency is shown with the amount. */
    public void setShowCurrency(boolean showCurrency) {
        this.showCurrency = showCurrency;
    }

    /** Whether the currency symbol is shown. */
    public boolean isShowCurrencySymbol() {
        return showCurrencySymbol;
    }

    /** Sets: whether the currency symbol is shown. */
    public void setShowCurrencySymbol(boolean showCurrencySymbol) {
        this.showCurrencySymbol = showCurrencySymbol;
    }

    /** Whether the currency code is shown. */
    public boolean isShowCurrencyCode() {
        return showCurrencyCode;
    }

    /** Sets: whether the currency code is shown. */
    public void setShowCurrencyCode(boolean showCurrencyCode) {
        this.showCurrencyCode = showCurrencyCode;
    }

    /** Currency code, e.g. CNY (null when none). */
    public String getCurrencyCode() {
        return currencyCode;
    }

    /** Sets: currency code, e.g. CNY (null when none). */
    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }
}
