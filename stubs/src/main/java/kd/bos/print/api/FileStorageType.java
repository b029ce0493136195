// Stand-in for the print API: where output files are kept (temporary file cache or attachment storage).
package kd.bos.print.api;

/**
 * Storage of print output files. The code goes with each output file (PrtAttach disk type);
 * the timeout is how long a stored file is kept, in seconds (0 = no limit).
 */
public enum FileStorageType {
    /** Temporary file cache; files expire. */
    TEMP_FILE("temp", 7200),
    /** Attachment file service; files are kept. */
    ATTACHMENT_FILE("attachment", 0);

    private final String code;
    private final int timeout;

    FileStorageType(String code, int timeout) {
        this.code = code;
        this.timeout = timeout;
    }

    /** Storage code, "temp" or "attachment". */
    public String getCode() {
        return code;
    }

    /** Seconds a stored file is kept; 0 for no limit. */
    public int getTimeout() {
        return timeout;
    }
}
