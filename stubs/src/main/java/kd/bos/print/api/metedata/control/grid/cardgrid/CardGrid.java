// Stand-in for the print API: a card grid (one card per row of its data source).
package kd.bos.print.api.metedata.control.grid.cardgrid;

import com.alibaba.fastjson.JSONObject;

import kd.bos.print.api.metedata.control.BaseControl;

/**
 * A grid of cards over an entry data source.
 */
public class CardGrid extends BaseControl {

    /** Wraps the control's JSON object. */
    public CardGrid(JSONObject json) {
        super(json);
    }

    /** Data source name of the cards. */
    public String getDataSource() {
        return json.getString("dataSource");
    }

    /** Row filter (filter JSON text); null when none. */
    public String getFilterSettingValue() {
        return json.getString("filterSettingValue");
    }

    /** Whether equal rows are merged. */
    public boolean isMergePrint() {
        return json.getBooleanValue("mergePrint");
    }
}
