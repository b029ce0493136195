// Stand-in for the print engine: an integer value (e.g. a row's sequence number).
package kd.bos.print.core.data.field;

/**
 * An integer value.
 */
public class IntegerField extends Field<Integer> {

    /**
     * A field holding the integer.
     */
    public IntegerField(Integer value) {
        super(value);
    }
}
