// Stand-in for the platform: resource texts (the given text, formatted with its arguments).
package kd.bos.dataentity.resource;

/**
 * Gives back the text the caller passes; there are no translated resources here.
 */
public final class ResManager {

    private ResManager() {
    }

    /** Returns the text, formatted with String.format when arguments are given. */
    public static String loadKDString(String text, String resId, String project, Object... args) {
        // The resId and project arguments are ignored in this stub, whereas the platform's
        // ResManager uses them to look up the text for the current language.
        if (args == null || args.length == 0) {
            return text;
        }
        return String.format(text, args);
    }
}
