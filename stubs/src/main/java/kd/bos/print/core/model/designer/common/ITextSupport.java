// Stand-in for the print engine: the text settings of a text-like report object (format, zero, currency, divide).
package kd.bos.print.core.model.designer.common;

import java.util.List;

import kd.bos.print.core.ctrl.kdf.util.render.r1print.DivideModel;
import kd.bos.print.core.model.CurrencyFormat;

/**
 * Text display settings that the template reader copies from a Text control.
 */
public interface ITextSupport {

    /** Sets: whether the box grows with wrapped text. */
    void setAdjustHeight(boolean adjustHeight);

    /** Sets: line wrap rule of the template. */
    void setLineWrapRule(int lineWrapRule);

    /** Sets: whether words may be stretched to fill the line. */
    void setWordFlex(boolean wordFlex);

    /** Sets: whether trailing zeros of decimals are dropped. */
    void setIgnoreTailZero(boolean ignoreTailZero);

    /** Sets: whether a zero value is shown as the zero text. */
    void setIgnoreZero(boolean ignoreZero);

    /** Sets: how a zero value shows (template setting). */
    void setZeroShow(String zeroShow);

    /** Sets: text shown for a zero value (null when none). */
    void setDefZeroShow(String defZeroShow);

    /** Formula expression items (null or empty when the text is no formula). */
    List<Object> getFormulaData();

    /** Sets: formula expression items (null or empty when the text is no formula). */
    void setFormulaData(List<Object> formulaData);

    /** Sets: character cells of a divided text (0 when not divided). */
    void setDivideCharNums(int divideCharNums);

    /** Sets: divide lines of a divided text (null when none). */
    void setDivideModel(DivideModel divideModel);

    /** Sets: text format: e.g. Text, Number, Amount, Date, Time. */
    void setTextFormat(String textFormat);

    /** Sets: currency settings of an Amount text (null otherwise). */
    void setCurrencyFormat(CurrencyFormat currencyFormat);

    /** Sets: upper-case amount type of an Amount text (null when none). */
    void setUppercaseType(String uppercaseType);

    /** Sets: whether a number shows as a percentage. */
    void setShowPercentage(boolean showPercentage);

    /** Sets: how negative numbers show (template setting). */
    void setNativeType(String nativeType);

    /** Sets: whether negative numbers show in red. */
    void setShowRedNegative(boolean showRedNegative);

    /** Sets: date or time pattern (null when none). */
    void setFormat(String format);

    /** Sets: whether numbers get thousand separators. */
    void setThousandSplit(boolean thousandSplit);

    /** Sets: whether an upper-case amount ends in 'zheng' after the jiao digit. */
    void setJiaoZheng(boolean jiaoZheng);

    /** Sets: decimal places of a number. */
    void setPrecision(int precision);

    /** Sets: statistic type of a grid total (null when none). */
    void setStatType(String statType);
}
