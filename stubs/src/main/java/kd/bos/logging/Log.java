// Stand-in for the platform: a logger that writes through java.util.logging.
package kd.bos.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A named logger. Messages may carry "{}" or "%s" placeholders that are filled from the arguments.
 */
public class Log {

    private final Logger logger;

    Log(String name) {
        this.logger = Logger.getLogger(name);
    }

    /** Logs a debug message; placeholders are filled from the arguments. */
    public void debug(String message, Object... args) {
        write(Level.FINE, format(message, args), null);
    }

    /** Logs a debug message with its cause. */
    public void debug(String message, Throwable cause) {
        write(Level.FINE, message, cause);
    }

    /** Logs an informational message. */
    public void info(String message) {
        write(Level.INFO, message, null);
    }

    /** Logs a warning; placeholders are filled from the arguments. */
    public void warn(String message, Object... args) {
        write(Level.WARNING, format(message, args), null);
    }

    /** Logs a warning with its cause. */
    public void warn(String message, Throwable cause) {
        write(Level.WARNING, message, cause);
    }

    /** Logs a throwable as a warning. */
    public void warn(Throwable cause) {
        write(Level.WARNING, String.valueOf(cause), cause);
    }

    /** Logs an error message. */
    public void error(String message) {
        write(Level.SEVERE, message, null);
    }

    /** Logs an error message with its cause. */
    public void error(String message, Throwable cause) {
        write(Level.SEVERE, message, cause);
    }

    /** Logs a throwable as an error. */
    public void error(Throwable cause) {
        write(Level.SEVERE, String.valueOf(cause), cause);
    }

    private void write(Level level, String message, Throwable cause) {
        if (logger.isLoggable(level)) {
            logger.logp(level, logger.getName(), null, message, cause);
        }
    }

    /** Fills "{}" placeholders in order; otherwise applies String.format when there are arguments. */
    static String format(String message, Object... args) {
        if (message == null || args == null || args.length == 0) {
            return message;
        }
        if (message.contains("{}")) {
            StringBuilder sb = new StringBuilder();
            int from = 0;
            int argIndex = 0;
            int at;
            while (argIndex < args.length && (at = message.indexOf("{}", from)) >= 0) {
                sb.append(message, from, at).append(args[argIndex++]);
                from = at + 2;
            }
            return sb.append(message.substring(from)).toString();
        }
        return String.format(message, args);
    }
}
