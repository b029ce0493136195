// Stand-in for the platform: a multi-language text, a map from language (e.g. zh_CN) to text.
package kd.bos.dataentity.entity;

import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * Texts by language code ("zh_CN", "en_US", ...).
 */
public class OrmLocaleValue extends LinkedHashMap<String, String> {

    private static final long serialVersionUID = 1L;

    /**
     * The text in the JVM's default language (e.g. zh_CN); when that is blank, the first
     * non-blank text; null when there is none.
     */
    public String getLocaleValue() {
        String text = get(Locale.getDefault().toString());
        if (text != null && !text.isBlank()) {
            return text;
        }
        for (String value : values()) {
            if (value != null && !value.isBlank()) {
                return value;
            }
        }
        return null;
    }
}
