// Stand-in for the platform: the type of base data (number, name, master data, flex property).
package kd.bos.entity;

/**
 * A base data type: its number and name fields ("number" and "name" unless set), and optionally a
 * master data field and a flex property.
 */
public class BasedataEntityType extends MainEntityType {

    private String numberProperty = "number";
    private String nameProperty = "name";
    private String masteridPropName;
    private int masteridType;
    private String flexProperty;

    /** Creates the base data type with that name. */
    public BasedataEntityType(String name) {
        super(name);
    }

    /** The name of the number field. */
    public String getNumberProperty() {
        return numberProperty;
    }

    /** Sets the name of the number field. */
    public void setNumberProperty(String numberProperty) {
        this.numberProperty = numberProperty;
    }

    /** The name of the name field. */
    public String getNameProperty() {
        return nameProperty;
    }

    /** Sets the name of the name field. */
    public void setNameProperty(String nameProperty) {
        this.nameProperty = nameProperty;
    }

    /** The name of the master data field (a BasedataProp), or null. */
    public String getMasteridPropName() {
        return masteridPropName;
    }

    /** The master id type (2: the master data field points at the master record); 0 when none. */
    public int getMasteridType() {
        return masteridType;
    }

    /** Sets the master data field and the master id type. */
    public void setMasterid(String masteridPropName, int masteridType) {
        this.masteridPropName = masteridPropName;
        this.masteridType = masteridType;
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
