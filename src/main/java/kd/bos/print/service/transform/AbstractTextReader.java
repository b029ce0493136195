/*
 * Converts a Text print-metadata control into a text report object. The base reader builds the
 * object first, and then text-specific settings are copied onto it. loadTextProp is public and
 * static and works against any ITextSupport target. It applies, in order: overflow and zero
 * display, anchor links, the divided-character layout, the number, currency, date or time format,
 * and finally rotation. The divided-character step also rewrites the source control's overflow, so
 * the Text control is changed as well as read.
 */
package kd.bos.print.service.transform;

import java.awt.Color;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.print.api.metedata.control.Control;
import kd.bos.print.api.metedata.control.Text;
import kd.bos.print.api.metedata.control.prop.AnchorField;
import kd.bos.print.api.metedata.control.prop.Border;
import kd.bos.print.core.ctrl.kdf.util.render.r1print.DivideModel;
import kd.bos.print.core.ctrl.kdf.util.style.LineStyle;
import kd.bos.print.core.ctrl.kdf.util.style.PenStyle;
import kd.bos.print.core.ctrl.kdf.util.style.Styles;
import kd.bos.print.core.model.CurrencyFormat;
import kd.bos.print.core.model.designer.AbstractTextObject;
import kd.bos.print.core.model.designer.TextObject;
import kd.bos.print.core.model.designer.common.IAnchorSupport;
import kd.bos.print.core.model.designer.common.IReportObject;
import kd.bos.print.core.model.designer.common.ITextSupport;
import kd.bos.print.service.transform.style.StyleCache;
import kd.bos.print.service.transform.style.StyleParser;

public abstract class AbstractTextReader extends AbstractR1ControlReader {

    @Override
    public IReportObject parseObject(ControlDto dto) {
        // The base parseObject must return an AbstractTextObject for this cast to succeed, and the
        // control must be a Text.
        AbstractTextObject textObject = (AbstractTextObject) super.parseObject(dto);
        Control control = dto.getControl();
        Text textControl = (Text) control;
        loadTextProp(textObject, textControl, getStyleCache());
        return textObject;
    }

