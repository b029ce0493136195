// Stand-in for the print API: one sort key of a data grid.
package kd.bos.print.api.metedata.control.prop;

/**
 * Sorts a grid's rows by a field of its data source; orderBy is e.g. "asc" or "desc".
 */
public class SortSetting {

    private String dataSource;
    private String bindField;
    private String bindName;
    private String orderBy;

    /** Data source name. */
    public String getDataSource() {
        return dataSource;
    }

    /** Sets the data source name. */
    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    /** Field sorted by. */
    public String getBindField() {
        return bindField;
    }

    /** Sets the field sorted by. */
    public void setBindField(String bindField) {
        this.bindField = bindField;
    }

    /** Display name of the field. */
    public String getBindName() {
        return bindName;
    }

    /** Sets the display name. */
    public void setBindName(String bindName) {
        this.bindName = bindName;
    }

    /** Sort direction; blank means the default. */
    public String getOrderBy() {
        return orderBy;
    }

    /** Sets the sort direction. */
    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }
}
