// Stand-in for the print engine: template format versions (compared as strings by the service).
package kd.bos.print.core.model;

/**
 * The template format versions the service compares against. The version strings sort in version
 * order as plain strings.
 */
public enum PrintTplVersion {
    V_1("1.0"), V_2("2.0"), V_6("6.0");

    private final String tplVer;

    PrintTplVersion(String tplVer) {
        this.tplVer = tplVer;
    }

    /** The version string stored with a template. */
    public String getTplVer() {
        return tplVer;
    }
}
