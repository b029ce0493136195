// Stand-in for the print engine: the pen (dash pattern) a border or divide line is drawn with.
package kd.bos.print.core.ctrl.kdf.util.style;

import java.util.Locale;

/**
 * Dash pattern of a line, read from a template border style such as "solid" or "dashed".
 */
public enum PenStyle {
    SOLID, DASH, DOT, DASH_DOT, DASH_DOT_DOT;

    /**
     * Pen for a template style name (case-insensitive; "dashed"/"dotted" spellings accepted).
     * A blank or unknown name gives SOLID.
     */
    public static PenStyle getPenStyle(String name) {
        if (name == null) {
            return SOLID;
        }
        switch (name.trim().toLowerCase(Locale.ROOT).replace('-', '_')) {
            case "dash":
            case "dashed":
                return DASH;
            case "dot":
            case "dotted":
                return DOT;
            case "dash_dot":
            case "dashdot":
                return DASH_DOT;
            case "dash_dot_dot":
            case "dashdotdot":
                return DASH_DOT_DOT;
            default:
                return SOLID;
        }
    }
}
