// Stand-in for the print engine: the empty value (shared instance).
package kd.bos.print.core.data.field;

/**
 * No value: prints as "".
 */
public final class NullField extends Field<Object> {

    private static final NullField INSTANCE = new NullField();

    private NullField() {
        super(null);
    }

    /**
     * The shared empty field.
     */
    public static NullField get() {
        return INSTANCE;
    }
}
