// Stand-in for the print API: a row of a grid (head, data or group row).
package kd.bos.print.api.metedata.control.grid.layoutgrid;

import com.alibaba.fastjson.JSONObject;

import kd.bos.print.api.metedata.control.BaseDsControl;

/**
 * A grid row; parentId is the grid id. A "Group" row groups the grid rows by its bound field.
 */
public class LayoutGridRow extends BaseDsControl {

    /** Wraps the control's JSON object. */
    public LayoutGridRow(JSONObject json) {
        super(json);
    }

    /** Row type, e.g. "Head", "Data", "Group". */
    public String getRowType() {
        return json.getString("rowType");
    }
}
