// Stand-in for the print engine: where the output files of the current run are stored (code and keep time).
package kd.bos.print.core.execute;

/**
 * Storage of the run's output files: the storage code ("temp" or "attachment") and how long,
 * in seconds, a file is kept (0 = no limit).
 */
public class PFileStorageType {

    private final String code;
    private final int timeout;

    /**
     * A storage with its code and keep time.
     */
    public PFileStorageType(String code, int timeout) {
        this.code = code;
        this.timeout = timeout;
    }

    /**
     * The storage code.
     */
    public String getCode() {
        return code;
    }

    /**
     * Seconds a stored file is kept; 0 for no limit.
     */
    public int getTimeout() {
        return timeout;
    }
}
