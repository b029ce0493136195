// Stand-in for the platform: reads form metadata that the host registered.
package kd.bos.metadata.dao;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.metadata.form.FormMetadata;

/**
 * Form metadata by id, and the id of each form number.
 */
public class MetadataDao {

    private static final Map<String, FormMetadata> BY_ID = new ConcurrentHashMap<>();
    private static final Map<String, String> ID_BY_NUMBER = new ConcurrentHashMap<>();

    private MetadataDao() {
    }

    /** Host: registers form metadata under its id and number. */
    public static void register(FormMetadata metadata) {
        BY_ID.put(metadata.getId(), metadata);
        ID_BY_NUMBER.put(metadata.getKey(), metadata.getId());
    }

    /** Returns the metadata id of the numbered form, or null. */
    public static String getIdByNumber(String number, MetaCategory category) {
        // The category argument is ignored in this stub, so a number registered through register
        // is found whatever category is passed, while the platform resolves the number within the
        // metadata category it is given.
        return number == null ? null : ID_BY_NUMBER.get(number);
    }

    /** Returns the runtime metadata with that id, or null. */
    public static FormMetadata readRuntimeMeta(String id, MetaCategory category) {
        // The category argument is ignored in this stub as well, and only metadata the host passed
        // to register can be returned, while the platform reads the stored runtime metadata of the
        // given category.
        return id == null ? null : BY_ID.get(id);
    }
}
