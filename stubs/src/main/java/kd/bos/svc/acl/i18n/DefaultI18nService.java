// Stand-in for the platform: the default i18n service, spelling amounts out with icu4j's RuleBasedNumberFormat.
package kd.bos.svc.acl.i18n;

import java.math.BigDecimal;

import com.ibm.icu.text.RuleBasedNumberFormat;
import com.ibm.icu.util.ULocale;

/**
 * Spells amounts out with the spell-out rules of the language's locale.
 */
public class DefaultI18nService implements I18nService {

    /** Spells the amount out; the currency number follows unless showCurrency is "false". */
    @Override
    public String amountConvertUppercase(String lang, String currencyNumber, String amount, String showCurrency) {
        ULocale locale = ULocale.forLanguageTag(lang == null ? "" : lang.replace('_', '-'));
        RuleBasedNumberFormat format = new RuleBasedNumberFormat(locale, RuleBasedNumberFormat.SPELLOUT);
        String words = format.format(new BigDecimal(amount.trim()));
        if (!"false".equals(showCurrency) && currencyNumber != null && !currencyNumber.isBlank()) {
            return words + " " + currencyNumber;
        }
        return words;
    }
}
