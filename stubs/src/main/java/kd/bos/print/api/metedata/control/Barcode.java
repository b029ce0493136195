// Stand-in for the print API: a barcode control.
package kd.bos.print.api.metedata.control;

import com.alibaba.fastjson.JSONObject;

import kd.bos.print.api.metedata.LocaleValue;

/**
 * A barcode of the bound value (or of the fixed text).
 */
public class Barcode extends BaseDsControl {

    /** Wraps the control's JSON object. */
    public Barcode(JSONObject json) {
        super(json);
    }

    /** Barcode encoding, e.g. "CODE_128". */
    public String getEncodeMode() {
        return json.getString("encodeMode");
    }

    /** Whether the text shows under the bars. */
    public boolean isShowLabel() {
        return json.getBooleanValue("showLabel");
    }

    /** Rotation in degrees. */
    public int getRotate() {
        return json.getIntValue("rotate");
    }

    /** Label font name per language. */
    public LocaleValue<String> getFontName() {
        return LocaleValue.from(json, "fontName", String.class);
    }

    /** Label font size per language (a number or its text). */
    public LocaleValue<Object> getFontSizeF() {
        return LocaleValue.from(json, "fontSizeF", Object.class);
    }
}
