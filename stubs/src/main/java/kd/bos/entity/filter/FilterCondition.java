// Stand-in for the platform: a filter condition as a template or the host gives it (JSON bean).
package kd.bos.entity.filter;

import java.util.ArrayList;
import java.util.List;

/**
 * Filter rows applied in order; each row is joined to the rows before it by its logic ("and",
 * the default, or "or"). JSON: {"filterRow":[{"fieldName":"qty","compareType":">","value":5}]}.
 */
public class FilterCondition {

    private List<FilterRow> filterRow = new ArrayList<>();

    /** The rows of the condition. */
    public List<FilterRow> getFilterRow() {
        return filterRow;
    }

    /** Sets the rows of the condition. */
    public void setFilterRow(List<FilterRow> filterRow) {
        this.filterRow = filterRow;
    }

    /**
     * One row: field (plain or dotted, entry fields allowed), compare type (a QFilter operator such
     * as "=", "&gt;", "in", "like", "is null"), value and logic.
     */
    public static class FilterRow {

        private String fieldName;
        private String compareType;
        private Object value;
        private String logic;

        /** The field name. */
        public String getFieldName() {
            return fieldName;
        }

        /** Sets the field name. */
        public void setFieldName(String fieldName) {
            this.fieldName = fieldName;
        }

        /** The compare operator ("=" when unset). */
        public String getCompareType() {
            return compareType;
        }

        /** Sets the compare operator. */
        public void setCompareType(String compareType) {
            this.compareType = compareType;
        }

        /** The value (a list for "in"). */
        public Object getValue() {
            return value;
        }

        /** Sets the value. */
        public void setValue(Object value) {
            this.value = value;
        }

        /** "and" or "or": how this row joins the rows before it. */
        public String getLogic() {
            return logic;
        }

        /** Sets how this row joins the rows before it. */
        public void setLogic(String logic) {
            this.logic = logic;
        }
    }
}
