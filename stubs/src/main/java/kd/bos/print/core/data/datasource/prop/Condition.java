// Stand-in for the print engine: one filter condition of a grid (field, compare operator, value, link to the previous one).
package kd.bos.print.core.data.datasource.prop;

/**
 * A condition on a field of a grid row: field, operator (=, <>, >, <, >=, <=, like, notlike,
 * isnull, isnotnull), value and "and"/"or" link to the condition before it.
 */
public class Condition {

    private final String fieldName;
    private final String compareType;
    private final String value;
    private final String logic;

    /**
     * A condition on the field.
     */
    public Condition(String fieldName, String compareType, String value, String logic) {
        this.fieldName = fieldName;
        this.compareType = compareType;
        this.value = value;
        this.logic = logic;
    }

    /**
     * The field tested.
     */
    public String getFieldName() {
        return fieldName;
    }

    /**
     * The compare operator.
     */
    public String getCompareType() {
        return compareType;
    }

    /**
     * The value compared with.
     */
    public String getValue() {
        return value;
    }

    /**
     * "and" or "or": how this condition joins the one before.
     */
    public String getLogic() {
        return logic;
    }
}
