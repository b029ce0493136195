// Stand-in for the print engine: a named line weight ("Single", "DoubleB", "Width4", ...) for borders.
package kd.bos.print.core.ctrl.kdf.util.style;

import java.util.HashMap;
import java.util.Map;

/**
 * A line weight by name. Known names carry a fixed width; "WidthN" names carry the width N.
 */
public final class LineStyle {

    /** No line at all (width 0). */
    public static final LineStyle NULL_LINE = new LineStyle("Null");

    private static final Map<String, LineStyle> NAMED = new HashMap<>();

    static {
        register(NULL_LINE);
        register(new LineStyle("Single0.5"));
        register(new LineStyle("Single"));
        register(new LineStyle("DoubleB"));
        register(new LineStyle("TrigramSolid"));
    }

    private final String name;

    private LineStyle(String name) {
        this.name = name;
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
                Float.parseFloat(name.substring("Width".length()));
                return new LineStyle(name);
            } catch (NumberFormatException e) {
                return NULL_LINE;
            }
        }
        return NULL_LINE;
    }

    @Override
    public String toString() {
        return name;
    }
}
