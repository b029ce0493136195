// Stand-in for the print engine: a value of any type handed to the engine's formatters.
package kd.bos.print.core.ctrl.common.variant;

/**
 * Wraps a value (e.g. an amount text) for the engine's formatters.
 */
public class Variant {

    private final Object value;

    /**
     * Wraps the value.
     */
    public Variant(Object value) {
        this.value = value;
    }

    /**
     * The wrapped value.
     */
    public Object getValue() {
        return value;
    }
}
