/*
 * Converts a print-template control's metadata into the StyleAttributes object the print core
 * renders with. parseSA starts from an empty attribute set and layers border, text, rich-text and
 * image settings onto that one object, one step for each type or interface the control matches, so
 * a bordered text control gets both. Paper controls get the empty set back untouched. Border
 * widths are mapped to named LineStyle values by getLineStyle, and colour strings go through
 * PrintColorUtil in both directions. All members are static and the private constructor stops the
 * class being instantiated.
 */
package kd.bos.print.service.transform.style;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.Optional;

import kd.bos.orm.util.CollectionUtils;
import kd.bos.print.api.metedata.control.Control;
import kd.bos.print.api.metedata.control.Image;
import kd.bos.print.api.metedata.control.Paper;
import kd.bos.print.api.metedata.control.RichText;
import kd.bos.print.api.metedata.control.Text;
import kd.bos.print.api.metedata.control.prop.Border;
import kd.bos.print.api.metedata.control.prop.BorderProp;
import kd.bos.print.api.metedata.control.prop.Padding;
import kd.bos.print.api.metedata.control.support.IBorderSupport;
import kd.bos.print.business.utils.PrintColorUtil;
import kd.bos.print.core.ctrl.kdf.util.style.LineStyle;
import kd.bos.print.core.ctrl.kdf.util.style.PenStyle;
import kd.bos.print.core.ctrl.kdf.util.style.Rect;
import kd.bos.print.core.ctrl.kdf.util.style.StyleAttributes;
import kd.bos.print.core.ctrl.kdf.util.style.Styles;

public class StyleParser {
    private StyleParser(){

    }


    /**
     * Thin delegate to PrintColorUtil, kept public so callers of this parser can format colours
     * without importing the util.
     */
    public static String colorToHex(java.awt.Color color){
        return PrintColorUtil.colorToHex(color);
    }


    /**
     * The checks are separate ifs rather than else-ifs, so one control can pick up several groups
     * in the order border, text, rich text, image. Where two groups write the same attribute, such
     * as wrap or font name, the later one wins. Paper returns before any of them runs.
     */
    public static StyleAttributes parseSA(Control control) {
        StyleAttributes sa = Styles.getEmptySA();
        if (control instanceof Paper) {
            return parseSA(sa, (Paper) control);
        }
        if (control instanceof IBorderSupport) {
            parseBorderStyle(sa, (IBorderSupport) control);
        }
        if (control instanceof Text) {
            parseTextStyle(sa, (Text) control);
        }
        if (control instanceof RichText) {
            parseRichTextStyle(sa, (RichText) control);
        }
        if (control instanceof Image) {
            // Images default to left/top before their own alignment is read, so a missing property
            // or a null locale value leaves that corner in place.
            sa.setHorizontalAlign(Styles.HorizontalAlignment.LEFT);
            sa.setVerticalAlign(Styles.VerticalAlignment.TOP);
            if (((Image) control).getHorAlignment() != null && null != ((Image) control).getHorAlignment().getLocaleValue()) {
                sa.setHorizontalAlign(Styles.HorizontalAlignment.getAlignment(((Image) control).getHorAlignment().getLocaleValue()));
            }
            if (((Image) control).getVerAlignment() != null && null != ((Image) control).getVerAlignment().getLocaleValue()) {
                sa.setVerticalAlign(Styles.VerticalAlignment.getAlignment(((Image) control).getVerAlignment().getLocaleValue()));
            }
        }

        return sa;
    }


    /**
     * Paper keeps the fresh empty attribute set; nothing is read from the control.
     */
    private static StyleAttributes parseSA(StyleAttributes sa, Paper ctrl) {
        return sa;
    }

    /**
     * Unlike plain text, ShrinkWrap here sets wrap as well as shrink. A null or unrecognised
     * overflow value leaves the wrap, shrink and clip flags as they already are on sa.
     */
    private static void parseRichTextStyle(StyleAttributes sa, RichText ctrl) {
        String textOverFlow = ctrl.getTextOverFlow();
        if ("WrapLine".equals(textOverFlow)) {
            sa.setWrapText(true);
        } else if ("ShrinkWrap".equals(textOverFlow)) {
            sa.setShrinkText(true);
            sa.setWrapText(true);
        } else if ("Truncate".equals(textOverFlow)) {
            sa.setWrapText(true);
            sa.setClip(true);
        } else if ("OverFlow".equals(textOverFlow)) {
            sa.setWrapText(false);
            sa.setClip(false);
        }
        if (ctrl.getFontName() != null) {
            sa.setFontName(ctrl.getFontName().getLocaleValue());
        }

    }

