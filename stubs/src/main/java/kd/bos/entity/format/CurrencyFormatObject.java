// Stand-in for the platform: a user's currency amount format.
package kd.bos.entity.format;

/**
 * How amounts are written; the same settings as a number format.
 */
public class CurrencyFormatObject extends NumberFormatObject {

    /** Creates the format. */
    public CurrencyFormatObject(char decimalPoint, char numSeparator, String positivePrefix, String numGroupFormat,
                                String negativeSign) {
        super(decimalPoint, numSeparator, positivePrefix, numGroupFormat, negativeSign);
    }
}
