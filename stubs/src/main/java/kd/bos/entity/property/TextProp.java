// Stand-in for the platform: a text field.
package kd.bos.entity.property;

/**
 * A text field; its value is a String.
 */
public class TextProp extends FieldProp {

    /** Creates an unnamed text property (used to describe a computed text value). */
    public TextProp() {
        super(null);
    }

    /** Creates a text field with that name. */
    public TextProp(String name) {
        super(name);
    }
}
