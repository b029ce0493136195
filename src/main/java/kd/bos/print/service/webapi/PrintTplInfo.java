/*
 * One row of t_svc_printmeta as queryTplIds returns it. The rows are grouped under formId, and
 * formId also decides through AppMetadataCache whether the template belongs to the requested app.
 */
package kd.bos.print.service.webapi;

/**
 * A print template as the multi-language tool lists it: id, name and form.
 */
public class PrintTplInfo {

    /**
     * The fid column, passed on as the template id to MetadataUtil.getMetadata.
     */
    private String tplId;
    private String name;
    private String formId;

    /** Returns the template id. */
    public String getTplId() {
        return tplId;
    }

    /** Sets the template id. */
    public void setTplId(String tplId) {
        this.tplId = tplId;
    }

    /** Returns the name. */
    public String getName() {
        return name;
    }

    /** Sets the name. */
    public void setName(String name) {
        this.name = name;
    }

    /** Returns the form id. */
    public String getFormId() {
        return formId;
    }

    /** Sets the form id. */
    public void setFormId(String formId) {
        this.formId = formId;
    }
}
