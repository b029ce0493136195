// Stand-in for the print engine: the per-thread execution context of a print run (task, language, services, flags).
package kd.bos.print.core;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import kd.bos.print.core.execute.PFileStorageType;
import kd.bos.print.core.plugin.PrintPluginProxy;
import kd.bos.print.core.service.PrintServiceProxy;

/**
 * Settings and services of the print run on the current thread. The print service fills it; the
 * engine and the providers read it.
 */
public class ExecuteContext {

    private static final ThreadLocal<ExecuteContext> CURRENT = ThreadLocal.withInitial(ExecuteContext::new);

    private PrintServiceProxy serviceProxy = new PrintServiceProxy();
    private Map<String, Object> extParam = new HashMap<>();
    private Map<String, Set<String>> hasMergePrintDsMap = new HashMap<>();
    private final Map<String, Map<String, String>> formatMap = new HashMap<>();
    private PFileStorageType pFileStorageType;
    private PrintPluginProxy pluginProxy;
    private String taskId;
    private String lang;
    private String layoutDirect;
    private String tplId;
    private String tplKey;
    private String tplVer;
    private String jobId;
    private String formId;
    private String appId;
    private String expType;
    private String pageNumType;
    private String fileCreateType;
    private int pageLimit;
    private int dpi;
    private boolean showExp;
    private boolean preview;
    private boolean horEconomizePaper;
    private boolean verEconomizePaper;
    private boolean economizeByBill;
    private boolean pageSeparation;
    private boolean calculateTotalPage;
    private boolean runFast;
    private boolean mergePrint;

    /**
     * The context of the current thread, created on first use.
     */
    public static ExecuteContext get() {
        return CURRENT.get();
    }

    /**
     * Drops the context of the current thread (the next get() starts a fresh one).
     */
    public static void remove() {
        CURRENT.remove();
    }

    /**
     * Registry of the services the engine uses.
     */
    public PrintServiceProxy getServiceProxy() {
        return serviceProxy;
    }

    /**
     * Sets the service registry.
     */
    public void setServiceProxy(PrintServiceProxy serviceProxy) {
        this.serviceProxy = serviceProxy;
    }

    /**
     * Extra parameters of the print work (shared with the caller's map).
     */
    public Map<String, Object> getExtParam() {
        return extParam;
    }

    /**
     * Sets the extra parameters.
     */
    public void setExtParam(Map<String, Object> extParam) {
        this.extParam = extParam;
    }

    /**
     * Template key -> data sources printed merged (several bills in one).
     */
    public Map<String, Set<String>> getHasMergePrintDsMap() {
        return hasMergePrintDsMap;
    }

    /**
     * Sets the merge-print map.
     */
    public void setHasMergePrintDsMap(Map<String, Set<String>> hasMergePrintDsMap) {
        this.hasMergePrintDsMap = hasMergePrintDsMap;
    }

    /**
     * Form id -> (date field -> display mask), filled while data is loaded.
     */
    public Map<String, Map<String, String>> getFormatMap() {
        return formatMap;
    }

    /**
     * Where output files are stored.
     */
    public PFileStorageType getpFileStorageType() {
        return pFileStorageType;
    }

    /**
     * Sets where output files are stored.
     */
    public void setpFileStorageType(PFileStorageType pFileStorageType) {
        this.pFileStorageType = pFileStorageType;
    }

    /**
     * Sets the plug-ins of the template being run.
     */
    public void setPluginProxy(PrintPluginProxy pluginProxy) {
        this.pluginProxy = pluginProxy;
    }

    /**
     * Id of the print task.
     */
    public String getTaskId() {
        return taskId;
    }

    /**
     * Sets the task id.
     */
    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    /**
     * Print language.
     */
    public String getLang() {
        return lang;
    }

    /**
     * Sets the print language.
     */
    public void setLang(String lang) {
        this.lang = lang;
    }

