// Stand-in for the print engine: a named line weight ("Single", "DoubleB", "Width4", ...) for borders.
package kd.bos.print.core.ctrl.kdf.util.style;

import java.util.HashMap;
import java.util.Map;

/**
 * A line weight by name. Known names carry a fixed width; "WidthN" names carry the width N.
 */
public final class LineStyle {

    /** No line at all (width 0). */
    public static final LineStyle NULL_LINE = new LineStyle("Null", 0f);

    private static final Map<String, LineStyle> NAMED = new HashMap<>();

    static {
        register(NULL_LINE);
        register(new LineStyle("Single0.5", 0.5f));
        register(new LineStyle("Single", 1f));
        register(new LineStyle("DoubleB", 2f));
        register(new LineStyle("TrigramSolid", 3f));
    }

    private final String name;
    private final float width;

    private LineStyle(String name, float width) {
        this.name = name;
        this.width = width;
    }

    private static void register(LineStyle style) {
        NAMED.put(style.name, style);
    }

    /**
     * Line style of that name; "Width" followed by a number gives a line of that width.
     * An unknown name gives NULL_LINE.
     */
    public static LineStyle getLineStyle(String name) {
        LineStyle style = NAMED.get(name);
        if (style != null) {
            return style;
        }
        if (name != null && name.startsWith("Width")) {
            try {
                return new LineStyle(name, Float.parseFloat(name.substring("Width".length())));
            } catch (NumberFormatException e) {
                return NULL_LINE;
            }
        }
        return NULL_LINE;
    }

    /** Name of the style. */
    public String getName() {
        return name;
    }

    /** Line width in points (0 for no line). */
    public float getWidth() {
        return width;
    }

    @Override
    public String toString() {
        return name;
    }
}
