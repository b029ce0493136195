// Stand-in for the print API: a grid nested in a data grid (sub-entry rows).
package kd.bos.print.api.metedata.control.grid.datagrid;

import com.alibaba.fastjson.JSONObject;

/**
 * A data grid inside another grid; it hangs under that grid.
 */
public class SubDataGrid extends DataGrid {

    /** Wraps the control's JSON object. */
    public SubDataGrid(JSONObject json) {
        super(json);
    }

    /** Id of the enclosing grid. */
    public String getParentGridId() {
        return json.getString("parentGridId");
    }
}
