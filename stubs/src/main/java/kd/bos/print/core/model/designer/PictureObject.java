// Stand-in for the print engine: an Image control on a report page.
package kd.bos.print.core.model.designer;

/**
 * A picture: a fixed image or one read from a bound field.
 */
public class PictureObject extends AbstractReportObject {

    private int scale;
    private boolean linked;
    private String imageExpression;
    private int compScale;
    private String imageType;

    /** Sets: scale mode: 0 = original size, 3 = fit the box. */
    public void setScale(int scale) {
        this.scale = scale;
    }

    /** Whether the image comes from the bound field (upload). */
    public boolean isLinked() {
        return linked;
    }

    /** Sets: whether the image comes from the bound field (upload). */
    public void setLinked(boolean linked) {
        this.linked = linked;
    }

    /** Field expression the linked image is read from. */
    public String getImageExpression() {
        return imageExpression;
    }

    /** Sets: field expression the linked image is read from. */
    public void setImageExpression(String imageExpression) {
        this.imageExpression = imageExpression;
    }

    /** Sets: compression scale of a thumbnail. */
    public void setCompScale(int compScale) {
        this.compScale = compScale;
    }

    /** Sets: image type, e.g. thumbnail (null when none). */
    public void setImageType(String imageType) {
        this.imageType = imageType;
    }
}
