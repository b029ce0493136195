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

    /** Horizontal alignment (null when not set). */
    public Styles.HorizontalAlignment getHorizontalAlign() {
        return horizontalAlign;
    }

    /** Sets: horizontal alignment (null when not set). */
    public void setHorizontalAlign(Styles.HorizontalAlignment horizontalAlign) {
        this.horizontalAlign = horizontalAlign;
    }

    /** Vertical alignment (null when not set). */
    public Styles.VerticalAlignment getVerticalAlign() {
        return verticalAlign;
    }

    /** Sets: vertical alignment (null when not set). */
    public void setVerticalAlign(Styles.VerticalAlignment verticalAlign) {
        this.verticalAlign = verticalAlign;
    }

    /** Whether text wraps onto more lines. */
    public boolean isWrapText() {
        return wrapText;
    }

    /** Sets: whether text wraps onto more lines. */
    public void setWrapText(boolean wrapText) {
        this.wrapText = wrapText;
    }

    /** Whether text shrinks to fit. */
    public boolean isShrinkText() {
        return shrinkText;
    }

    /** Sets: whether text shrinks to fit. */
    public void setShrinkText(boolean shrinkText) {
        this.shrinkText = shrinkText;
    }

    /** Whether text is clipped at the box edge. */
    public boolean isClip() {
        return clip;
    }

    /** Sets: whether text is clipped at the box edge. */
    public void setClip(boolean clip) {
        this.clip = clip;
    }

    /** Font name (null for the default font). */
    public String getFontName() {
        return fontName;
    }

    /** Sets: font name (null for the default font). */
    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    /** Font size in points (0 when not set). */
    public float getFontSize() {
        return fontSize;
    }

    /** Sets: font size in points (0 when not set). */
    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    /** Padding inside the box (null when not set). */
    public Rect getPadding() {
        return padding;
    }

    /** Sets: padding inside the box (null when not set). */
    public void setPadding(Rect padding) {
        this.padding = padding;
    }

    /** Line spacing. */
    public float getLinespacing() {
        return linespacing;
    }

    /** Sets: line spacing. */
    public void setLinespacing(float linespacing) {
        this.linespacing = linespacing;
    }

    /** Line spacing type (1 = the given spacing). */
    public int getLinespacingType() {
        return linespacingType;
    }

    /** Sets: line spacing type (1 = the given spacing). */
    public void setLinespacingType(int linespacingType) {
        this.linespacingType = linespacingType;
    }

    /** Text color (null when not set). */
    public Color getFontColor() {
        return fontColor;
    }

    /** Sets: text color (null when not set). */
    public void setFontColor(Color fontColor) {
        this.fontColor = fontColor;
    }

    /** Background color (null when not set). */
    public Color getBackground() {
        return background;
    }

    /** Sets: background color (null when not set). */
    public void setBackground(Color background) {
        this.background = background;
    }

    /** Bold text. */
    public boolean isBold() {
        return bold;
    }

    /** Sets: bold text. */
    public void setBold(boolean bold) {
        this.bold = bold;
    }

    /** Italic text. */
    public boolean isItalic() {
        return italic;
    }

    /** Sets: italic text. */
    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    /** Underlined text. */
    public boolean isUnderline() {
        return underline;
    }

    /** Sets: underlined text. */
    public void setUnderline(boolean underline) {
        this.underline = underline;
    }

    /** Struck-through text. */
    public boolean isStrikeThrough() {
        return strikeThrough;
    }

    /** Sets: struck-through text. */
    public void setStrikeThrough(boolean strikeThrough) {
        this.strikeThrough = strikeThrough;
    }

    /** Whether the text is drawn rotated. */
    public boolean isG2DRotate() {
        return g2DRotate;
    }

    /** Sets: whether the text is drawn rotated. */
    public void setG2DRotate(boolean g2DRotate) {
        this.g2DRotate = g2DRotate;
    }

    /** Border color at that position (null when not set). */
    public Color getBorderColor(Styles.Position position) {
        return borderColors.get(position);
    }

    /** Sets the border color at that position. */
    public void setBorderColor(Styles.Position position, Color color) {
        borderColors.put(position, color);
    }

    /** Border line weight at that position (NULL_LINE when not set). */
    public LineStyle getBorderLineStyle(Styles.Position position) {
        return borderLineStyles.getOrDefault(position, LineStyle.NULL_LINE);
    }

    /** Sets the border line weight at that position. */
    public void setBorderLineStyle(Styles.Position position, LineStyle lineStyle) {
        borderLineStyles.put(position, lineStyle);
    }

    /** Border pen at that position (null when not set). */
    public PenStyle getBorderPenStyle(Styles.Position position) {
        return borderPenStyles.get(position);
    }

    /** Sets the border pen at that position. */
    public void setBorderPenStyle(Styles.Position position, PenStyle penStyle) {
        borderPenStyles.put(position, penStyle);
    }
}
