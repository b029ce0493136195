// Stand-in for the print API: a control bound to a data source field (or a formula).
package kd.bos.print.api.metedata.control;

import java.util.List;

import com.alibaba.fastjson.JSONObject;

import kd.bos.print.api.metedata.LocaleValue;

/**
 * A control that shows a bound field, a formula or a fixed text. Data source names are the form
 * id ("demo_bill") or form id and entry ("demo_bill.entryentity"); dsType is e.g. "Main", "Entry",
 * "Formula".
 */
public class BaseDsControl extends BaseControl {

    /** Wraps the control's JSON object. */
    public BaseDsControl(JSONObject json) {
        super(json);
    }

    /** Data source name; null or empty when unbound. */
    public String getDataSource() {
        return json.getString("dataSource");
    }

    /** Sets the data source name. */
    public void setDataSource(String dataSource) {
        json.put("dataSource", dataSource);
    }

    /** Data source type, e.g. "Main", "Entry", "Ref", "Formula". */
    public String getDsType() {
        return json.getString("dsType");
    }

    /** Bound field of the data source, e.g. "billno" or "material.name". */
    public String getBindField() {
        return json.getString("bindField");
    }

    /**
     * Formula items: text pieces and field maps (dataSource, dsType, bindField, textFormat); null
     * when the control is no formula. The list is the template's own.
     */
    public List<Object> getFormulaData() {
        return json.getJSONArray("formulaData");
    }

    /** Fixed text per language (shown when nothing is bound). */
    public LocaleValue<String> getBindText() {
        return LocaleValue.from(json, "bindText", String.class);
    }
}
