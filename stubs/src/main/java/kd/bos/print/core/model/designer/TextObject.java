// Stand-in for the print engine: a Text control on a report page.
package kd.bos.print.core.model.designer;

/**
 * A text box: fixed text, bound field or formula, which may be rotated.
 */
public class TextObject extends AbstractTextObject {

    private int rotate;

    /** Sets: rotation angle in degrees. */
    public void setRotate(int rotate) {
        this.rotate = rotate;
    }
}
