// Stand-in for the print API: a text control (bound field, formula or fixed text) with its format and style.
package kd.bos.print.api.metedata.control;

import com.alibaba.fastjson.JSONObject;

import kd.bos.print.api.metedata.LocaleValue;
import kd.bos.print.api.metedata.control.prop.AnchorField;
import kd.bos.print.api.metedata.control.prop.Padding;

/**
 * A text box. textFormat is e.g. "Text", "Number", "Amount", "Date", "Time"; missing flags are
 * false and missing numbers 0.
 */
public class Text extends BaseDsControl {

    /** Wraps the control's JSON object. */
    public Text(JSONObject json) {
        super(json);
    }

    /** Text format, e.g. "Number", "Date". */
    public String getTextFormat() {
        return json.getString("textFormat");
    }

    /** Date pattern of a "Date" text ("-" means none). */
    public String getDateFormat() {
        return json.getString("dateFormat");
    }

    /** Sets the date pattern. */
    public void setDateFormat(String dateFormat) {
        json.put("dateFormat", dateFormat);
    }

    /** Time pattern of a "Time" text ("-" means none). */
    public String getTimeFormat() {
        return json.getString("timeFormat");
    }

    /** Sets the time pattern. */
    public void setTimeFormat(String timeFormat) {
        json.put("timeFormat", timeFormat);
    }

    /** Overflow handling: "WrapLine", "ShrinkWrap", "Truncate" or "OverFlow". */
    public String getTextOverFlow() {
        return json.getString("textOverFlow");
    }

    /** Sets the overflow handling. */
    public void setTextOverFlow(String textOverFlow) {
        json.put("textOverFlow", textOverFlow);
    }

    /** Line wrap rule. */
    public int getLineWrapRule() {
        return json.getIntValue("lineWrapRule");
    }

    /** Whether words may stretch to fill the line. */
    public boolean isWordFlex() {
        return json.getBooleanValue("wordFlex");
    }

    /** Whether trailing decimal zeros are dropped. */
    public boolean isIgnoreTailZero() {
        return json.getBooleanValue("ignoreTailZero");
    }

    /** Whether a zero shows as the zero text. */
    public boolean isIgnoreZero() {
        return json.getBooleanValue("ignoreZero");
    }

    /** How a zero shows. */
    public String getZeroShow() {
        return json.getString("zeroShow");
    }

    /** Text shown for a zero, per language. */
    public LocaleValue<String> getDefZeroShow() {
        return LocaleValue.from(json, "defZeroShow", String.class);
    }

    /** Whether the text is a link. */
    public boolean isAnchor() {
        return json.getBooleanValue("anchor");
    }

    /** Bound link field; null when none. */
    public AnchorField getAnchorField() {
        return json.getObject("anchorField", AnchorField.class);
    }

    /** Fixed link URL. */
    public String getAnchorText() {
        return json.getString("anchorText");
    }

    /** Whether the text is drawn in character cells. */
    public boolean isDivideModel() {
        return json.getBooleanValue("divideModel");
    }

    /** Number of character cells. */
    public int getDivideCharNums() {
        return json.getIntValue("divideCharNums");
    }

    /** Currency code of an amount ("-" or blank means none). */
    public String getCurrencyCode() {
        return json.getString("currencyCode");
    }

    /** Whether the currency symbol shows. */
    public boolean isShowCurrencySymbol() {
        return json.getBooleanValue("showCurrencySymbol");
    }

    /** Whether the currency code shows. */
    public boolean isShowCurrencyCode() {
        return json.getBooleanValue("showCurrencyCode");
    }

    /** Upper-case amount type; blank or "-" when the amount is not spelled out. */
    public String getUppercaseType() {
        return json.getString("uppercaseType");
    }

    /**
     * Whether the amount is spelled out in upper case: an upper-case type is set and is not "-".
     */
    public boolean judgeUppercase() {
        String type = getUppercaseType();
        return type != null && !type.trim().isEmpty() && !"-".equals(type);
    }

    /** Whether a number shows as a percentage. */
    public boolean isShowPercentage() {
        return json.getBooleanValue("showPercentage");
    }

    /** How negative numbers show. */
    public String getNegativeType() {
        return json.getString("negativeType");
    }

    /** Whether negative numbers show in red. */
    public boolean isShowRedNegative() {
        return json.getBooleanValue("showRedNegative");
    }

    /** Whether numbers get thousand separators. */
    public boolean isThousandSplit() {
        return json.getBooleanValue("thousandSplit");
    }

    /** Whether an upper-case amount ends in 'zheng' after the jiao digit. */
    public boolean isJiaoZheng() {
        return json.getBooleanValue("jiaoZheng");
    }

    /** Decimal places. */
    public int getPrecision() {
        return json.getIntValue("precision");
    }

    /** Statistic type of a total (e.g. "sum"). */
    public String getStatType() {
        return json.getString("statType");
    }

    /** Rotation in degrees. */
    public int getRotate() {
        return json.getIntValue("rotate");
    }

    /** Inner padding per language. */
    public LocaleValue<Padding> getPadding() {
        return LocaleValue.from(json, "padding", Padding.class);
    }

    /** Vertical alignment per language ("top", "middle", "bottom"). */
    public LocaleValue<String> getVerAlignment() {
        return LocaleValue.from(json, "verAlignment", String.class);
    }

    /** Horizontal alignment per language ("left", "center", "right"). */
    public LocaleValue<String> getHorAlignment() {
        return LocaleValue.from(json, "horAlignment", String.class);
    }

    /** Font size per language (a number or its text). */
    public LocaleValue<Object> getFontSizeF() {
        return LocaleValue.from(json, "fontSizeF", Object.class);
    }

    /** Line spacing per language. */
    public LocaleValue<Number> getLineSpace() {
        return LocaleValue.from(json, "lineSpace", Number.class);
    }

    /** Font name per language. */
    public LocaleValue<String> getFontName() {
        return LocaleValue.from(json, "fontName", String.class);
    }

    /** Text colour per language, e.g. "#000000". */
    public LocaleValue<String> getForeColor() {
        return LocaleValue.from(json, "foreColor", String.class);
    }

    /** Background colour per language. */
    public LocaleValue<String> getBackColor() {
        return LocaleValue.from(json, "backColor", String.class);
    }

    /** Bold per language. */
    public LocaleValue<Boolean> getBold() {
        return LocaleValue.from(json, "bold", Boolean.class);
    }

    /** Italic per language. */
    public LocaleValue<Boolean> getItalic() {
        return LocaleValue.from(json, "italic", Boolean.class);
    }

    /** Underline per language. */
    public LocaleValue<Boolean> getUnderLine() {
        return LocaleValue.from(json, "underLine", Boolean.class);
    }

    /** Strike-through per language. */
    public LocaleValue<Boolean> getStrike() {
        return LocaleValue.from(json, "strike", Boolean.class);
    }
}
