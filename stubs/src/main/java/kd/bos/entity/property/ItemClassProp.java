// Stand-in for the platform: a multi-type base data field (the type comes from another field).
package kd.bos.entity.property;

import kd.bos.entity.RefEntityType;

/**
 * A base data field whose entity varies per row, named by its ItemClassTypeProp. Its complex type
 * is a reference type with the number and name all those entities share.
 */
public class ItemClassProp extends BasedataProp {

    private final String typePropName;
    private final RefEntityType refType;

    /** Creates the field with the name of its type field and its reference type. */
    public ItemClassProp(String name, String typePropName, RefEntityType refType) {
        super(name, refType.getName());
        this.typePropName = typePropName;
        this.refType = refType;
    }

    /** The name of the ItemClassTypeProp that holds the chosen entity. */
    public String getTypePropName() {
        return typePropName;
    }

    /** The reference type (number and name). */
    @Override
    public RefEntityType getComplexType() {
        return refType;
    }
}
