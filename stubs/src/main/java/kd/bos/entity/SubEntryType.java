// Stand-in for the platform: the row type of a sub-entry (an entry inside an entry row).
package kd.bos.entity;

/**
 * The type of the rows of a sub-entry; its parent is an entry type.
 */
public class SubEntryType extends EntryType {

    /** Creates the sub-entry type with that name. */
    public SubEntryType(String name) {
        super(name);
    }
}
