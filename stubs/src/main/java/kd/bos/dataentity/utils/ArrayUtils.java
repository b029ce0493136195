// Stand-in for the platform: array helpers, handed on to commons-lang3.
package kd.bos.dataentity.utils;

/**
 * Array helpers.
 */
public final class ArrayUtils {

    private ArrayUtils() {
    }

    /** True when the array holds the character. */
    public static boolean contains(char[] array, char value) {
        return org.apache.commons.lang3.ArrayUtils.contains(array, value);
    }
}
