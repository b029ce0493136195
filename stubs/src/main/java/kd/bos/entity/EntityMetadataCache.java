// Stand-in for the platform: the entity metadata cache (entity types the host registers).
package kd.bos.entity;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The registry of form types by name. The host builds a MainEntityType (bill, base data ...) in
 * code and registers it here.
 */
public final class EntityMetadataCache {

    private static final Map<String, MainEntityType> TYPES = new ConcurrentHashMap<>();

    private EntityMetadataCache() {
    }

    /** Registers the type under its name (replacing one of the same name). */
    public static void register(MainEntityType type) {
        TYPES.put(type.getName(), type);
    }

    /** The registered type of that name; IllegalArgumentException when none is registered. */
    public static MainEntityType getDataEntityType(String name) {
        MainEntityType type = name == null ? null : TYPES.get(name);
        if (type == null) {
            throw new IllegalArgumentException("No entity type registered as " + name);
        }
        return type;
    }

    /** A copy of the registered type that holds only the primary key and the given fields. */
    public static MainEntityType getSubDataEntityType(String name, Collection<String> fields) {
        return (MainEntityType) getDataEntityType(name).copyWithProperties(fields);
    }
}
