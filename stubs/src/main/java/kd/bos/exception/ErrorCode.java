// Stand-in for the platform: an error code with its message text.
package kd.bos.exception;

/**
 * A code plus a message (which may hold String.format placeholders filled by the exception); only
 * the message is kept, as nothing reads the code.
 */
public class ErrorCode {

    private final String message;

    /** Creates an error code with its message. */
    public ErrorCode(String code, String message) {
        // The code argument is dropped, unlike the platform's ErrorCode, which keeps it for
        // getCode.
        this.message = message;
    }

    /** Returns the message text. */
    public String getMessage() {
        return message;
    }
}
