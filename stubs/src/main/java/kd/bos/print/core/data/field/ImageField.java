// Stand-in for the print engine: an image value (the image key or url).
package kd.bos.print.core.data.field;

/**
 * An image, given by its key or url.
 */
public class ImageField extends Field<String> {

    /**
     * A field holding the image key or url.
     */
    public ImageField(String value) {
        super(value);
    }
}
