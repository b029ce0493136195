/*
 * Carries one queued page to a print client: PrintClientService.queryTask fills it from a
 * t_svc_clienttask row and marks that row fetched, and the client later sends taskId back to
 * updateTask together with the outcome of the print.
 */
package kd.bos.print.service.webapi;

/**
 * One printed page waiting for a print client: the client prints the file it downloads
 * through downloadRc (type "tpl", key rcKey) and reports back through updateTaskStatus.
 */
public class ClientPrintTask {

    /**
     * Matched against the ftaskid column when updateTask records the outcome.
     */
    private String taskId;
    private String printerName;
    private int copyNum;
    /**
     * Built by queryTask as the Base64 of the UTF-8 bytes of everything after the first '?' in the
     * stored file url.
     */
    private String rcKey;

    /** Returns the task id. */
    public String getTaskId() {
        return taskId;
    }

    /** Sets the task id. */
    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    /** Returns the printer name. */
    public String getPrinterName() {
        return printerName;
    }

    /** Sets the printer name. */
    public void setPrinterName(String printerName) {
        this.printerName = printerName;
    }

    /** Returns the number of copies. */
    public int getCopyNum() {
        return copyNum;
    }

    /** Sets the number of copies. */
    public void setCopyNum(int copyNum) {
        this.copyNum = copyNum;
    }

    /** Base64 key of the page file in temporary storage. */
    public String getRcKey() {
        return rcKey;
    }

    /** Sets the download key. */
    public void setRcKey(String rcKey) {
        this.rcKey = rcKey;
    }
}
