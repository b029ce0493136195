// Stand-in for the print API: one border attribute (colour, width or style) per side.
package kd.bos.print.api.metedata.control.prop;

/**
 * A border attribute for the four sides and for the inner (dividing) lines.
 */
public class BorderProp<T> {

    private T left;
    private T right;
    private T top;
    private T bottom;
    private T inner;

    /** Left side. */
    public T getLeft() {
        return left;
    }

    /** Sets the left side. */
    public void setLeft(T left) {
        this.left = left;
    }

    /** Right side. */
    public T getRight() {
        return right;
    }

    /** Sets the right side. */
    public void setRight(T right) {
        this.right = right;
    }

    /** Top side. */
    public T getTop() {
        return top;
    }

    /** Sets the top side. */
    public void setTop(T top) {
        this.top = top;
    }

    /** Bottom side. */
    public T getBottom() {
        return bottom;
    }

    /** Sets the bottom side. */
    public void setBottom(T bottom) {
        this.bottom = bottom;
    }

    /** Inner (dividing) lines. */
    public T getInner() {
        return inner;
    }

    /** Sets the inner lines. */
    public void setInner(T inner) {
        this.inner = inner;
    }
}
