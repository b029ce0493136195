// Stand-in for the print API: a data grid control (one row per entry row of its data source).
package kd.bos.print.api.metedata.control.grid.datagrid;

import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.print.api.metedata.control.BaseControl;
import kd.bos.print.api.metedata.control.prop.SortSetting;

/**
 * A grid over an entry data source (e.g. "demo_bill.entryentity"). Its rows are LayoutGridRow
 * controls (parentId = grid id) and their cells LayoutGridCell controls (rowId = row id).
 */
public class DataGrid extends BaseControl {

    /** Wraps the control's JSON object. */
    public DataGrid(JSONObject json) {
        super(json);
    }

    /** Data source name of the grid rows. */
    public String getDataSource() {
        return json.getString("dataSource");
    }

    /** Row filter of the grid (filter JSON text); null when none. */
    public String getFilterSettingValue() {
        return json.getString("filterSettingValue");
    }

    /** Whether equal rows are merged. */
    public boolean isMergePrint() {
        return json.getBooleanValue("mergePrint");
    }

    /** Row sort settings in order; null when none. */
    public List<SortSetting> getSortSettings() {
        JSONArray settings = json.getJSONArray("sortSettings");
        return settings == null ? null : settings.toJavaList(SortSetting.class);
    }

    /** Sets whether the grid keeps a fixed number of rows per page. */
    public void setFixedRowAtPage(boolean fixedRowAtPage) {
        json.put("fixedRowAtPage", fixedRowAtPage);
    }
}
