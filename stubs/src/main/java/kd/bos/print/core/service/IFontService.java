// Stand-in for the print engine: the font service interface.
package kd.bos.print.core.service;

/**
 * Supplies the fonts the engine renders with.
 */
public interface IFontService {

    /**
     * The font used when a control names none.
     */
    PrtFont getDefaultFont();

    /**
     * Sets the default font.
     */
    void setDefaultFont(PrtFont prtFont);

    /**
     * Name of the default font for Chinese text: by default the default font's name.
     */
    default String getDefaultChineseFont() {
        PrtFont font = getDefaultFont();
        return font == null ? null : font.getFontName();
    }
}
