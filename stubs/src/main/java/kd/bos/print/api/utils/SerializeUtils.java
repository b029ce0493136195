// Stand-in for the print API: JSON (de)serialisation of print settings through fastjson.
package kd.bos.print.api.utils;

import com.alibaba.fastjson.JSON;

/**
 * JSON helpers (fastjson).
 */
public class SerializeUtils {

    private SerializeUtils() {
    }

    /**
     * Reads JSON text as the given type; a List or Map comes back as fastjson's JSONArray or
     * JSONObject.
     */
    public static <T> T fromJsonString(String text, Class<T> type) {
        return JSON.parseObject(text, type);
    }
}
