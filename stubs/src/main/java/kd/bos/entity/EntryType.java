// Stand-in for the platform: the row type of an entry.
package kd.bos.entity;

/**
 * The type of the rows of an entry; its parent is the type holding the EntryProp.
 */
public class EntryType extends EntityType {

    /** Creates the entry type with that name (the same as its EntryProp's). */
    public EntryType(String name) {
        super(name);
    }
}
