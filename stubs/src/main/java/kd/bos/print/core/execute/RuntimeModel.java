// Stand-in for the print engine: a template ready to run (report model, bills, data sources, provider, plug-ins).
package kd.bos.print.core.execute;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.form.watermark.WaterMark;
import kd.bos.print.core.data.IPrintDataProvider;
import kd.bos.print.core.data.datasource.PrtDataSource;
import kd.bos.print.core.model.designer.ReportModel;
import kd.bos.print.core.plugin.PrintPluginProxy;

/**
 * One job as the engine runs it: the report model, the bills to print (pk ids in order), the
 * data sources and the provider that loads them.
 */
public class RuntimeModel {

    private final ReportModel reportModel;
    private String tplVer;
    private String tplId;
    private String tplKey;
    private String formId;
    private String lang;
    private String pdfName;
    private List<Object> fileNameData;
    private boolean splicePrint;
    private List<Object> pkIds = new ArrayList<>();
    private Map<String, List<Object>> entryPks;
    private PrintPluginProxy pluginProxy;
    private IPrintDataProvider dataProvider;
    private Map<String, PrtDataSource> dataSources = new HashMap<>();
    private WaterMark waterMark;

    /**
     * A runtime model over the report model.
     */
    public RuntimeModel(ReportModel reportModel) {
        this.reportModel = reportModel;
    }

    /**
     * The report model (pages and objects).
     */
    public ReportModel getReportModel() {
        return reportModel;
    }

    /**
     * Template version.
     */
    public String getTplVer() {
        return tplVer;
    }

    /**
     * Sets the template version.
     */
    public void setTplVer(String tplVer) {
        this.tplVer = tplVer;
    }

    /**
     * Template id.
     */
    public String getTplId() {
        return tplId;
    }

    /**
     * Sets the template id.
     */
    public void setTplId(String tplId) {
        this.tplId = tplId;
    }

    /**
     * Template key.
     */
    public String getTplKey() {
        return tplKey;
    }

    /**
     * Sets the template key.
     */
    public void setTplKey(String tplKey) {
        this.tplKey = tplKey;
    }

    /**
     * Sets the printed form.
     */
    public void setFormId(String formId) {
        this.formId = formId;
    }

    /**
     * Language of this job, or null for the context's.
     */
    public String getLang() {
        return lang;
    }

    /**
     * Sets the language of this job.
     */
    public void setLang(String lang) {
        this.lang = lang;
    }

    /**
     * Template name (used for file names when the template gives none).
     */
    public String getPdfName() {
        return pdfName;
    }

    /**
     * Sets the template name.
     */
    public void setPdfName(String pdfName) {
        this.pdfName = pdfName;
    }

    /**
     * File name items of the template, or null.
     */
    public List<Object> getFileNameData() {
        return fileNameData;
    }

    /**
     * Sets the file name items.
     */
    public void setFileNameData(List<Object> fileNameData) {
        this.fileNameData = fileNameData;
    }

    /**
     * Sets whether bills are printed one after another on shared pages.
     */
    public void setSplicePrint(boolean splicePrint) {
        this.splicePrint = splicePrint;
    }

    /**
     * Pk ids of the bills, in print order.
     */
    public List<Object> getPkIds() {
        return pkIds;
    }

    /**
     * Sets the pk ids.
     */
    public void setPkIds(List<Object> pkIds) {
        this.pkIds = pkIds;
    }

    /**
     * "entryName.billId" -> ids of the entry rows to print, or null for all rows.
     */
    public Map<String, List<Object>> getEntryPks() {
        return entryPks;
    }

    /**
     * Sets the entry rows to print.
     */
    public void setEntryPks(Map<String, List<Object>> entryPks) {
        this.entryPks = entryPks;
    }

    /**
     * Sets the template's plug-ins.
     */
    public void setPluginProxy(PrintPluginProxy pluginProxy) {
        this.pluginProxy = pluginProxy;
    }

    /**
     * Hooks the provider that loads the data sources, and the data sources (name -> source).
     */
    public void hookDataProvider(IPrintDataProvider dataProvider, Map<String, PrtDataSource> dataSources) {
        this.dataProvider = dataProvider;
        this.dataSources = dataSources;
    }

    /**
     * The hooked data provider.
     */
    public IPrintDataProvider getDataProvider() {
        return dataProvider;
    }

    /**
     * The hooked data sources by name.
     */
    public Map<String, PrtDataSource> getDataSources() {
        return dataSources;
    }

    /**
     * Watermark printed on every page, or null.
     */
    public WaterMark getWaterMark() {
        return waterMark;
    }

    /**
     * Sets the watermark.
     */
    public void setWaterMark(WaterMark waterMark) {
        this.waterMark = waterMark;
    }
}
