// Stand-in for the platform: a price field (scale from its currency field).
package kd.bos.entity.property;

/**
 * A price: a number whose scale follows the price precision of its currency field.
 */
public class PriceProp extends DecimalProp {

    /** Creates a price field with its default scale and its currency field. */
    public PriceProp(String name, int scale, String currencyPropName) {
        super(name, scale, currencyPropName);
    }
}
