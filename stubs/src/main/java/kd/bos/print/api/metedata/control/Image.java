// Stand-in for the print API: an image control (uploaded resource or bound image field).
package kd.bos.print.api.metedata.control;

import com.alibaba.fastjson.JSONObject;

import kd.bos.print.api.metedata.LocaleValue;

/**
 * An image. bindType "upload" means the image comes through the bound field expression.
 */
public class Image extends BaseDsControl {

    /** Wraps the control's JSON object. */
    public Image(JSONObject json) {
        super(json);
    }

    /** Display mode, e.g. "original" or "stretch". */
    public String getDisplayMode() {
        return json.getString("displayMode");
    }

    /** Binding kind, e.g. "upload" or "field". */
    public String getBindType() {
        return json.getString("bindType");
    }

    /** Image type, e.g. "thumbnail". */
    public String getImageType() {
        return json.getString("imageType");
    }

    /** Compression scale of a thumbnail (percent). */
    public int getCompScale() {
        return json.getIntValue("compScale");
    }

    /** Horizontal alignment per language. */
    public LocaleValue<String> getHorAlignment() {
        return LocaleValue.from(json, "horAlignment", String.class);
    }

    /** Vertical alignment per language. */
    public LocaleValue<String> getVerAlignment() {
        return LocaleValue.from(json, "verAlignment", String.class);
    }
}
