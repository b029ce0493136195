// Stand-in for the platform: a unit of measure field (base data with a "precision").
package kd.bos.entity.property;

/**
 * A unit field; a number field controlled by it takes the unit's "precision" as scale.
 */
public class UnitProp extends BasedataProp {

    /** Creates a unit field pointing at the unit base data entity of that name. */
    public UnitProp(String name, String baseEntityId) {
        super(name, baseEntityId);
    }
}
