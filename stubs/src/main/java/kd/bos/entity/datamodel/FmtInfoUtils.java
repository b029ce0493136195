// Stand-in for the platform: format info of the main currency (code, amount and price precision).
package kd.bos.entity.datamodel;

import java.util.HashMap;
import java.util.Map;

/**
 * The main currency's format info that number fields fall back to. The host may set it; until
 * then it is CNY with 2 decimals for amounts and prices.
 */
public final class FmtInfoUtils {

    private static volatile String currencyCode = "CNY";
    private static volatile int amountPrecision = 2;
    private static volatile int pricePrecision = 2;

    private FmtInfoUtils() {
    }

    /** Sets the main currency: its code and its amount and price precisions. */
    public static void setMainCurrency(String code, int amountScale, int priceScale) {
        currencyCode = code;
        amountPrecision = amountScale;
        pricePrecision = priceScale;
    }

    /** The main currency format: "cs" code, "ap" amount precision, "pp" price precision. */
    public static Map<String, Object> getMainCurrencyFmt() {
        Map<String, Object> fmt = new HashMap<>(4);
        fmt.put("cs", currencyCode);
        fmt.put("ap", amountPrecision);
        fmt.put("pp", pricePrecision);
        return fmt;
    }
}
