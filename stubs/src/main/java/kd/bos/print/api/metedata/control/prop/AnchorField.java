// Stand-in for the print API: the field a link text takes its URL from.
package kd.bos.print.api.metedata.control.prop;

/**
 * A bound link field: data source, its type and the field.
 */
public class AnchorField {

    private String dataSource;
    private String dsType;
    private String bindField;

    /** Data source name. */
    public String getDataSource() {
        return dataSource;
    }

    /** Sets the data source name. */
    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    /** Data source type, e.g. "Main". */
    public String getDsType() {
        return dsType;
    }

    /** Sets the data source type. */
    public void setDsType(String dsType) {
        this.dsType = dsType;
    }

    /** Bound field. */
    public String getBindField() {
        return bindField;
    }

    /** Sets the bound field. */
    public void setBindField(String bindField) {
        this.bindField = bindField;
    }
}
