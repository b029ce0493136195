// Stand-in for the print engine: the divide (border) lines drawn inside a text box.
package kd.bos.print.core.ctrl.kdf.util.render.r1print;

import java.awt.Color;
import java.util.EnumMap;
import java.util.Map;

import kd.bos.print.core.ctrl.kdf.util.style.LineStyle;
import kd.bos.print.core.ctrl.kdf.util.style.PenStyle;
import kd.bos.print.core.ctrl.kdf.util.style.Styles;

/**
 * Whether divide lines are shown and, per position, the pen, line style and color they use.
 */
public class DivideModel {

    private boolean showLine;
    private final Map<Styles.Position, Line> lines = new EnumMap<>(Styles.Position.class);

    /**
     * Sets whether the lines are shown.
     */
    public void setShowLine(boolean showLine) {
        this.showLine = showLine;
    }

    /**
     * Sets the line drawn at the position.
     */
    public void setLinesStyle(Styles.Position position, PenStyle penStyle, LineStyle lineStyle, Color color) {
        lines.put(position, new Line(penStyle, lineStyle, color));
    }

    /**
     * One divide line.
     */
    private static final class Line {
        private final PenStyle penStyle;
        private final LineStyle lineStyle;
        private final Color color;

        private Line(PenStyle penStyle, LineStyle lineStyle, Color color) {
            this.penStyle = penStyle;
            this.lineStyle = lineStyle;
            this.color = color;
        }
    }
}