    private static void parseTextStyle(StyleAttributes sa, Text ctrl) {
        String textOverFlow = ctrl.getTextOverFlow();
        // lineWrapRule matters only in the Truncate branch below.
        int lineWrapRule = ctrl.getLineWrapRule();
        if ("WrapLine".equals(textOverFlow)) {
            sa.setWrapText(true);
        } else if ("ShrinkWrap".equals(textOverFlow)) {
            sa.setShrinkText(true);
        } else if ("Truncate".equals(textOverFlow)) {
            // Truncate always clips, but wrap is set only when lineWrapRule is not 3; with 3 only
            // clip is set.
            if(lineWrapRule!=3){
                sa.setWrapText(true);
            }
            sa.setClip(true);
        } else if ("OverFlow".equals(textOverFlow)) {
            sa.setWrapText(false);
            sa.setClip(false);
        }
        if (ctrl.getPadding() != null) {
            Padding padding = ctrl.getPadding().getLocaleValue();
            if (padding != null) {
                // The Rect takes left, top, right, bottom. intValue truncates fractions, so a
                // padding of 2.7 becomes 2.
                sa.setPadding(new Rect(padding.getLeft().intValue(), padding.getTop().intValue(), padding.getRight().intValue(), padding.getBottom().intValue()));
            }
        }

        if (ctrl.getVerAlignment() != null) {
            // Unlike the image branch, the locale value is passed to getAlignment even when it is
            // null.
            sa.setVerticalAlign(Styles.VerticalAlignment.getAlignment(ctrl.getVerAlignment().getLocaleValue()));
        }
        if (ctrl.getHorAlignment() != null) {
            sa.setHorizontalAlign(Styles.HorizontalAlignment.getAlignment(ctrl.getHorAlignment().getLocaleValue()));
        }
        // Line spacing sits inside this block, so it is applied only when a font size value is
        // present.
        if (ctrl.getFontSizeF() != null && ctrl.getFontSizeF().getLocaleValue() != null) {
            Object value = ctrl.getFontSizeF().getLocaleValue();
            Float fontSize = 12f;
            // The size is parsed from the value's string form for Integer, String, Float and
            // BigDecimal; for example BigDecimal 10.5 becomes 10.5f. Any other type leaves the
            // font size unset, and the 12f initial value is never written to sa.
            if (value instanceof Integer || value instanceof String || value instanceof Float) {
                fontSize = Float.parseFloat(value.toString());
                sa.setFontSize(fontSize);
            } else if (value instanceof BigDecimal) {
                fontSize = Float.parseFloat(value.toString());
                sa.setFontSize(fontSize);
            }
            if (ctrl.getLineSpace() != null && ctrl.getLineSpace().getLocaleValue() != null) {
                double lineSpace = ctrl.getLineSpace().getLocaleValue().doubleValue();
                sa.setLinespacing((float) lineSpace);
                // Any explicit line spacing also sets the spacing type to 1.
                sa.setLinespacingType(1);
            }
        }
        if (ctrl.getFontName() != null) {
            sa.setFontName(ctrl.getFontName().getLocaleValue());
        }
        if (ctrl.getForeColor() != null) {
            sa.setFontColor(stringToColor(ctrl.getForeColor().getLocaleValue()));
        }
        if (ctrl.getBackColor() != null) {
            sa.setBackground(stringToColor(ctrl.getBackColor().getLocaleValue()));
        }
        if (ctrl.getBold() != null) {
            // A present property with a null locale value sets the flag to false instead of
            // leaving it unset; italic and underline below work the same way.
            sa.setBold(Optional.ofNullable(ctrl.getBold().getLocaleValue()).orElseGet(() -> false));
        }
        if (ctrl.getItalic() != null) {
            sa.setItalic(Optional.ofNullable(ctrl.getItalic().getLocaleValue()).orElseGet(() -> false));
        }
        if (ctrl.getUnderLine() != null) {
            sa.setUnderline(Optional.ofNullable(ctrl.getUnderLine().getLocaleValue()).orElseGet(() -> false));
        }
        // Strike is applied only when the property is non-empty by CollectionUtils.isEmpty and its
        // locale value is not null.
        if (!CollectionUtils.isEmpty(ctrl.getStrike()) && ctrl.getStrike().getLocaleValue() != null) {
            sa.setStrikeThrough(Optional.ofNullable(ctrl.getStrike().getLocaleValue()).orElseGet(() -> false));
        }
        // Only a positive rotation turns on G2D rotation; the angle itself is not copied here, and
        // zero or negative values leave the flag off.
        if (ctrl.getRotate() > 0) {
            sa.setG2DRotate(true);
        }


    }

