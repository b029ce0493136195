// Stand-in for the print engine: how a related data source joins the main bill.
package kd.bos.print.core.data.datasource;

import org.apache.commons.lang3.EnumUtils;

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
        return EnumUtils.getEnumIgnoreCase(RefType.class, String.valueOf(value));
    }
}
