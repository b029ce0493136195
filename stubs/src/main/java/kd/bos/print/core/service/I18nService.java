// Stand-in for the print engine: the i18n service interface (amounts spelled out in capitals).
package kd.bos.print.core.service;

/**
 * Converts amounts to upper-case words in a given language.
 */
public interface I18nService {

    /**
     * Chinese upper-case amount.
     */
    String amountConvertZhUppercase(boolean showCurrency, String currencyNumber, String currencyCode, String amount);

    /**
     * English upper-case amount.
     */
    String amountConvertEnUppercase(boolean showCurrency, String currencyNumber, String amount);

    /**
     * Upper-case amount in the language given by its abbreviation code.
     */
    String amountConvertUppercase(String langAbbrCode, boolean showCurrency, String currencyNumber, String amount);
}
