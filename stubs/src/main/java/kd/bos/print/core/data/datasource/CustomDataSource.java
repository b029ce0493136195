// Stand-in for the print engine: a custom data source whose rows the template's plug-ins supply.
package kd.bos.print.core.data.datasource;

/**
 * Rows supplied by print plug-ins for the bill being printed.
 */
public class CustomDataSource extends PrtDataSource {

    private String formId;
    private Object pkId;
    private String pageId;

    /**
     * A custom data source of that name.
     */
    public CustomDataSource(String dsName) {
        super(dsName, DsType.CUSTOM);
    }

    /**
     * Sets the form.
     */
    public void setFormId(String formId) {
        this.formId = formId;
    }

    /**
     * Pk id of the bill being printed.
     */
    public Object getPkId() {
        return pkId;
    }

    /**
     * Sets the bill's pk id.
     */
    public void setPkId(Object pkId) {
        this.pkId = pkId;
    }

    /**
     * Sets the page id.
     */
    public void setPageId(String pageId) {
        this.pageId = pageId;
    }
}
