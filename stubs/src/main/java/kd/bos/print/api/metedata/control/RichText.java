// Stand-in for the print API: a rich text control.
package kd.bos.print.api.metedata.control;

import com.alibaba.fastjson.JSONObject;

import kd.bos.print.api.metedata.LocaleValue;

/**
 * A rich (formatted) text box.
 */
public class RichText extends BaseDsControl {

    /** Wraps the control's JSON object. */
    public RichText(JSONObject json) {
        super(json);
    }

    /** Overflow handling: "WrapLine", "ShrinkWrap", "Truncate" or "OverFlow". */
    public String getTextOverFlow() {
        return json.getString("textOverFlow");
    }

    /** Font name per language. */
    public LocaleValue<String> getFontName() {
        return LocaleValue.from(json, "fontName", String.class);
    }
}
