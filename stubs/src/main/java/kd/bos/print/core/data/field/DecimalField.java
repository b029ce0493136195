// Stand-in for the print engine: a decimal value with its scale, zero display flag and currency.
package kd.bos.print.core.data.field;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * A decimal printed at its scale (half up); zero prints as "" unless zero is shown.
 */
public class DecimalField extends Field<BigDecimal> {

    private int scale;
    private boolean showZero = true;
    private String code;
    private String symbol;

    /**
     * A field holding the decimal; the scale starts as the value's own.
     */
    public DecimalField(BigDecimal value) {
        super(value);
        this.scale = value == null ? 0 : Math.max(value.scale(), 0);
    }

    /**
     * Number of decimals printed.
     */
    public int getScale() {
        return scale;
    }

    /**
     * Sets the number of decimals printed.
     */
    public void setScale(int scale) {
        this.scale = scale;
    }

    /**
     * Sets whether zero is printed.
     */
    public void setShowZero(boolean showZero) {
        this.showZero = showZero;
    }

    /**
     * The currency code, or null.
     */
    public String getCode() {
        return code;
    }

    /**
     * The currency sign, or null.
     */
    public String getSymbol() {
        return symbol;
    }

    /**
     * Sets the currency code.
     */
    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Sets the currency sign.
     */
    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    @Override
    protected String formatValue() {
        BigDecimal value = getValue();
        if (value == null || (!showZero && value.signum() == 0)) {
            return "";
        }
        return value.setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }
}
