// Stand-in for the print engine: languages an amount can be spelled out in (upper-case amounts).
package kd.bos.print.core.model;

/**
 * Upper-case amount types and the language code each spells in.
 */
public enum UppercaseType {
    ZH_UPPER("zh_CN"), EN_UPPER("en_US"), VI_UPPER("vi_VN"), TH_UPPER("th_TH");

    private final String lang;

    UppercaseType(String lang) {
        this.lang = lang;
    }

    /** Language code of the spelling, e.g. zh_CN. */
    public String getLang() {
        return lang;
    }
}
