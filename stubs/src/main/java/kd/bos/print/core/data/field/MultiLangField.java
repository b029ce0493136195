// Stand-in for the print engine: a multi-language text (the shown text plus every language's text).
package kd.bos.print.core.data.field;

import java.util.Map;

/**
 * A text shown in the print language, keeping the text of every language.
 */
public class MultiLangField extends Field<String> {

    private final Map<String, String> localeMap;

    /**
     * A field showing value, with the texts by language.
     */
    public MultiLangField(String value, Map<String, String> localeMap) {
        super(value);
        this.localeMap = localeMap;
    }

    /**
     * Language -> text.
     */
    public Map<String, String> getLocaleMap() {
        return localeMap;
    }
}
