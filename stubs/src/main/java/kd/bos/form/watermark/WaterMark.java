// Stand-in for the platform: a watermark set for a form (its text).
package kd.bos.form.watermark;

/**
 * The watermark printed over a form's pages.
 */
public class WaterMark {

    private String text;

    /** Returns the watermark text. */
    public String getText() {
        return text;
    }

    /** Sets the watermark text. */
    public void setText(String text) {
        this.text = text;
    }
}
