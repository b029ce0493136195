// Stand-in for the platform: a business exception shown to the user with its message.
package kd.bos.exception;

/**
 * A business rule failure; the message is meant for the user.
 */
public class KDBizException extends KDException {

    private static final long serialVersionUID = 1L;

    // Code used when only a message is given.
    private static final String BIZ_CODE = "bos.biz";

    /** Creates the exception with a message under the generic business code. */
    public KDBizException(String message) {
        super(new ErrorCode(BIZ_CODE, message));
    }

    /** Creates the exception from an error code and the arguments of its message. */
    public KDBizException(ErrorCode errorCode, Object... args) {
        super(errorCode, args);
    }
}
