// Stand-in for the platform: a watermark set for a form (its text).
package kd.bos.form.watermark;

/**
 * The watermark printed over a form's pages.
 */
public class WaterMark {

    /** Returns the watermark text (null: none is set here). */
    public String getText() {
        return null;
    }
}
