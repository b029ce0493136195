// Stand-in for the print API: one template to print over a set of bills.
package kd.bos.print.api;

import java.util.List;
import java.util.Map;

import kd.bos.print.api.metedata.PrintMetadata;

/**
 * A print task: the template (by id, or the metadata itself), the form and the bills (pk ids).
 * printType is e.g. "billForm", "querylist", "report" or "dynamic".
 */
public class PrintTask {

    private String tplId;
    private String formId;
    private String pageId;
    private String printType;
    private PrintMetadata metadata;
    private List<Object> pkIds;
    private Map<String, List<Object>> entryPks;

    /** Template id. */
    public String getTplId() {
        return tplId;
    }

    /** Sets the template id. */
    public void setTplId(String tplId) {
        this.tplId = tplId;
    }

    /** Form id of the bills. */
    public String getFormId() {
        return formId;
    }

    /** Sets the form id. */
    public void setFormId(String formId) {
        this.formId = formId;
    }

    /** Page id of the calling view. */
    public String getPageId() {
        return pageId;
    }

    /** Sets the page id. */
    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    /** Job id given to the print job (null: none is given here). */
    public String getJobId() {
        return null;
    }

    /** Print type, e.g. "billForm". */
    public String getPrintType() {
        return printType;
    }

    /** Sets the print type. */
    public void setPrintType(String printType) {
        this.printType = printType;
    }

    /** Template metadata; null until loaded. */
    public PrintMetadata getMetadata() {
        return metadata;
    }

    /** Sets the template metadata. */
    public void setMetadata(PrintMetadata metadata) {
        this.metadata = metadata;
    }

    /** Primary keys of the bills, in print order. */
    public List<Object> getPkIds() {
        return pkIds;
    }

    /** Sets the bills' primary keys. */
    public void setPkIds(List<Object> pkIds) {
        this.pkIds = pkIds;
    }

    /** Selected entry rows per entry name; null for all rows. */
    public Map<String, List<Object>> getEntryPks() {
        return entryPks;
    }

    /** Sets the selected entry rows. */
    public void setEntryPks(Map<String, List<Object>> entryPks) {
        this.entryPks = entryPks;
    }
}
