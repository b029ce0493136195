// Stand-in for the print API: the border of a control (colour, width and line style per side).
package kd.bos.print.api.metedata.control.prop;

/**
 * Border settings: colours like "#000000", widths in points (0 = none), styles like "solid".
 */
public class Border {

    private BorderProp<String> color;
    private BorderProp<Number> width;
    private BorderProp<String> style;

    /** Colours per side. */
    public BorderProp<String> getColor() {
        return color;
    }

    /** Sets the colours. */
    public void setColor(BorderProp<String> color) {
        this.color = color;
    }

    /** Widths per side. */
    public BorderProp<Number> getWidth() {
        return width;
    }

    /** Sets the widths. */
    public void setWidth(BorderProp<Number> width) {
        this.width = width;
    }

    /** Line styles per side. */
    public BorderProp<String> getStyle() {
        return style;
    }

    /** Sets the line styles. */
    public void setStyle(BorderProp<String> style) {
        this.style = style;
    }
}
