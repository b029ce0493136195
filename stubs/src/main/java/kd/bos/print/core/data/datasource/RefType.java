// Stand-in for the print engine: how a related data source joins the main bill.
package kd.bos.print.core.data.datasource;

/**
 * Join of a related data source: from a head field or from an entry field of the main bill.
 */
public enum RefType {
    Head2Head,
    Entry2Head;

    /**
     * The type named by the value (any case); null when none matches.
     */
    public static RefType from(Object value) {
        for (RefType type : values()) {
            if (type.name().equalsIgnoreCase(String.valueOf(value))) {
                return type;
            }
        }
        return null;
    }
}
