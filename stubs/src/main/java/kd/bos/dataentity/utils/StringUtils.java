// Stand-in for the platform: text helpers, mostly handed on to commons-lang3.
package kd.bos.dataentity.utils;

/**
 * Text helpers. The blank checks take any object and look at its text.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /** True when the value is null or its text is empty or only white space. */
    public static boolean isBlank(Object value) {
        return value == null || value.toString().isBlank();
    }

    /** The opposite of {@link #isBlank(Object)}. */
    public static boolean isNotBlank(Object value) {
        return !isBlank(value);
    }

    /** True when the text is null or empty. */
    public static boolean isEmpty(String text) {
        return org.apache.commons.lang3.StringUtils.isEmpty(text);
    }

    /** True when the text is neither null nor empty. */
    public static boolean isNotEmpty(String text) {
        return org.apache.commons.lang3.StringUtils.isNotEmpty(text);
    }

    /** Null-safe equality of two texts. */
    public static boolean equals(String a, String b) {
        return java.util.Objects.equals(a, b);
    }

    /** True when the text is made of digits only (and not empty). */
    public static boolean isNumeric(String text) {
        return org.apache.commons.lang3.StringUtils.isNumeric(text);
    }

    /** Joins the texts of the items with the separator. */
    public static String join(Object[] items, String separator) {
        return org.apache.commons.lang3.StringUtils.join(items, separator);
    }
}
