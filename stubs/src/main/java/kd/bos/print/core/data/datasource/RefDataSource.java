// Stand-in for the print engine: a related data source (another form joined to the main bill).
package kd.bos.print.core.data.datasource;

/**
 * Rows of another form that join the main bill through a RefParam.
 */
public class RefDataSource extends FormDataSource {

    private RefParam refParam;

    /**
     * A related data source named dsName over the form.
     */
    public RefDataSource(String dsName, String formId) {
        super(dsName, DsType.REF, formId);
    }

    /**
     * The join, or null.
     */
    public RefParam getRefParam() {
        return refParam;
    }

    /**
     * Sets the join.
     */
    public void setRefParam(RefParam refParam) {
        this.refParam = refParam;
    }
}
