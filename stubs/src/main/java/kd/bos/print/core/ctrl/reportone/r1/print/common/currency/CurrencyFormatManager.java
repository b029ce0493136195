// Stand-in for the print engine: writes amounts in upper case (Chinese capitals or English words).
package kd.bos.print.core.ctrl.reportone.r1.print.common.currency;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Currency;
import java.util.Locale;

import com.ibm.icu.text.RuleBasedNumberFormat;

import kd.bos.print.core.ctrl.common.variant.Variant;

/**
 * Upper-case amounts: English words (spelled by ICU) for an English locale, Chinese capital
 * amounts (壹贰叁…元角分整) for any other.
 */
public final class CurrencyFormatManager {

    private static final CurrencyFormatManager INSTANCE = new CurrencyFormatManager();
    private static final String DIGITS = "零壹贰叁肆伍陆柒捌玖";
    private static final String[] UNITS = {"", "拾", "佰", "仟"};
    private static final String[] GROUP_UNITS = {"", "万", "亿"};

    private CurrencyFormatManager() {
    }

    /** The one manager. */
    public static CurrencyFormatManager shareInstance() {
        return INSTANCE;
    }

    /**
     * The amount in upper case, rounded to cents; with showCurrency the currency's display name
     * in that locale goes first.
     */
    public String upperFomat(String currencyCode, Locale locale, Variant amount, boolean showCurrency) {
        BigDecimal value = new BigDecimal(String.valueOf(amount.getValue()).trim()).setScale(2, RoundingMode.HALF_UP);
        boolean english = "en".equals(locale.getLanguage());
        String prefix = "";
        if (showCurrency && currencyCode != null && !currencyCode.isBlank()) {
            String name = Currency.getInstance(currencyCode).getDisplayName(locale);
            prefix = english ? name.toUpperCase(locale) + " " : name;
        }
        String text = english ? english(value.abs(), locale) : chinese(value.abs());
        if (value.signum() < 0) {
            text = (english ? "MINUS " : "负") + text;
        }
        return prefix + text;
    }

    /** e.g. 1234.56 gives 壹仟贰佰叁拾肆元伍角陆分, 10 gives 壹拾元整. */
    private static String chinese(BigDecimal value) {
        String integer = value.toBigInteger().toString();
        if (integer.length() > UNITS.length * GROUP_UNITS.length) {
            throw new IllegalArgumentException("Amount too large for upper case: " + value.toPlainString());
        }
        int cents = value.remainder(BigDecimal.ONE).movePointRight(2).intValue();
        int jiao = cents / 10;
        int fen = cents % 10;
        StringBuilder sb = new StringBuilder();
        boolean zeroPending = false;
        for (int i = 0; i < integer.length() && !"0".equals(integer); i++) {
            int digit = integer.charAt(i) - '0';
            int place = integer.length() - 1 - i;
            if (digit == 0) {
                zeroPending = true;
            } else {
                if (zeroPending) {
                    sb.append(DIGITS.charAt(0));
                    zeroPending = false;
                }
                sb.append(DIGITS.charAt(digit)).append(UNITS[place % 4]);
            }
            // Closing a group of four digits: name it when it holds any non-zero digit.
            if (place % 4 == 0 && place > 0 && Integer.parseInt(integer.substring(Math.max(0, i - 3), i + 1)) > 0) {
                sb.append(GROUP_UNITS[place / 4]);
            }
        }
        if (sb.length() > 0) {
            sb.append('元');
        }
        if (jiao > 0) {
            sb.append(DIGITS.charAt(jiao)).append('角');
        } else if (fen > 0 && sb.length() > 0) {
            sb.append(DIGITS.charAt(0));
        }
        if (fen > 0) {
            sb.append(DIGITS.charAt(fen)).append('分');
        } else if (sb.length() == 0) {
            sb.append("零元整");
        } else {
            sb.append('整');
        }
        return sb.toString();
    }

    /** e.g. 1234.56 gives ONE THOUSAND TWO HUNDRED THIRTY-FOUR AND CENTS FIFTY-SIX ONLY. */
    private static String english(BigDecimal value, Locale locale) {
        RuleBasedNumberFormat words = new RuleBasedNumberFormat(locale, RuleBasedNumberFormat.SPELLOUT);
        StringBuilder sb = new StringBuilder(words.format(value.toBigInteger()));
        int cents = value.remainder(BigDecimal.ONE).movePointRight(2).intValue();
        if (cents > 0) {
            sb.append(" and cents ").append(words.format(cents));
        }
        return sb.append(" only").toString().toUpperCase(locale);
    }
}
