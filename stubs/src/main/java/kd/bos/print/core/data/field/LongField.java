// Stand-in for the print engine: a long integer value (e.g. a primary key).
package kd.bos.print.core.data.field;

/**
 * A long integer value.
 */
public class LongField extends Field<Long> {

    /**
     * A field holding the long integer.
     */
    public LongField(Long value) {
        super(value);
    }
}
