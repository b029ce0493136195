// Stand-in for the print API: a cell of a grid row (a text bound to a field of the row).
package kd.bos.print.api.metedata.control.grid.layoutgrid;

import com.alibaba.fastjson.JSONObject;

import kd.bos.print.api.metedata.control.Text;

/**
 * A grid cell; it hangs under its row (rowId) and has all text settings.
 */
public class LayoutGridCell extends Text {

    /** Wraps the control's JSON object. */
    public LayoutGridCell(JSONObject json) {
        super(json);
    }

    /** Id of the row the cell belongs to. */
    public String getRowId() {
        return json.getString("rowId");
    }
}
