// Stand-in for the print API: a template value per language (lang -> value map).
package kd.bos.print.api.metedata;

import java.util.LinkedHashMap;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

import kd.bos.print.api.PrintContext;

/**
 * A value per language code ("zh_CN", "en_US", ...). The key "GLang" holds the value for all
 * languages. In a template it is a JSON object such as {"zh_CN":"...","en_US":"..."}.
 */
public class LocaleValue<T> extends LinkedHashMap<String, T> {

    private static final long serialVersionUID = 1L;

    /** Key of the value that applies to every language. */
    public static final String GLANG = "GLang";

    private static final String ZH_CN = "zh_CN";

    /**
     * The value in the print language of the current thread, else the default value.
     */
    public T getLocaleValue() {
        String lang = PrintContext.get().getLang();
        T value = lang == null ? null : get(lang);
        return value != null ? value : getDefaultValue();
    }

    /**
     * The fallback value: "GLang", else zh_CN, else the first value that is set.
     */
    public T getDefaultValue() {
        T value = get(GLANG);
        if (value == null) {
            value = get(ZH_CN);
        }
        if (value == null) {
            value = values().stream().filter(v -> v != null).findFirst().orElse(null);
        }
        return value;
    }

    /**
     * Reads owner[key] (a JSON object lang -> value) as a LocaleValue of the given value type and
     * puts it back into owner, so later changes to it reach the template JSON. Null when absent.
     */
    @SuppressWarnings("unchecked")
    public static <T> LocaleValue<T> from(JSONObject owner, String key, Class<T> type) {
        Object raw = owner.get(key);
        if (raw == null || raw instanceof LocaleValue) {
            return (LocaleValue<T>) raw;
        }
        JSONObject source = owner.getJSONObject(key);
        LocaleValue<T> value = new LocaleValue<>();
        for (Map.Entry<String, Object> entry : source.entrySet()) {
            // getObject converts JSON values to the value type (beans such as Border included).
            value.put(entry.getKey(), source.getObject(entry.getKey(), type));
        }
        owner.put(key, value);
        return value;
    }
}
