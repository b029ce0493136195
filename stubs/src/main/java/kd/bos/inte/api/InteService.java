// Stand-in for the platform: the default internationalisation service, with per-user patterns the host sets.
package kd.bos.inte.api;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Date and time patterns per user (the host sets them; otherwise "yyyy-MM-dd" and "HH:mm:ss"),
 * and the text direction of languages.
 */
public class InteService implements IInteService {

    private static final String DEFAULT_DATE = "yyyy-MM-dd";
    private static final String DEFAULT_TIME = "HH:mm:ss";

    private final Map<Long, String[]> userPatterns = new ConcurrentHashMap<>();

    /** Host: sets the user's date and time patterns. */
    public void setUserFormat(long userId, String datePattern, String timePattern) {
        userPatterns.put(userId, new String[]{datePattern, timePattern});
    }

    /** Returns the user's time pattern under "timeFormat". */
    @Override
    public Map<String, String> getTimeFormat(Long userId) {
        String[] patterns = userPatterns.get(userId);
        Map<String, String> result = new HashMap<>(2);
        result.put("timeFormat", patterns != null ? patterns[1] : DEFAULT_TIME);
        return result;
    }

    /** Returns the user's date pattern. */
    @Override
    public String getDateFormat(Long userId) {
        String[] patterns = userPatterns.get(userId);
        return patterns != null ? patterns[0] : DEFAULT_DATE;
    }

    /** Returns "rtl" for Arabic, Hebrew, Persian and Urdu, else "ltr". */
    @Override
    public String queryDirectionByLang(String lang) {
        String language = lang == null ? "" : Locale.forLanguageTag(lang.replace('_', '-')).getLanguage();
        switch (language) {
            case "ar":
            case "he":
            case "iw":
            case "fa":
            case "ur":
                return "rtl";
            default:
                return "ltr";
        }
    }
}
