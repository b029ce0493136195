// Stand-in for the print engine: the kinds of data source a template control can bind to.
package kd.bos.print.core.data.datasource;

/**
 * Kind of a data source, with the code a template writes for it.
 */
public enum DsType {
    MAIN("Main"),
    MAIN_REPORT("MainReport"),
    REF("Ref"),
    ENTRY("Entry"),
    SUBENTRY("Subentry"),
    CUSTOM("Custom"),
    SYS("Sys"),
    APPROVELINE("ApproveLine"),
    APPROVEACTIVITY("ApproveActivity"),
    FORMULA("Formula"),
    ATTACH("Attach");

    private final String code;

    DsType(String code) {
        this.code = code;
    }

    /**
     * The type whose code or name matches the text (any case); null when none does.
     */
    public static DsType from(String text) {
        for (DsType type : values()) {
            if (type.code.equalsIgnoreCase(text) || type.name().equalsIgnoreCase(text)) {
                return type;
            }
        }
        return null;
    }
}
