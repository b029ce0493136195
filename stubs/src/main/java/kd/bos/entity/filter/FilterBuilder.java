// Stand-in for the platform: turns a FilterCondition into a QFilter on an entity's objects.
package kd.bos.entity.filter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.filter.FilterCondition.FilterRow;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.orm.query.QFilter;

/**
 * Builds one QFilter from the rows of a condition. Field names are made paths from the head
 * object (an entry field "qty" becomes "entryentity.qty"); text values of date fields are parsed
 * ("yyyy-MM-dd" or "yyyy-MM-dd HH:mm:ss").
 */
public class FilterBuilder {

    private final MainEntityType entityType;
    private final FilterCondition condition;
    private final boolean skipUnknownFields;
    private QFilter qFilter;

    /**
     * Creates the builder; with skipUnknownFields a row naming no field of the entity is left
     * out, otherwise it is an IllegalArgumentException.
     */
    public FilterBuilder(MainEntityType entityType, FilterCondition condition, boolean skipUnknownFields) {
        this.entityType = entityType;
        this.condition = condition;
        this.skipUnknownFields = skipUnknownFields;
    }

    /** Builds the filter; with skipEmptyValues rows without a value are left out (null tests stay). */
    public void buildFilter(boolean skipEmptyValues) {
        QFilter result = null;
        for (FilterRow row : condition.getFilterRow()) {
            String compare = row.getCompareType() == null ? "=" : row.getCompareType().trim();
            boolean nullTest = compare.toLowerCase().startsWith("is ");
            if (skipEmptyValues && !nullTest && isEmpty(row.getValue())) {
                continue;
            }
            String path = toPath(row.getFieldName());
            DynamicProperty property = path == null ? null : resolve(path);
            if (property == null) {
                if (skipUnknownFields) {
                    continue;
                }
                throw new IllegalArgumentException("No field " + row.getFieldName() + " in " + entityType.getName());
            }
            QFilter one = new QFilter(path, compare, convert(property, row.getValue()));
            if (result == null) {
                result = one;
            } else if ("or".equalsIgnoreCase(row.getLogic())) {
                result.or(one);
            } else {
                result.and(one);
            }
        }
        qFilter = result;
    }

    /** The built filter, or null when no row was used. */
    public QFilter getQFilter() {
        return qFilter;
    }

    /** The path of the field from the head: as given when the head holds its first part. */
    private String toPath(String fieldName) {
        if (fieldName == null || fieldName.isBlank()) {
            return null;
        }
        String first = fieldName.split("\\.")[0];
        for (EntityType entity : entityType.getAllEntities().values()) {
            if (entity.getProperty(first) != null) {
                StringBuilder path = new StringBuilder(fieldName);
                for (DynamicObjectType t = entity; t != entityType && t != null; t = t.getParent()) {
                    path.insert(0, t.getName() + ".");
                }
                return path.toString();
            }
        }
        return null;
    }

    /** The property the head path ends at, or null. */
    private DynamicProperty resolve(String path) {
        DynamicObjectType type = entityType;
        DynamicProperty property = null;
        for (String part : path.split("\\.")) {
            if (type == null) {
                return null;
            }
            property = type.getProperty(part);
            if (property == null) {
                return null;
            }
            if (property instanceof EntryProp) {
                type = ((EntryProp) property).getDynamicCollectionItemPropertyType();
            } else if (property instanceof BasedataProp) {
                type = ((BasedataProp) property).getComplexType();
            } else {
                type = null;
            }
        }
        return property;
    }

    private static Object convert(DynamicProperty property, Object value) {
        if (value instanceof Collection) {
            List<Object> items = new ArrayList<>();
            for (Object item : (Collection<?>) value) {
                items.add(convert(property, item));
            }
            return items;
        }
        if (property instanceof DateTimeProp && value instanceof String) {
            String text = ((String) value).trim();
            String pattern = text.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
            try {
                return new SimpleDateFormat(pattern).parse(text);
            } catch (ParseException e) {
                throw new IllegalArgumentException("Not a date: " + text, e);
            }
        }
        return value;
    }

    private static boolean isEmpty(Object value) {
        return value == null || value.toString().isBlank()
                || (value instanceof Collection && ((Collection<?>) value).isEmpty());
    }
}
