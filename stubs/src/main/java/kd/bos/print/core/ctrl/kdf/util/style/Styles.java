// Stand-in for the print engine: style constants (border positions, alignments) and the empty style.
package kd.bos.print.core.ctrl.kdf.util.style;

import org.apache.commons.lang3.EnumUtils;
import org.apache.commons.lang3.StringUtils;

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

        /** Alignment for a template value (case-insensitive, "middle" = CENTER); blank or unknown gives LEFT. */
        public static HorizontalAlignment getAlignment(String value) {
            String name = StringUtils.trim(value);
            return "MIDDLE".equalsIgnoreCase(name) ? CENTER : EnumUtils.getEnumIgnoreCase(HorizontalAlignment.class, name, LEFT);
        }
    }

    /** Vertical alignment of content. */
    public enum VerticalAlignment {
        TOP, MIDDLE, BOTTOM;

        /** Alignment for a template value (case-insensitive, "center" = MIDDLE); blank or unknown gives TOP. */
        public static VerticalAlignment getAlignment(String value) {
            String name = StringUtils.trim(value);
            return "CENTER".equalsIgnoreCase(name) ? MIDDLE : EnumUtils.getEnumIgnoreCase(VerticalAlignment.class, name, TOP);
        }
    }
}
