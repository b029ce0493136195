// Stand-in for the platform: the result of an open API call (status, error code, message, data).
package kd.bos.openapi.common.result;

/**
 * A success carrying data, or a failure carrying an error code and message.
 */
public class CustomApiResult<T> {

    private final boolean status;
    private final String errorCode;
    private final String message;
    private final T data;

    private CustomApiResult(boolean status, String errorCode, String message, T data) {
        this.status = status;
        this.errorCode = errorCode;
        this.message = message;
        this.data = data;
    }

    /** Returns a successful result with the data. */
    public static <T> CustomApiResult<T> success(T data) {
        return new CustomApiResult<>(true, "0", null, data);
    }

    /** Returns a failed result with the error code and message. */
    public static <T> CustomApiResult<T> fail(String errorCode, String message) {
        return new CustomApiResult<>(false, errorCode, message, null);
    }

    /** Returns whether the call succeeded. */
    public boolean isStatus() {
        return status;
    }

    /** Returns the error code ("0" on success). */
    public String getErrorCode() {
        return errorCode;
    }

    /** Returns the error message (null on success). */
    public String getMessage() {
        return message;
    }

    /** Returns the data (null on failure). */
    public T getData() {
        return data;
    }
}
