// Stand-in for the platform: a reference type standing for several base data types.
package kd.bos.entity;

/**
 * The common shape (id, number, name) of the base data types a multi-type field may point to.
 * The host adds the number and name properties.
 */
public class RefEntityType extends BasedataEntityType {

    /** Creates the reference type with that name. */
    public RefEntityType(String name) {
        super(name);
    }
}
