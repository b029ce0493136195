// Stand-in for the platform: the design element of a date or date-time field control (its display mask).
package kd.bos.metadata.form.control;

import kd.bos.metadata.form.ControlAp;

/**
 * A date or date-time field control: the mask its value is shown in (e.g. "yyyy/MM/dd"), or null.
 */
public class DateFieldAp extends ControlAp<Object> {

    private String mask;

    /** Returns the display mask. */
    public String getMask() {
        return mask;
    }

    /** Sets the display mask. */
    public void setMask(String mask) {
        this.mask = mask;
    }
}
