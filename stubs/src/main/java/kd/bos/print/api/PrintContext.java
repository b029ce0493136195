// Stand-in for the print API: per-thread print context (the language texts are printed in).
package kd.bos.print.api;

/**
 * Print settings of the current thread; the export sets the print language here.
 */
public class PrintContext {

    private static final ThreadLocal<PrintContext> CURRENT = ThreadLocal.withInitial(PrintContext::new);

    private String lang;

    /**
     * The context of the current thread (created on first use).
     */
    public static PrintContext get() {
        return CURRENT.get();
    }

    /**
     * Language that multi-language texts are printed in; null when none is set.
     */
    public String getLang() {
        return lang;
    }

    /**
     * Sets the print language, e.g. zh_CN.
     */
    public void setLang(String lang) {
        this.lang = lang;
    }
}
