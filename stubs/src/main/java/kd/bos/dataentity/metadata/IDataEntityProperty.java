// Stand-in for the platform: one property of a data entity.
package kd.bos.dataentity.metadata;

/**
 * A named property of an entity type.
 */
public interface IDataEntityProperty {

    /** The property name (key). */
    String getName();

    /** The entity type that holds this property. */
    IDataEntityType getParent();
}
