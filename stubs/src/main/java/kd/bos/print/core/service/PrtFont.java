// Stand-in for the print engine: a print font (name, code, font file, resource id, preset flag).
package kd.bos.print.core.service;

/**
 * A font the engine can render with.
 */
public class PrtFont {

    private String fontName;
    private String fontCode;
    private String fontFileName;
    private String fileSuffix;
    private long rcId;
    private boolean preset;

    /**
     * An empty font, filled through the setters.
     */
    public PrtFont() {
    }

    /**
     * A font with its display name, code, file name and preset flag.
     */
    public PrtFont(String fontName, String fontCode, String fontFileName, boolean preset) {
        this.fontName = fontName;
        this.fontCode = fontCode;
        this.fontFileName = fontFileName;
        this.preset = preset;
    }

    /**
     * Display name.
     */
    public String getFontName() {
        return fontName;
    }

    /**
     * Sets the display name.
     */
    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    /**
     * Sets the code.
     */
    public void setFontCode(String fontCode) {
        this.fontCode = fontCode;
    }

    /**
     * Sets the suffix.
     */
    public void setFileSuffix(String fileSuffix) {
        this.fileSuffix = fileSuffix;
    }

    /**
     * Name of the font file: the one given, else code plus suffix.
     */
    public String getFontFileName() {
        if (fontFileName != null) {
            return fontFileName;
        }
        return fontCode + (fileSuffix == null ? "" : fileSuffix);
    }

    /**
     * Id of the resource row that holds the font file.
     */
    public long getRcId() {
        return rcId;
    }

    /**
     * Sets the resource id.
     */
    public void setRcId(long rcId) {
        this.rcId = rcId;
    }

    /**
     * Whether the font ships with the system (shared by all tenants).
     */
    public boolean isPreset() {
        return preset;
    }

    /**
     * Sets the preset flag.
     */
    public void setPreset(boolean preset) {
        this.preset = preset;
    }
}
