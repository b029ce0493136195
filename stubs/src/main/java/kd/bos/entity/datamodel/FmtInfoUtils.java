// Stand-in for the platform: format info of the main currency (code, amount and price precision).
package kd.bos.entity.datamodel;

import java.util.HashMap;
import java.util.Map;

/**
 * The main currency's format info that number fields fall back to: CNY with 2 decimals for
 * amounts and prices.
 */
public final class FmtInfoUtils {

    private FmtInfoUtils() {
    }

    /** The main currency format: "cs" code, "ap" amount precision, "pp" price precision. */
    public static Map<String, Object> getMainCurrencyFmt() {
        Map<String, Object> fmt = new HashMap<>(4);
        fmt.put("cs", "CNY");
        fmt.put("ap", 2);
        fmt.put("pp", 2);
        return fmt;
    }
}
