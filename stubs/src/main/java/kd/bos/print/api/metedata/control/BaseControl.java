// Stand-in for the print API: a control with position, size and border.
package kd.bos.print.api.metedata.control;

import com.alibaba.fastjson.JSONObject;

import kd.bos.print.api.metedata.LocaleValue;
import kd.bos.print.api.metedata.control.prop.Border;
import kd.bos.print.api.metedata.control.support.IBorderSupport;

/**
 * A placed control. Position and size are the template's numbers, returned as text (null when
 * absent), in the template's length unit.
 */
public class BaseControl extends Control implements IBorderSupport {

    /** Wraps the control's JSON object. */
    public BaseControl(JSONObject json) {
        super(json);
    }

    /** Left position. */
    public String getX() {
        return json.getString("x");
    }

    /** Top position. */
    public String getY() {
        return json.getString("y");
    }

    /** Width. */
    public String getWidth() {
        return json.getString("width");
    }

    /** Height. */
    public String getHeight() {
        return json.getString("height");
    }

    @Override
    public LocaleValue<Border> getBorder() {
        return LocaleValue.from(json, "border", Border.class);
    }
}
