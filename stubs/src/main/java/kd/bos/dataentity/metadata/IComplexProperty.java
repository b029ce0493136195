// Stand-in for the platform: a property whose value is an object of another entity type.
package kd.bos.dataentity.metadata;

/**
 * A property whose value is one object of another type (for example base data).
 */
public interface IComplexProperty extends IDataEntityProperty {

    /** The entity type of the value. */
    IDataEntityType getComplexType();
}
