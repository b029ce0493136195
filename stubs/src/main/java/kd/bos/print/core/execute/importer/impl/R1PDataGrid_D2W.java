// Stand-in for the print engine: key names of merged (several bills in one) data in data rows.
package kd.bos.print.core.execute.importer.impl;

/**
 * Keys under which merge printing stores head data in rows.
 */
public final class R1PDataGrid_D2W {

    /**
     * Prefix of every merged key (formulas skip variables that start with it).
     */
    private static final String MERGE_PREFIX = "MERGE_PREFIX_";

    private R1PDataGrid_D2W() {
    }

    /**
     * Key of the collection holding every merged bill's head row.
     */
    public static String getMergeHeadDs(String dsName) {
        return MERGE_PREFIX + dsName;
    }

    /**
     * Key of a head field copied into an entry row.
     */
    public static String getMergeHeadField(String field) {
        return MERGE_PREFIX + field;
    }
}