    /**
     * Sets the layout direction of the language.
     */
    public void setLayoutDirect(String layoutDirect) {
        this.layoutDirect = layoutDirect;
    }

    /**
     * Sets the id of the template being run.
     */
    public void setTplId(String tplId) {
        this.tplId = tplId;
    }

    /**
     * Key of the template being run.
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
     * Version of the template being run (picks the formula parser).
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
     * Sets the id of the job being run.
     */
    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    /**
     * Sets the form of the first job.
     */
    public void setFormId(String formId) {
        this.formId = formId;
    }

    /**
     * Returns the form of the first job.
     */
    public String getFormId() {
        return formId;
    }

    /**
     * Sets the app of the printed form.
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * Sets the export type.
     */
    public void setExpType(String expType) {
        this.expType = expType;
    }

    /**
     * Page numbering type ("1" numbers pages per bill).
     */
    public String getPageNumType() {
        return pageNumType;
    }

    /**
     * Sets the page numbering type.
     */
    public void setPageNumType(String pageNumType) {
        this.pageNumType = pageNumType;
    }

    /**
     * Sets how files are created.
     */
    public void setFileCreateType(String fileCreateType) {
        this.fileCreateType = fileCreateType;
    }

    /**
     * Most pages one task may render (0 = no limit).
     */
    public int getPageLimit() {
        return pageLimit;
    }

    /**
     * Sets the page limit.
     */
    public void setPageLimit(int pageLimit) {
        this.pageLimit = pageLimit;
    }

    /**
     * Sets the print resolution.
     */
    public void setDpi(int dpi) {
        this.dpi = dpi;
    }

    /**
     * Sets whether exceptions are shown on the page.
     */
    public void setShowExp(boolean showExp) {
        this.showExp = showExp;
    }

    /**
     * Whether this run is a preview.
     */
    public boolean isPreview() {
        return preview;
    }

    /**
     * Sets the preview flag.
     */
    public void setPreview(boolean preview) {
        this.preview = preview;
    }

    /**
     * Whether paper is saved horizontally.
     */
    public boolean isHorEconomizePaper() {
        return horEconomizePaper;
    }

    /**
     * Sets horizontal paper saving.
     */
    public void setHorEconomizePaper(boolean horEconomizePaper) {
        this.horEconomizePaper = horEconomizePaper;
    }

    /**
     * Whether paper is saved vertically.
     */
    public boolean isVerEconomizePaper() {
        return verEconomizePaper;
    }

    /**
     * Sets vertical paper saving.
     */
    public void setVerEconomizePaper(boolean verEconomizePaper) {
        this.verEconomizePaper = verEconomizePaper;
    }

    /**
     * Whether paper saving restarts per bill.
     */
    public boolean isEconomizeByBill() {
        return economizeByBill;
    }

    /**
     * Sets paper saving per bill.
     */
    public void setEconomizeByBill(boolean economizeByBill) {
        this.economizeByBill = economizeByBill;
    }

    /**
     * Sets page separation.
     */
    public void setPageSeparation(boolean pageSeparation) {
        this.pageSeparation = pageSeparation;
    }

    /**
     * Whether this run only counts pages (nothing is stored or sent).
     */
    public boolean isCalculateTotalPage() {
        return calculateTotalPage;
    }

    /**
     * Sets the page-counting flag.
     */
    public void setCalculateTotalPage(boolean calculateTotalPage) {
        this.calculateTotalPage = calculateTotalPage;
    }

    /**
     * Sets the run-fast flag.
     */
    public void setRunFast(boolean runFast) {
        this.runFast = runFast;
    }

    /**
     * Whether the bill being rendered is printed merged.
     */
    public boolean isMergePrint() {
        return mergePrint;
    }

    /**
     * Sets the merge-print flag of the bill being rendered.
     */
    public void setMergePrint(boolean mergePrint) {
        this.mergePrint = mergePrint;
    }
}
