// Stand-in for the platform: an error code with its message text.
package kd.bos.exception;

/**
 * A code plus a message (which may hold String.format placeholders filled by the exception).
 */
public class ErrorCode {

    private final String code;
    private final String message;

    /** Creates an error code with its message. */
    public ErrorCode(String code, String message) {
        this.code = code;
        this.message = message;
    }

    /** Returns the message text. */
    public String getMessage() {
        return message;
    }

    /** Returns "code: message". */
    @Override
    public String toString() {
        return code + ": " + message;
    }
}
