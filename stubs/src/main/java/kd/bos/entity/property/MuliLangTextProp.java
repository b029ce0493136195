// Stand-in for the platform: a multi-language text field.
package kd.bos.entity.property;

/**
 * A text field whose value is an OrmLocaleValue (one text per language).
 */
public class MuliLangTextProp extends TextProp {

    /** Creates a multi-language text field with that name. */
    public MuliLangTextProp(String name) {
        super(name);
    }
}
