/*
 * Carries the inputs of one export run as plain mutable fields: a caller fills them through the
 * setters before handing the object over, and nothing here checks them, so a null job list, a null
 * export type or a copy count of zero stays exactly as set.
 */
package kd.bos.print.service.helper;

import java.util.List;

/**
 * What ExportService.doExecute runs: the jobs, the export type and, for client printing, the
 * printer, its print client and the number of copies.
 */
public class ExecuteParam {

    private List<PrintJob> jobs;
    private String expType;
    private String printerName;
    private String serviceN;
    /**
     * Stays 0 when never set, as an int field defaults to zero.
     */
    private int copyNum;

    public List<PrintJob> getJobs() {
        return jobs;
    }

    public void setJobs(List<PrintJob> jobs) {
        this.jobs = jobs;
    }

    public String getExpType() {
        return expType;
    }

    public void setExpType(String expType) {
        this.expType = expType;
    }

    public String getPrinterName() {
        return printerName;
    }

    public void setPrinterName(String printerName) {
        this.printerName = printerName;
    }

    public String getServiceN() {
        return serviceN;
    }

    public void setServiceN(String serviceN) {
        this.serviceN = serviceN;
    }

    public int getCopyNum() {
        return copyNum;
    }

    public void setCopyNum(int copyNum) {
        this.copyNum = copyNum;
    }
}
