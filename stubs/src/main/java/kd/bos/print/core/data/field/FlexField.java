// Stand-in for the print engine: a flex field value (summary text plus per-property names and values).
package kd.bos.print.core.data.field;

/**
 * A flex field: its summary text and, per flex property, the name and the values in each form.
 */
public class FlexField extends Field<String> {

    private String[] propNames;
    private String[] nameValues;
    private String[] numberValues;
    private String[] longNumberValues;
    private String[] fullNameValues;
    private String[] customAttributeValues;
    private String[] displayValues;

    /**
     * An empty flex field.
     */
    public FlexField() {
        super(null);
    }

    /**
     * A flex field with its summary text.
     */
    public FlexField(String value) {
        super(value);
    }

    /**
     * Names of the flex properties.
     */
    public String[] getPropNames() {
        return propNames;
    }

    /**
     * Sets the property names.
     */
    public void setPropNames(String[] propNames) {
        this.propNames = propNames;
    }

    /**
     * Values as names.
     */
    public String[] getNameValues() {
        return nameValues;
    }

    /**
     * Sets the name values.
     */
    public void setNameValues(String[] nameValues) {
        this.nameValues = nameValues;
    }

    /**
     * Values as numbers (codes).
     */
    public String[] getNumberValues() {
        return numberValues;
    }

    /**
     * Sets the number values.
     */
    public void setNumberValues(String[] numberValues) {
        this.numberValues = numberValues;
    }

    /**
     * Values as long numbers.
     */
    public String[] getLongNumberValues() {
        return longNumberValues;
    }

    /**
     * Sets the long number values.
     */
    public void setLongNumberValues(String[] longNumberValues) {
        this.longNumberValues = longNumberValues;
    }

    /**
     * Values as full names.
     */
    public String[] getFullNameValues() {
        return fullNameValues;
    }

    /**
     * Sets the full name values.
     */
    public void setFullNameValues(String[] fullNameValues) {
        this.fullNameValues = fullNameValues;
    }

    /**
     * Custom attribute values.
     */
    public String[] getCustomAttributeValues() {
        return customAttributeValues;
    }

    /**
     * Sets the custom attribute values.
     */
    public void setCustomAttributeValues(String[] customAttributeValues) {
        this.customAttributeValues = customAttributeValues;
    }

    /**
     * Values as displayed.
     */
    public String[] getDisplayValues() {
        return displayValues;
    }

    /**
     * Sets the displayed values.
     */
    public void setDisplayValues(String[] displayValues) {
        this.displayValues = displayValues;
    }
}