    /**
     * The locale border falls back to the default value. Colour, width and pen style are each
     * applied to all four sides only when their BorderProp is present.
     */
    private static void parseBorderStyle(StyleAttributes sa, IBorderSupport ctrl) {
        if (ctrl.getBorder() != null) {
            Border border = ctrl.getBorder().getLocaleValue();
            if (border == null) {
                border = ctrl.getBorder().getDefaultValue();
            }
            BorderProp<String> color = border.getColor();
            if (color != null) {
                sa.setBorderColor(Styles.Position.LEFT, stringToColor(color.getLeft()));
                sa.setBorderColor(Styles.Position.RIGHT, stringToColor(color.getRight()));
                sa.setBorderColor(Styles.Position.TOP, stringToColor(color.getTop()));
                sa.setBorderColor(Styles.Position.BOTTOM, stringToColor(color.getBottom()));
            }

            BorderProp<Number> width = border.getWidth();
            if (width != null) {
                // A null side width becomes LineStyle.NULL_LINE through getLineStyle.
                sa.setBorderLineStyle(Styles.Position.LEFT, getLineStyle(width.getLeft()));
                sa.setBorderLineStyle(Styles.Position.RIGHT, getLineStyle(width.getRight()));
                sa.setBorderLineStyle(Styles.Position.TOP, getLineStyle(width.getTop()));
                sa.setBorderLineStyle(Styles.Position.BOTTOM, getLineStyle(width.getBottom()));
            }

            BorderProp<String> style = border.getStyle();
            if (style != null) {
                sa.setBorderPenStyle(Styles.Position.LEFT, PenStyle.getPenStyle(style.getLeft()));
                sa.setBorderPenStyle(Styles.Position.RIGHT, PenStyle.getPenStyle(style.getRight()));
                sa.setBorderPenStyle(Styles.Position.TOP, PenStyle.getPenStyle(style.getTop()));
                sa.setBorderPenStyle(Styles.Position.BOTTOM, PenStyle.getPenStyle(style.getBottom()));
            }
        }

    }


    /**
     * Widths of exactly 0.5, 1, 2 and 3 map to fixed named styles. Any other width below 10 builds
     * its name from the Number's string form, so Integer 5 gives "Width5". Widths of 10 or more
     * are capped at "Width9", so 12 gives "Width9".
     */
    public static LineStyle getLineStyle(Number width) {
        if (width == null) {
            return LineStyle.NULL_LINE;
        }
        LineStyle lineStyle;
        float widthVal = width.floatValue();
        if (floatEqual(widthVal, 0.5f)) {
            lineStyle = LineStyle.getLineStyle("Single0.5");
        } else if (floatEqual(widthVal, 1f)) {
            lineStyle = LineStyle.getLineStyle("Single");
        } else if (floatEqual(widthVal, 2f)) {
            lineStyle = LineStyle.getLineStyle("DoubleB");
        } else if (floatEqual(widthVal, 3f)) {
            lineStyle = LineStyle.getLineStyle("TrigramSolid");
        } else if (widthVal < 10) {
            lineStyle = LineStyle.getLineStyle("Width" + width);
        } else {
            lineStyle = LineStyle.getLineStyle("Width9");
        }
        return lineStyle;
    }

    /**
     * Returns true only when the absolute difference is exactly zero, with no tolerance, so
     * 0.5000001f does not match 0.5f.
     */
    private static boolean floatEqual(float v1, float v2) {
        float sub = Math.abs(v1 - v2);
        if (sub > 0) {
            return false;
        }
        return true;
    }

    /**
     * Thin delegate to PrintColorUtil; border and text colours in this class are all parsed
     * through it.
     */
    public static Color stringToColor(String str) {
        return PrintColorUtil.stringToColor(str);
    }
}
