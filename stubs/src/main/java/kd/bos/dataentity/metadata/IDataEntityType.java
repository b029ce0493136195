// Stand-in for the platform: the metadata of a data entity (its name, parent and properties).
package kd.bos.dataentity.metadata;

import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;

/**
 * An entity type: a named set of properties, possibly inside a parent type (an entry in a bill).
 */
public interface IDataEntityType {

    /** The entity name (key). */
    String getName();

    /** The type this one sits in, or null for a top-level type. */
    IDataEntityType getParent();

    /** The properties of this type, in the order they were added. */
    DataEntityPropertyCollection getProperties();
}
