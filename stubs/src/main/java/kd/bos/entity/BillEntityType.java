// Stand-in for the platform: the type of a bill (a business document form).
package kd.bos.entity;

/**
 * A bill's main type.
 */
public class BillEntityType extends MainEntityType {

    /** Creates the bill type with that name (the form id). */
    public BillEntityType(String name) {
        super(name);
    }
}
