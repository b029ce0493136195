/*
 * Holds a resolved field: its property, its value and an optional print format. It passes between
 * resolvers, QueryDataProvider and the converters.
 */
package kd.bos.print.service.dataprovider;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

/**
 * A resolved field of a business object: its property, its value and, for dates and times, the
 * display format to print it in.
 */
public class PropertyObject {

    private final DynamicProperty property;
    private final Object value;
    /**
     * Stays null unless set after construction; QueryDataProvider sets it for date-time and time
     * properties.
     */
    private String format;

    public PropertyObject(DynamicProperty property, Object value) {
        this.property = property;
        this.value = value;
    }

    public DynamicProperty getProperty() {
        return property;
    }

    public Object getValue() {
        return value;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }
}
