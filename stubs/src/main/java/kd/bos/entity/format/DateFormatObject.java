// Stand-in for the platform: a user's date format region.
package kd.bos.entity.format;

/**
 * The region of a user's date format, as a language tag (e.g. "zh-CN"), used for month and day
 * names.
 */
public class DateFormatObject {

    /** The region as a language tag; null, as no user here has one. */
    public String getLocaleStr() {
        return null;
    }
}
