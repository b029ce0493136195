// Stand-in for the print engine: string helpers.
package kd.bos.print.core.ctrl.common.util;

import java.util.Objects;

/**
 * String helpers of the engine.
 */
public final class StringUtil {

    private StringUtil() {
    }

    /**
     * Null-safe equality: two nulls are equal, a null and a text are not.
     */
    public static boolean equals(String a, String b) {
        return Objects.equals(a, b);
    }
}
