/*
 * Holds one job's identity (job, form and page ids), its language, template metadata, data
 * provider and the keys of the bills to print. Getters hand back the stored references, so a list
 * or map passed in stays shared with the caller, and a change made on either side is seen by both.
 */
package kd.bos.print.service.helper;

import java.util.List;
import java.util.Map;

import kd.bos.print.api.metedata.PrintMetadata;
import kd.bos.print.core.data.IPrintDataProvider;

/**
 * One template run over the bills of a print task: what ExportService turns into a runtime model.
 */
public class PrintJob {

    private String jobId;
    private String formId;
    private String pageId;
    private String name;
    private String printType;
    private String lang;
    private PrintMetadata metadata;
    private IPrintDataProvider dataProvider;
    /**
     * Primary keys of the bills in print order; getPkId reads only the first of them.
     */
    private List<Object> pkIds;
    /**
     * Per entry key, the entry row keys chosen for printing; kept as given, null included.
     */
    private Map<String, List<Object>> entryPks;
    private Map<String, Object> workFlowParams;

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrintType(String printType) {
        this.printType = printType;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public PrintMetadata getMetadata() {
        return metadata;
    }

    public void setMetadata(PrintMetadata metadata) {
        this.metadata = metadata;
    }

    public IPrintDataProvider getDataProvider() {
        return dataProvider;
    }

    public void setDataProvider(IPrintDataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }

    public List<Object> getPkIds() {
        return pkIds;
    }

    public void setPkIds(List<Object> pkIds) {
        this.pkIds = pkIds;
    }

    /**
     * The bill of a single-bill job: the first pk id, or null when the job has none.
     */
    public Object getPkId() {
        // Guards against both null and empty, so single-bill callers get null rather than an
        // exception; for the keys [101, 102] it returns 101.
        return pkIds == null || pkIds.isEmpty() ? null : pkIds.get(0);
    }

    public Map<String, List<Object>> getEntryPks() {
        return entryPks;
    }

    public void setEntryPks(Map<String, List<Object>> entryPks) {
        this.entryPks = entryPks;
    }

    /**
     * Approval comment settings for workflow data sources; none unless a caller puts them in.
     */
    public Map<String, Object> getWorkFlowParams() {
        return workFlowParams;
    }
}
