// Stand-in for the platform: a decimal number field with its scale and control field.
package kd.bos.entity.property;

/**
 * A number field (BigDecimal value). The control field, when set, names the currency or unit
 * field whose value decides the scale shown.
 */
public class DecimalProp extends FieldProp {

    private final int scale;
    private final String controlPropName;

    /** Creates a number field with its default scale and its control field (may be null). */
    public DecimalProp(String name, int scale, String controlPropName) {
        super(name);
        this.scale = scale;
        this.controlPropName = controlPropName;
    }

    /** The default number of decimals. */
    public int getScale() {
        return scale;
    }

    /** The name of the currency or unit field that controls the scale, or null. */
    public String getControlPropName() {
        return controlPropName;
    }

    /** True when a zero value is printed (not left empty); false here, so zero is left empty. */
    public boolean isZeroShow() {
        return false;
    }
}
