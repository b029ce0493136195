// Stand-in for the platform: the definition of one flex dimension (id, flex field, name, value source).
package kd.bos.entity.flex;

/**
 * One flex dimension: its id, its flex field key (e.g. "f01"), its display name and where its
 * values come from (a base data entity name, or null for free text).
 */
public class FlexProperty {

    private final long id;
    private final String flexField;
    private final String name;
    private final String valueSource;

    /** Creates the dimension; valueSource is a base data entity name or null for text. */
    public FlexProperty(long id, String flexField, String name, String valueSource) {
        this.id = id;
        this.flexField = flexField;
        this.name = name;
        this.valueSource = valueSource;
    }

    /** The dimension id. */
    public long getId() {
        return id;
    }

    /** The flex field key, the key of the value in the flex value JSON. */
    public String getFlexField() {
        return flexField;
    }

    /** The display name. */
    public String getName() {
        return name;
    }

    /** The base data entity of the values, or null for text values. */
    public String getValueSource() {
        return valueSource;
    }

    /** How base data values are shown; null, as no dimension here sets it. */
    public DisplayStyle getDisplayStyle() {
        return null;
    }

    /**
     * Display settings of a base data dimension: an extra property of the base data printed
     * after the value.
     */
    public static class DisplayStyle {

        /** The extra base data property printed after the value, or null. */
        public String getCusDisplayProperty() {
            return null;
        }
    }
}
