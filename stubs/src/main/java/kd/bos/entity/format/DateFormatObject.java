// Stand-in for the platform: a user's date format region.
package kd.bos.entity.format;

/**
 * The region of a user's date format, as a language tag (e.g. "zh-CN"), used for month and day
 * names.
 */
public class DateFormatObject {

    private final String localeStr;

    /** Creates the date format region. */
    public DateFormatObject(String localeStr) {
        this.localeStr = localeStr;
    }

    /** The region as a language tag, or null. */
    public String getLocaleStr() {
        return localeStr;
    }
}
