// Stand-in for the print API: the inner padding of a text control.
package kd.bos.print.api.metedata.control.prop;

/**
 * Padding per side, in the template's length unit.
 */
public class Padding {

    private Number left;
    private Number top;
    private Number right;
    private Number bottom;

    /** Left padding. */
    public Number getLeft() {
        return left;
    }

    /** Sets the left padding. */
    public void setLeft(Number left) {
        this.left = left;
    }

    /** Top padding. */
    public Number getTop() {
        return top;
    }

    /** Sets the top padding. */
    public void setTop(Number top) {
        this.top = top;
    }

    /** Right padding. */
    public Number getRight() {
        return right;
    }

    /** Sets the right padding. */
    public void setRight(Number right) {
        this.right = right;
    }

    /** Bottom padding. */
    public Number getBottom() {
        return bottom;
    }

    /** Sets the bottom padding. */
    public void setBottom(Number bottom) {
        this.bottom = bottom;
    }
}
