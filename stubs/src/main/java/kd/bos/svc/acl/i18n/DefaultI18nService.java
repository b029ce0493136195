// Stand-in for the platform: the default i18n service, spelling amounts out with icu4j's RuleBasedNumberFormat.
package kd.bos.svc.acl.i18n;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;

import com.ibm.icu.text.RuleBasedNumberFormat;
import com.ibm.icu.util.ULocale;

/**
 * Spells amounts out with the spell-out rules of the language's locale; English amounts are
 * written in capitals with cents, e.g. 1234.5 gives ONE THOUSAND TWO HUNDRED THIRTY-FOUR AND
 * CENTS FIFTY ONLY.
 */
public class DefaultI18nService implements I18nService {

    /** Spells the amount out; the currency number follows unless showCurrency is "false". */
    @Override
    public String amountConvertUppercase(String lang, String currencyNumber, String amount, String showCurrency) {
        ULocale locale = ULocale.forLanguageTag(lang == null ? "" : lang.replace('_', '-'));
        RuleBasedNumberFormat format = new RuleBasedNumberFormat(locale, RuleBasedNumberFormat.SPELLOUT);
        BigDecimal value = new BigDecimal(amount.trim());
        String words;
        if ("en".equals(locale.getLanguage())) {
            value = value.setScale(2, RoundingMode.HALF_UP);
            int cents = value.remainder(BigDecimal.ONE).abs().movePointRight(2).intValue();
            words = (format.format(value.toBigInteger()) + (cents > 0 ? " and cents " + format.format(cents) : "")
                    + " only").toUpperCase(Locale.ENGLISH);
        } else {
            words = format.format(value);
        }
        if (!"false".equals(showCurrency) && currencyNumber != null && !currencyNumber.isBlank()) {
            return words + " " + currencyNumber;
        }
        return words;
    }
}
