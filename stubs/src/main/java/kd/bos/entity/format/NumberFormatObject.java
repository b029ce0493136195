// Stand-in for the platform: a user's number format (decimal point, grouping, signs).
package kd.bos.entity.format;

/**
 * How numbers are written: decimal point, group separator, group pattern (e.g. "###,###"), the
 * text before positive numbers and the sign before negative ones.
 */
public class NumberFormatObject {

    private final char decimalPoint;
    private final char numSeparator;
    private final String positivePrefix;
    private final String numGroupFormat;
    private final String negativeSign;
    private boolean groupingUsed;
    private int minimumFractionDigits;

    /** Creates the format. */
    public NumberFormatObject(char decimalPoint, char numSeparator, String positivePrefix, String numGroupFormat,
                              String negativeSign) {
        this.decimalPoint = decimalPoint;
        this.numSeparator = numSeparator;
        this.positivePrefix = positivePrefix;
        this.numGroupFormat = numGroupFormat;
        this.negativeSign = negativeSign;
    }

    /** The decimal point. */
    public char getDecimalPoint() {
        return decimalPoint;
    }

    /** The group separator. */
    public char getNumSeparator() {
        return numSeparator;
    }

    /** The group pattern; the digits after its last ',' give the group size. */
    public String getNumGroupFormat() {
        return numGroupFormat;
    }

    /** The text before positive numbers. */
    public String getPositivePrefix() {
        return positivePrefix;
    }

    /** The sign before negative numbers. */
    public String getNegativeSign() {
        return negativeSign;
    }

    /** True when digits are grouped. */
    public boolean isGroupingUsed() {
        return groupingUsed;
    }

    /** Sets whether digits are grouped. */
    public void setGroupingUsed(boolean groupingUsed) {
        this.groupingUsed = groupingUsed;
    }

    /** The least number of decimals written. */
    public int getMinimumFractionDigits() {
        return minimumFractionDigits;
    }

    /** Sets the least number of decimals written. */
    public void setMinimumFractionDigits(int minimumFractionDigits) {
        this.minimumFractionDigits = minimumFractionDigits;
    }
}
