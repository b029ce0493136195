// Stand-in for the platform: the internationalisation service (user date/time formats, text direction of a language).
package kd.bos.inte.api;

import java.util.Map;

/**
 * Per-user formats and language facts.
 */
public interface IInteService {

    /** Returns the user's time formats; key "timeFormat" holds the time pattern. */
    Map<String, String> getTimeFormat(Long userId);

    /** Returns the user's date pattern. */
    String getDateFormat(Long userId);

    /** Returns the layout direction of the language: "rtl" or "ltr". */
    String queryDirectionByLang(String lang);
}
