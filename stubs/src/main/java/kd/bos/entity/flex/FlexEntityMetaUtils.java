// Stand-in for the platform: builds flex entity types from the flex dimensions the host registers.
package kd.bos.entity.flex;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.entity.FlexEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.TextProp;

/**
 * Flex dimensions by id (registered by the host) and the flex types made of them.
 */
public final class FlexEntityMetaUtils {

    private static final Map<Long, FlexProperty> PROPERTIES = new ConcurrentHashMap<>();

    private FlexEntityMetaUtils() {
    }

    /** Registers a flex dimension under its id. */
    public static void register(FlexProperty property) {
        PROPERTIES.put(property.getId(), property);
    }

    /**
     * The flex type of the flex field flexName of entity entityName made of the given dimensions
     * (unknown ids are skipped): one property "flexName__flexField" per dimension, a base data
     * field when the dimension has a value source, else a text field. Null when no id is known.
     */
    public static FlexEntityType getBasedataPropFlexEntityType(String entityName, String flexName, int flexTypeId,
                                                               List<Long> flexPropertyIds) {
        List<FlexProperty> used = new ArrayList<>();
        for (Long id : flexPropertyIds) {
            FlexProperty property = PROPERTIES.get(id);
            if (property != null) {
                used.add(property);
            }
        }
        if (used.isEmpty()) {
            return null;
        }
        FlexEntityType type = new FlexEntityType(entityName + "." + flexName + "." + flexTypeId, used);
        for (FlexProperty property : used) {
            String propName = flexName + "__" + property.getFlexField();
            if (property.getValueSource() != null) {
                type.addProperty(new BasedataProp(propName, property.getValueSource()));
            } else {
                type.addProperty(new TextProp(propName));
            }
        }
        return type;
    }
}
