// Stand-in for the print engine: the text settings of a text-like report object (format, zero, currency, divide).
package kd.bos.print.core.model.designer.common;

import java.util.List;

import kd.bos.print.core.ctrl.kdf.util.render.r1print.DivideModel;
import kd.bos.print.core.model.CurrencyFormat;

/**
 * Text display settings that the template reader copies from a Text control.
 */
public interface ITextSupport {

    /** Whether the box grows with wrapped text. */
    boolean isAdjustHeight();

    /** Sets: whether the box grows with wrapped text. */
    void setAdjustHeight(boolean adjustHeight);

    /** Line wrap rule of the template. */
    int getLineWrapRule();

    /** Sets: line wrap rule of the template. */
    void setLineWrapRule(int lineWrapRule);

    /** Whether words may be stretched to fill the line. */
    boolean isWordFlex();

    /** Sets: whether words may be stretched to fill the line. */
    void setWordFlex(boolean wordFlex);

    /** Whether trailing zeros of decimals are dropped. */
    boolean isIgnoreTailZero();

    /** Sets: whether trailing zeros of decimals are dropped. */
    void setIgnoreTailZero(boolean ignoreTailZero);

    /** Whether a zero value is shown as the zero text. */
    boolean isIgnoreZero();

    /** Sets: whether a zero value is shown as the zero text. */
    void setIgnoreZero(boolean ignoreZero);

    /** How a zero value shows (template setting). */
    String getZeroShow();

    /** Sets: how a zero value shows (template setting). */
    void setZeroShow(String zeroShow);

    /** Text shown for a zero value (null when none). */
    String getDefZeroShow();

    /** Sets: text shown for a zero value (null when none). */
    void setDefZeroShow(String defZeroShow);

    /** Formula expression items (null or empty when the text is no formula). */
    List<Object> getFormulaData();

    /** Sets: formula expression items (null or empty when the text is no formula). */
    void setFormulaData(List<Object> formulaData);

    /** Character cells of a divided text (0 when not divided). */
    int getDivideCharNums();

    /** Sets: character cells of a divided text (0 when not divided). */
    void setDivideCharNums(int divideCharNums);

    /** Divide lines of a divided text (null when none). */
    DivideModel getDivideModel();

    /** Sets: divide lines of a divided text (null when none). */
    void setDivideModel(DivideModel divideModel);

    /** Text format: e.g. Text, Number, Amount, Date, Time. */
    String getTextFormat();

    /** Sets: text format: e.g. Text, Number, Amount, Date, Time. */
    void setTextFormat(String textFormat);

    /** Currency settings of an Amount text (null otherwise). */
    CurrencyFormat getCurrencyFormat();

    /** Sets: currency settings of an Amount text (null otherwise). */
    void setCurrencyFormat(CurrencyFormat currencyFormat);

    /** Upper-case amount type of an Amount text (null when none). */
    String getUppercaseType();

    /** Sets: upper-case amount type of an Amount text (null when none). */
    void setUppercaseType(String uppercaseType);

    /** Whether a number shows as a percentage. */
    boolean isShowPercentage();

    /** Sets: whether a number shows as a percentage. */
    void setShowPercentage(boolean showPercentage);

    /** How negative numbers show (template setting). */
    String getNativeType();

    /** Sets: how negative numbers show (template setting). */
    void setNativeType(String nativeType);

    /** Whether negative numbers show in red. */
    boolean isShowRedNegative();

    /** Sets: whether negative numbers show in red. */
    void setShowRedNegative(boolean showRedNegative);

    /** Date or time pattern (null when none). */
    String getFormat();

    /** Sets: date or time pattern (null when none). */
    void setFormat(String format);

    /** Whether numbers get thousand separators. */
    boolean isThousandSplit();

    /** Sets: whether numbers get thousand separators. */
    void setThousandSplit(boolean thousandSplit);

    /** Whether an upper-case amount ends in 'zheng' after the jiao digit. */
    boolean isJiaoZheng();

    /** Sets: whether an upper-case amount ends in 'zheng' after the jiao digit. */
    void setJiaoZheng(boolean jiaoZheng);

    /** Decimal places of a number. */
    int getPrecision();

    /** Sets: decimal places of a number. */
    void setPrecision(int precision);

    /** Statistic type of a grid total (null when none). */
    String getStatType();

    /** Sets: statistic type of a grid total (null when none). */
    void setStatType(String statType);
}
