// Stand-in for the print engine: a long value (e.g. a primary key or a base data id).
package kd.bos.print.core.data.field;

/**
 * A long value.
 */
public class LongField extends Field<Long> {

    /**
     * A field holding the long.
     */
    public LongField(Long value) {
        super(value);
    }
}
