// Stand-in for the print engine: the join of a related data source (main field, compare field, related field).
package kd.bos.print.core.data.datasource;

/**
 * How rows of a related data source are found: the related field equals the main bill's field.
 */
public class RefParam {

    private final String mainField;
    private final String refField;
    private RefType refType;

    /**
     * A join of the main field to the related field; comboField, the template's combo setting, is
     * not used here.
     */
    public RefParam(String mainField, String comboField, String refField) {
        this.mainField = mainField;
        this.refField = refField;
    }

    /**
     * Field of the main bill (dotted for an entry field, e.g. "entryentity.material.id").
     */
    public String getMainField() {
        return mainField;
    }

    /**
     * Field of the related form that must equal the main field.
     */
    public String getRefField() {
        return refField;
    }

    /**
     * Kind of join.
     */
    public RefType getRefType() {
        return refType;
    }

    /**
     * Sets the kind of join.
     */
    public void setRefType(RefType refType) {
        this.refType = refType;
    }
}
