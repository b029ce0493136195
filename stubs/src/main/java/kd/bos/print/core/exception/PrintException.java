// Stand-in for the print engine: the exception the engine and the print service throw, with an error code.
package kd.bos.print.core.exception;

/**
 * A print failure with an error code (for example "5" when a print client code is missing).
 */
public class PrintException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final String code;

    /**
     * Creates the exception with its error code and message.
     */
    public PrintException(String code, String message) {
        super(message);
        this.code = code;
    }

    /**
     * The error code.
     */
    public String getCode() {
        return code;
    }
}
