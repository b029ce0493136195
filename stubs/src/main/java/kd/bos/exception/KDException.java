// Stand-in for the platform: the base runtime exception carrying an error code and message.
package kd.bos.exception;

/**
 * A runtime exception with an {@link ErrorCode}; the message is the code's text formatted with the arguments.
 */
public class KDException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /** Creates the exception from an error code and the arguments of its message. */
    public KDException(ErrorCode errorCode, Object... args) {
        super(format(errorCode, args));
    }

    /** Creates the exception with a cause. */
    public KDException(Throwable cause, ErrorCode errorCode, Object... args) {
        super(format(errorCode, args), cause);
    }

    private static String format(ErrorCode errorCode, Object... args) {
        if (errorCode == null) {
            return null;
        }
        String message = errorCode.getMessage();
        if (message == null || args == null || args.length == 0) {
            return message;
        }
        return String.format(message, args);
    }
}