    public static void loadTextProp(ITextSupport support, Text textControl, StyleCache styleCache) {
        String textOverFlow = textControl.getTextOverFlow();
        // Height adjustment is on only when the overflow is exactly "WrapLine". The
        // divided-character step below can turn it off again.
        support.setAdjustHeight(StringUtils.equals("WrapLine", textOverFlow));
        support.setLineWrapRule(textControl.getLineWrapRule());
        support.setWordFlex(textControl.isWordFlex());
        support.setIgnoreTailZero(textControl.isIgnoreTailZero());
        support.setIgnoreZero(textControl.isIgnoreZero());
        support.setZeroShow(textControl.getZeroShow());
        // Both the wrapper and its locale value must be present; otherwise the target keeps
        // whatever default-zero text it already had.
        if (textControl.getDefZeroShow() != null && textControl.getDefZeroShow().getLocaleValue() != null) {
            support.setDefZeroShow(textControl.getDefZeroShow().getLocaleValue());
        }
        support.setFormulaData(textControl.getFormulaData());
        // Anchor settings apply only when the control is marked as an anchor and the target
        // implements IAnchorSupport, so setAnchor here always receives true.
        if (textControl.isAnchor() && support instanceof IAnchorSupport) {
            IAnchorSupport anchorSupport = (IAnchorSupport) support;
            anchorSupport.setAnchor(textControl.isAnchor());
            AnchorField af;
            // A bound anchor field takes precedence: the link comes from its field, data source
            // and source type. Only without one is the anchor text used as a fixed URL.
            if ((af = textControl.getAnchorField()) != null) {
                anchorSupport.setLinkField(af.getBindField());
                anchorSupport.setLinkDs(af.getDataSource());
                anchorSupport.setLinkDsType(af.getDsType());
            } else {
                anchorSupport.setLinkUrl(textControl.getAnchorText());
            }
        }
        boolean isDivided = textControl.isDivideModel();
        if (isDivided) {
            int divideNums = textControl.getDivideCharNums();
            // Divide mode takes effect only with a positive character count; zero or a negative
            // count leaves the earlier overflow and height settings untouched.
            if (divideNums > 0) {
                support.setDivideCharNums(divideNums);
                // Fixed per-character cells cannot grow, so any WrapLine height adjustment is
                // cancelled. The source control's overflow is also rewritten to "Truncate", which
                // anyone reading that control afterwards will see.
                support.setAdjustHeight(false);
                textControl.setTextOverFlow("Truncate");
                boolean isShowDivideLine = false;
                // Divider lines are shown only when the border's inner width is positive. For
                // example, 0.5 gives lines, while 0 or a missing width leaves no DivideModel set.
                Border border = textControl.getBorder().getLocaleValue();
                if (border != null) {
                    Number inner = border.getWidth().getInner();
                    if (inner != null && inner.floatValue() > 0) {
                        isShowDivideLine = true;
                    }
                }
                if (isShowDivideLine) {
                    DivideModel model = new DivideModel();
                    model.setShowLine(isShowDivideLine);
                    // One color, width and pen style taken from the border is applied to all six
                    // positions, including both diagonals.
                    Color color = StyleParser.stringToColor(border.getColor().getInner());
                    LineStyle lineStyle = StyleParser.getLineStyle(border.getWidth().getInner());
                    PenStyle penStyle = PenStyle.getPenStyle(border.getStyle().getInner());
                    model.setLinesStyle(Styles.Position.TOP, penStyle, lineStyle, color);
                    model.setLinesStyle(Styles.Position.RIGHT, penStyle, lineStyle, color);
                    model.setLinesStyle(Styles.Position.LEFT, penStyle, lineStyle, color);
                    model.setLinesStyle(Styles.Position.BOTTOM, penStyle, lineStyle, color);
                    model.setLinesStyle(Styles.Position.DIAGONALRIGHT, penStyle, lineStyle, color);
                    model.setLinesStyle(Styles.Position.DIAGONALLEFT, penStyle, lineStyle, color);
                    support.setDivideModel(model);
                }
            }
        }
        String textFormat = textControl.getTextFormat();
        support.setTextFormat(textFormat);
        // "Amount" builds a CurrencyFormat. Every other format gets the percentage,
        // negative-number and red-negative settings instead.
        if ("Amount".equals(textControl.getTextFormat())) {
            CurrencyFormat currencyObj = new CurrencyFormat();
            currencyObj.setUppercase(textControl.judgeUppercase());
            String currencyCode = textControl.getCurrencyCode();
            // A blank code or "-" hides the currency. Otherwise the symbol flag drives both
            // showCurrency and showCurrencySymbol.
            if (!StringUtils.isBlank(currencyCode) && !StringUtils.equals("-", currencyCode)) {
                currencyObj.setShowCurrency(textControl.isShowCurrencySymbol());
                currencyObj.setShowCurrencySymbol(textControl.isShowCurrencySymbol());
                currencyObj.setShowCurrencyCode(textControl.isShowCurrencyCode());
                currencyObj.setCurrencyCode(textControl.getCurrencyCode());
            } else {
                currencyObj.setShowCurrency(false);
            }
            support.setCurrencyFormat(currencyObj);
            support.setUppercaseType(textControl.getUppercaseType());
        } else {
            support.setShowPercentage(textControl.isShowPercentage());
            support.setNativeType(textControl.getNegativeType());
            support.setShowRedNegative(textControl.isShowRedNegative());
            // Only "Date" and "Time" choose a pattern; other formats leave setFormat uncalled.
            if (StringUtils.equals(textFormat, "Date")) {
                support.setFormat(textControl.getDateFormat());
            } else if (StringUtils.equals(textFormat, "Time")) {
                support.setFormat(textControl.getTimeFormat());
            }
        }
        // These settings apply whatever the text format is.
        support.setThousandSplit(textControl.isThousandSplit());
        support.setJiaoZheng(textControl.isJiaoZheng());
        support.setPrecision(textControl.getPrecision());
        support.setStatType(textControl.getStatType());
        // Rotation is copied only when the target is a TextObject; other ITextSupport targets
        // ignore it.
        if (support instanceof TextObject) {
            TextObject textObject = (TextObject) support;
            textObject.setRotate(textControl.getRotate());
        }
    }

}
