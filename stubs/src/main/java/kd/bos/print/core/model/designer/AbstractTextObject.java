// Stand-in for the print engine: a text-like report object (bound field or formula, with its text settings).
package kd.bos.print.core.model.designer;

import java.util.List;

import kd.bos.print.core.ctrl.kdf.util.render.r1print.DivideModel;
import kd.bos.print.core.model.CurrencyFormat;
import kd.bos.print.core.model.designer.common.IAnchorSupport;
import kd.bos.print.core.model.designer.common.ITextSupport;

/**
 * A text-like report object: its fixed text, or a bound field, or a formula (formulaData), plus
 * how the value is formatted and linked.
 */
public abstract class AbstractTextObject extends AbstractReportObject implements ITextSupport, IAnchorSupport {

    private String text;
    private boolean adjustHeight;
    private int lineWrapRule;
    private boolean wordFlex;
    private boolean ignoreTailZero;
    private boolean ignoreZero;
    private String zeroShow;
    private String defZeroShow;
    private List<Object> formulaData;
    private int divideCharNums;
    private DivideModel divideModel;
    private String textFormat;
    private CurrencyFormat currencyFormat;
    private String uppercaseType;
    private boolean showPercentage;
    private String nativeType;
    private boolean showRedNegative;
    private String format;
    private boolean thousandSplit;
    private boolean jiaoZheng;
    private int precision;
    private String statType;
    private boolean anchor;
    private String linkField;
    private String linkDs;
    private String linkDsType;
    private String linkUrl;

    /** Fixed text shown when the object is not bound (null when none). */
    public String getText() {
        return text;
    }

    /** Sets the fixed text. */
    public void setText(String text) {
        this.text = text;
    }

    @Override
    public void setAdjustHeight(boolean adjustHeight) {
        this.adjustHeight = adjustHeight;
    }

    @Override
    public void setLineWrapRule(int lineWrapRule) {
        this.lineWrapRule = lineWrapRule;
    }

    @Override
    public void setWordFlex(boolean wordFlex) {
        this.wordFlex = wordFlex;
    }

    @Override
    public void setIgnoreTailZero(boolean ignoreTailZero) {
        this.ignoreTailZero = ignoreTailZero;
    }

    @Override
    public void setIgnoreZero(boolean ignoreZero) {
        this.ignoreZero = ignoreZero;
    }

    @Override
    public void setZeroShow(String zeroShow) {
        this.zeroShow = zeroShow;
    }

    @Override
    public void setDefZeroShow(String defZeroShow) {
        this.defZeroShow = defZeroShow;
    }

    @Override
    public List<Object> getFormulaData() {
        return formulaData;
    }

    @Override
    public void setFormulaData(List<Object> formulaData) {
        this.formulaData = formulaData;
    }

    @Override
    public void setDivideCharNums(int divideCharNums) {
        this.divideCharNums = divideCharNums;
    }

    @Override
    public void setDivideModel(DivideModel divideModel) {
        this.divideModel = divideModel;
    }

    @Override
    public void setTextFormat(String textFormat) {
        this.textFormat = textFormat;
    }

    @Override
    public void setCurrencyFormat(CurrencyFormat currencyFormat) {
        this.currencyFormat = currencyFormat;
    }

    @Override
    public void setUppercaseType(String uppercaseType) {
        this.uppercaseType = uppercaseType;
    }

    @Override
    public void setShowPercentage(boolean showPercentage) {
        this.showPercentage = showPercentage;
    }

    @Override
    public void setNativeType(String nativeType) {
        this.nativeType = nativeType;
    }

    @Override
    public void setShowRedNegative(boolean showRedNegative) {
        this.showRedNegative = showRedNegative;
    }

    @Override
    public void setFormat(String format) {
        this.format = format;
    }

    @Override
    public void setThousandSplit(boolean thousandSplit) {
        this.thousandSplit = thousandSplit;
    }

    @Override
    public void setJiaoZheng(boolean jiaoZheng) {
        this.jiaoZheng = jiaoZheng;
    }

    @Override
    public void setPrecision(int precision) {
        this.precision = precision;
    }

    @Override
    public void setStatType(String statType) {
        this.statType = statType;
    }

    @Override
    public void setAnchor(boolean anchor) {
        this.anchor = anchor;
    }

    @Override
    public void setLinkField(String linkField) {
        this.linkField = linkField;
    }

    @Override
    public void setLinkDs(String linkDs) {
        this.linkDs = linkDs;
    }

    @Override
    public void setLinkDsType(String linkDsType) {
        this.linkDsType = linkDsType;
    }

    @Override
    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}
