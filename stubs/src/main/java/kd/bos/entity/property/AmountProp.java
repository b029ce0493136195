// Stand-in for the platform: an amount field (scale from its currency field).
package kd.bos.entity.property;

/**
 * An amount: a number whose scale follows the amount precision of its currency field.
 */
public class AmountProp extends DecimalProp {

    /** Creates an amount field with its default scale and its currency field. */
    public AmountProp(String name, int scale, String currencyPropName) {
        super(name, scale, currencyPropName);
    }
}
