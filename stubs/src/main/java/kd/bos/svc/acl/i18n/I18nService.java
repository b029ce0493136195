// Stand-in for the platform: the i18n service that spells amounts out in words.
package kd.bos.svc.acl.i18n;

/**
 * Converts amounts to words in a language.
 */
public interface I18nService {

    /**
     * Spells the amount out in the language; the currency is shown unless showCurrency is "false".
     */
    String amountConvertUppercase(String lang, String currencyNumber, String amount, String showCurrency);
}
