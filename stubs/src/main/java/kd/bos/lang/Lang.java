// Stand-in for the platform: the language codes the platform knows.
package kd.bos.lang;

/**
 * Supported languages; {@code toString()} gives the code such as "zh_CN".
 */
public enum Lang {
    zh_CN, zh_TW, en_US, ja_JP, ko_KR, vi_VN, th_TH, ar_SA;

    /** Default language of the platform. */
    private static final Lang DEFAULT = zh_CN;

    /**
     * Returns the language of the code ("en_US" or "en-US"); an unknown or blank code gives the default (zh_CN).
     */
    public static Lang from(String code) {
        if (code != null) {
            String normalized = code.trim().replace('-', '_');
            for (Lang lang : values()) {
                if (lang.name().equalsIgnoreCase(normalized)) {
                    return lang;
                }
            }
        }
        return DEFAULT;
    }
}
