// Stand-in for the platform: the type of the dimension values of a flex field.
package kd.bos.entity;

import java.util.List;

import kd.bos.entity.flex.FlexProperty;

/**
 * One property per flex dimension (named "flexName__flexField"), with the dimension
 * definitions.
 */
public class FlexEntityType extends EntityType {

    private final List<FlexProperty> flexProperties;

    /** Creates the flex type with its dimension definitions (properties are added after). */
    public FlexEntityType(String name, List<FlexProperty> flexProperties) {
        super(name);
        this.flexProperties = flexProperties;
    }

    /** The dimension definitions, in order. */
    public List<FlexProperty> getFlexProperties() {
        return flexProperties;
    }
}
