// Stand-in for the print engine: a text value.
package kd.bos.print.core.data.field;

/**
 * A text value.
 */
public class TextField extends Field<String> {

    /**
     * A field holding the text.
     */
    public TextField(String value) {
        super(value);
    }
}
