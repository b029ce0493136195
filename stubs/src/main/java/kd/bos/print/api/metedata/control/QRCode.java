// Stand-in for the print API: a QR code (or other 2D code) control.
package kd.bos.print.api.metedata.control;

import com.alibaba.fastjson.JSONObject;

/**
 * A two-dimensional code of the bound value (or of the fixed text).
 */
public class QRCode extends BaseDsControl {

    /** Wraps the control's JSON object. */
    public QRCode(JSONObject json) {
        super(json);
    }

    /** Code type; blank means "QR_CODE". */
    public String getEncodeMode() {
        return json.getString("encodeMode");
    }

    /** Whether the ECI segment is left out (QR codes). */
    public boolean isDisableEci() {
        return json.getBooleanValue("disableEci");
    }

    /** Data matrix size. */
    public String getDmSize() {
        return json.getString("dmSize");
    }

    /** Error correction level, e.g. "M". */
    public String getErrorCollect() {
        return json.getString("errorCollect");
    }
}
