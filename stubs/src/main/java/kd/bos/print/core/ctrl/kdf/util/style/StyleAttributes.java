// Stand-in for the print engine: the style of one report object (font, alignment, wrap, padding, borders).
package kd.bos.print.core.ctrl.kdf.util.style;

import java.awt.Color;
import java.util.EnumMap;
import java.util.Map;

/**
 * Style attributes of a report object. Unset values stay null, false or 0.
 */
public class StyleAttributes {

    private Styles.HorizontalAlignment horizontalAlign;
    private Styles.VerticalAlignment verticalAlign;
    private boolean wrapText;
    private boolean shrinkText;
    private boolean clip;
    private String fontName;
    private float fontSize;
    private Rect padding;
    private float linespacing;
    private int linespacingType;
    private Color fontColor;
    private Color background;
    private boolean bold;
    private boolean italic;
    private boolean underline;
    private boolean strikeThrough;
    private boolean g2DRotate;
    private final Map<Styles.Position, Color> borderColors = new EnumMap<>(Styles.Position.class);
    private final Map<Styles.Position, LineStyle> borderLineStyles = new EnumMap<>(Styles.Position.class);
    private final Map<Styles.Position, PenStyle> borderPenStyles = new EnumMap<>(Styles.Position.class);

    /** Sets: horizontal alignment (null when not set). */
    public void setHorizontalAlign(Styles.HorizontalAlignment horizontalAlign) {
        this.horizontalAlign = horizontalAlign;
    }

    /** Sets: vertical alignment (null when not set). */
    public void setVerticalAlign(Styles.VerticalAlignment verticalAlign) {
        this.verticalAlign = verticalAlign;
    }

    /** Sets: whether text wraps onto more lines. */
    public void setWrapText(boolean wrapText) {
        this.wrapText = wrapText;
    }

    /** Sets: whether text shrinks to fit. */
    public void setShrinkText(boolean shrinkText) {
        this.shrinkText = shrinkText;
    }

    /** Sets: whether text is clipped at the box edge. */
    public void setClip(boolean clip) {
        this.clip = clip;
    }

    /** Sets: font name (null for the default font). */
    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    /** Sets: font size in points (0 when not set). */
    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    /** Sets: padding inside the box (null when not set). */
    public void setPadding(Rect padding) {
        this.padding = padding;
    }

    /** Sets: line spacing. */
    public void setLinespacing(float linespacing) {
        this.linespacing = linespacing;
    }

    /** Sets: line spacing type (1 = the given spacing). */
    public void setLinespacingType(int linespacingType) {
        this.linespacingType = linespacingType;
    }

    /** Sets: text color (null when not set). */
    public void setFontColor(Color fontColor) {
        this.fontColor = fontColor;
    }

    /** Sets: background color (null when not set). */
    public void setBackground(Color background) {
        this.background = background;
    }

    /** Sets: bold text. */
    public void setBold(boolean bold) {
        this.bold = bold;
    }

    /** Sets: italic text. */
    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    /** Sets: underlined text. */
    public void setUnderline(boolean underline) {
        this.underline = underline;
    }

    /** Sets: struck-through text. */
    public void setStrikeThrough(boolean strikeThrough) {
        this.strikeThrough = strikeThrough;
    }

    /** Sets: whether the text is drawn rotated. */
    public void setG2DRotate(boolean g2DRotate) {
        this.g2DRotate = g2DRotate;
    }

    /** Sets the border color at that position. */
    public void setBorderColor(Styles.Position position, Color color) {
        borderColors.put(position, color);
    }

    /** Sets the border line weight at that position. */
    public void setBorderLineStyle(Styles.Position position, LineStyle lineStyle) {
        borderLineStyles.put(position, lineStyle);
    }

    /** Sets the border pen at that position. */
    public void setBorderPenStyle(Styles.Position position, PenStyle penStyle) {
        borderPenStyles.put(position, penStyle);
    }
}
