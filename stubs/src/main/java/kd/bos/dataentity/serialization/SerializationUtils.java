// Stand-in for the platform: JSON (de)serialisation, handed on to fastjson.
package kd.bos.dataentity.serialization;

import com.alibaba.fastjson.JSON;

/**
 * JSON reading through fastjson.
 */
public final class SerializationUtils {

    private SerializationUtils() {
    }

    /** Reads the JSON text into an object of the given class (a Map, a List or a bean). */
    public static <T> T fromJsonString(String json, Class<T> type) {
        return JSON.parseObject(json, type);
    }
}
