// Stand-in for the print engine: one sort setting of a grid (bound field, order, optional comparator).
package kd.bos.print.core.data.datasource.prop;

import java.util.Comparator;

/**
 * Sorts a grid's rows by a bound field, ascending or descending.
 */
public class SortField {

    private static final String DEFAULT_ORDER_BY = "asc";

    private String dataSource;
    private String bindName;
    private String bindField;
    private Comparator<Object> comparator;
    private String orderBy = DEFAULT_ORDER_BY;

    /**
     * The order used when a setting names none: "asc".
     */
    public static String getDefaultOrderBy() {
        return DEFAULT_ORDER_BY;
    }

    /**
     * Sets the data source.
     */
    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * Sets the display name.
     */
    public void setBindName(String bindName) {
        this.bindName = bindName;
    }

    /**
     * The field rows are sorted by.
     */
    public String getBindField() {
        return bindField;
    }

    /**
     * Sets the field.
     */
    public void setBindField(String bindField) {
        this.bindField = bindField;
    }

    /**
     * Comparator of the field values, or null for their natural order.
     */
    public Comparator<Object> getComparator() {
        return comparator;
    }

    /**
     * Sets the comparator.
     */
    public void setComparator(Comparator<Object> comparator) {
        this.comparator = comparator;
    }

    /**
     * "asc" or "desc".
     */
    public String getOrderBy() {
        return orderBy;
    }

    /**
     * Sets the order.
     */
    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }
}
