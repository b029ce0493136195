// Stand-in for the platform: one filter value of a report (property name and value).
package kd.bos.entity.report;

/**
 * A report filter item: the filtered property and its value.
 */
public class FilterItemInfo {

    private final String propName;
    private final Object value;

    /** Creates the item. */
    public FilterItemInfo(String propName, Object value) {
        this.propName = propName;
        this.value = value;
    }

    /** The filtered property name. */
    public String getPropName() {
        return propName;
    }

    /** The filter value. */
    public Object getValue() {
        return value;
    }
}
