// Stand-in for the platform: the type of base data (number, name, master data, flex property).
package kd.bos.entity;

/**
 * A base data type: its number and name fields ("number" and "name"), and optionally a flex
 * property.
 */
public class BasedataEntityType extends MainEntityType {

    private String flexProperty;

    /** Creates the base data type with that name. */
    public BasedataEntityType(String name) {
        super(name);
    }

    /** The name of the number field. */
    public String getNumberProperty() {
        // This stub gives a fixed "number" for every base data type, whereas the platform's type
        // reports the number field set in its metadata.
        return "number";
    }

    /** The name of the name field. */
    public String getNameProperty() {
        // This stub gives a fixed "name" for every base data type, whereas the platform's type
        // reports the name field set in its metadata.
        return "name";
    }

    /** The name of the master data field (a BasedataProp); null, as no type here has one. */
    public String getMasteridPropName() {
        return null;
    }

    /** The master id type (2: the master data field points at the master record); 0, none here. */
    public int getMasteridType() {
        return 0;
    }

    /** The name of the property holding the flex dimensions this base data uses, or null. */
    public String getFlexProperty() {
        return flexProperty;
    }

    /** Sets the name of the flex property. */
    public void setFlexProperty(String flexProperty) {
        this.flexProperty = flexProperty;
    }
}
