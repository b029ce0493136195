// Stand-in for the print engine: a rectangle of four insets (left, top, right, bottom), e.g. a padding.
package kd.bos.print.core.ctrl.kdf.util.style;

/**
 * Four insets in template units: left, top, right and bottom.
 */
public class Rect {

    private final int left;
    private final int top;
    private final int right;
    private final int bottom;

    /** Creates the insets in the order left, top, right, bottom. */
    public Rect(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public String toString() {
        return "Rect[" + left + "," + top + "," + right + "," + bottom + "]";
    }
}
