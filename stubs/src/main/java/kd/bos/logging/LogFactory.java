// Stand-in for the platform: hands out loggers named after the calling class.
package kd.bos.logging;

/**
 * Creates {@link Log} instances backed by java.util.logging.
 */
public class LogFactory {

    private LogFactory() {
    }

    /** Returns a logger named after the given class. */
    public static Log getLog(Class<?> type) {
        return new Log(type.getName());
    }
}
