// Stand-in for the print API: a print request (tasks, export type, printer and output settings).
package kd.bos.print.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What to print and how: the tasks, the export type (an EXP_TYPE code), the language, where the
 * output goes and the paper settings. extParam carries extra switches (e.g. "sheets").
 */
public class PrintWork {

    /**
     * Export types and their codes.
     */
    public enum EXP_TYPE {
        /** PDF file. */
        EXP_PDF("pdf"),
        /** Image files. */
        EXP_IMG("img"),
        /** Pages handed to a print client. */
        EXP_CLIENT("client"),
        /** Client-script output (one temp file per page). */
        EXP_SCPT("scpt");

        private final String code;

        EXP_TYPE(String code) {
            this.code = code;
        }

        /** The export type code, e.g. "pdf". */
        public String getCode() {
            return code;
        }
    }

    private List<PrintTask> taskList = new ArrayList<>();
    private String expType;
    private String printLang;
    private String pageId;
    private String appNumber;
    private boolean bizOp;
    private int dpi;
    private FileStorageType fileStorageType;
    private String printerId;
    private String printerName;
    private String serviceN;
    private boolean horEconomizePaper;
    private boolean verEconomizePaper;
    private boolean economizeByBill;
    private String pageNumType;
    private boolean pageSeparation;
    private String fileCreateType;
    private Map<String, Object> extParam = new HashMap<>();

    /** The print tasks (never null). */
    public List<PrintTask> getTaskList() {
        return taskList;
    }

    /** Sets the print tasks. */
    public void setTaskList(List<PrintTask> taskList) {
        this.taskList = taskList;
    }

    /** Export type code (see EXP_TYPE). */
    public String getExpType() {
        return expType;
    }

    /** Sets the export type code. */
    public void setExpType(String expType) {
        this.expType = expType;
    }

    /** Print language, e.g. zh_CN; blank means zh_CN. */
    public String getPrintLang() {
        return printLang;
    }

    /** Sets the print language. */
    public void setPrintLang(String printLang) {
        this.printLang = printLang;
    }

    /** Page id of the calling view. */
    public String getPageId() {
        return pageId;
    }

    /** Sets the page id. */
    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    /** App number to run under; blank to look it up. */
    public String getAppNumber() {
        return appNumber;
    }

    /** Sets the app number. */
    public void setAppNumber(String appNumber) {
        this.appNumber = appNumber;
    }

    /** Whether the caller is business code (print errors become business exceptions). */
    public boolean isBizOp() {
        return bizOp;
    }

    /** Sets whether the caller is business code. */
    public void setBizOp(boolean bizOp) {
        this.bizOp = bizOp;
    }

    /** Output resolution; 0 for the default. */
    public int getDpi() {
        return dpi;
    }

    /** Sets the output resolution. */
    public void setDpi(int dpi) {
        this.dpi = dpi;
    }

    /** Where output files go; null for the tenant setting. */
    public FileStorageType getFileStorageType() {
        return fileStorageType;
    }

    /** Sets where output files go. */
    public void setFileStorageType(FileStorageType fileStorageType) {
        this.fileStorageType = fileStorageType;
    }

    /** Id of the cloud printer. */
    public String getPrinterId() {
        return printerId;
    }

    /** Sets the cloud printer id. */
    public void setPrinterId(String printerId) {
        this.printerId = printerId;
    }

    /** Printer name at the print client. */
    public String getPrinterName() {
        return printerName;
    }

    /** Sets the printer name. */
    public void setPrinterName(String printerName) {
        this.printerName = printerName;
    }

    /** Service number of the print client. */
    public String getServiceN() {
        return serviceN;
    }

    /** Sets the print client's service number. */
    public void setServiceN(String serviceN) {
        this.serviceN = serviceN;
    }

    /** Whether bills are packed horizontally to save paper. */
    public boolean isHorEconomizePaper() {
        return horEconomizePaper;
    }

    /** Sets horizontal packing. */
    public void setHorEconomizePaper(boolean horEconomizePaper) {
        this.horEconomizePaper = horEconomizePaper;
    }

    /** Whether bills are packed vertically to save paper. */
    public boolean isVerEconomizePaper() {
        return verEconomizePaper;
    }

    /** Sets vertical packing. */
    public void setVerEconomizePaper(boolean verEconomizePaper) {
        this.verEconomizePaper = verEconomizePaper;
    }

    /** Whether packing restarts with each bill. */
    public boolean isEconomizeByBill() {
        return economizeByBill;
    }

    /** Sets whether packing restarts with each bill. */
    public void setEconomizeByBill(boolean economizeByBill) {
        this.economizeByBill = economizeByBill;
    }

    /** Page number type ("1" numbers pages over the whole output). */
    public String getPageNumType() {
        return pageNumType;
    }

    /** Sets the page number type. */
    public void setPageNumType(String pageNumType) {
        this.pageNumType = pageNumType;
    }

    /** Whether each bill's pages go to their own file. */
    public boolean isPageSeparation() {
        return pageSeparation;
    }

    /** Sets whether each bill's pages go to their own file. */
    public void setPageSeparation(boolean pageSeparation) {
        this.pageSeparation = pageSeparation;
    }

    /** How output files are split. */
    public String getFileCreateType() {
        return fileCreateType;
    }

    /** Sets how output files are split. */
    public void setFileCreateType(String fileCreateType) {
        this.fileCreateType = fileCreateType;
    }

    /** Extra switches (never null; changes are kept). */
    public Map<String, Object> getExtParam() {
        return extParam;
    }

    /** Sets the extra switches. */
    public void setExtParam(Map<String, Object> extParam) {
        this.extParam = extParam;
    }
}
