// Stand-in for the print API: the tail (footer) block of a data grid.
package kd.bos.print.api.metedata.control.grid.tabletail;

import com.alibaba.fastjson.JSONObject;

import kd.bos.print.api.metedata.control.BaseControl;

/**
 * The block printed after a grid's rows; it hangs under that grid.
 */
public class TableTail extends BaseControl {

    /** Wraps the control's JSON object. */
    public TableTail(JSONObject json) {
        super(json);
    }

    /** Id of the grid the tail belongs to. */
    public String getParentGridId() {
        return json.getString("parentGridId");
    }
}
