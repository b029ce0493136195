// Stand-in for the platform: the design element of a control on a form (its key).
package kd.bos.metadata.form;

/**
 * A control's design element; {@code T} is the runtime control it describes (not modelled here).
 */
public class ControlAp<T> {

    private String key;

    /** Returns the control key. */
    public String getKey() {
        return key;
    }

    /** Sets the control key. */
    public void setKey(String key) {
        this.key = key;
    }
}
