// Stand-in for the print engine: style constants (border positions, alignments) and the empty style.
package kd.bos.print.core.ctrl.kdf.util.style;

import java.util.Locale;

/**
 * Style constants and the factory of empty style attributes.
 */
public final class Styles {

    private Styles() {
    }

    /** A fresh, empty set of style attributes. */
    public static StyleAttributes getEmptySA() {
        return new StyleAttributes();
    }

    /** Where a border line sits on a cell or text box. */
    public enum Position {
        TOP, RIGHT, BOTTOM, LEFT, DIAGONALLEFT, DIAGONALRIGHT
    }

    /** Horizontal alignment of content. */
    public enum HorizontalAlignment {
        LEFT, CENTER, RIGHT, JUSTIFY;

        /** Alignment for a template value (case-insensitive); blank or unknown gives LEFT. */
        public static HorizontalAlignment getAlignment(String value) {
            if (value == null) {
                return LEFT;
            }
            String v = value.trim().toUpperCase(Locale.ROOT);
            if ("MIDDLE".equals(v)) {
                return CENTER;
            }
            for (HorizontalAlignment a : values()) {
                if (a.name().equals(v)) {
                    return a;
                }
            }
            return LEFT;
        }
    }

    /** Vertical alignment of content. */
    public enum VerticalAlignment {
        TOP, MIDDLE, BOTTOM;

        /** Alignment for a template value (case-insensitive, "center" = MIDDLE); blank or unknown gives TOP. */
        public static VerticalAlignment getAlignment(String value) {
            if (value == null) {
                return TOP;
            }
            String v = value.trim().toUpperCase(Locale.ROOT);
            if ("CENTER".equals(v)) {
                return MIDDLE;
            }
            for (VerticalAlignment a : values()) {
                if (a.name().equals(v)) {
                    return a;
                }
            }
            return TOP;
        }
    }
}
