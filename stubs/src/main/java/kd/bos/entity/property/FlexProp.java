// Stand-in for the platform: a flex field (extra dimensions that depend on a base data field).
package kd.bos.entity.property;

/**
 * A flex field. Its value is an object with a "value" property holding the JSON of the chosen
 * dimension values (flex field -> value); which dimensions apply depends on the record in the
 * base data field it is bound to.
 */
public class FlexProp extends FieldProp {

    private final String basePropertyKey;
    private final int flexTypeId;

    /** Creates the flex field bound to that base data field, of that flex type. */
    public FlexProp(String name, String basePropertyKey, int flexTypeId) {
        super(name);
        this.basePropertyKey = basePropertyKey;
        this.flexTypeId = flexTypeId;
    }

    /** The name of the base data field this flex field depends on. */
    public String getBasePropertyKey() {
        return basePropertyKey;
    }

    /** The flex type id. */
    public int getFlexTypeId() {
        return flexTypeId;
    }
}
