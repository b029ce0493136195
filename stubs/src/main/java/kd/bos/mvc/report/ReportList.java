// Stand-in for the platform: the list control of a report view (its model and selection state).
package kd.bos.mvc.report;

import java.util.HashMap;
import java.util.Map;

/**
 * The report's list control.
 */
public class ReportList {

    private final ReportListModel model;

    ReportList(ReportListModel model) {
        this.model = model;
    }

    /** Returns the list's model. */
    public ReportListModel getReportModel() {
        return model;
    }

    /** Returns the control state; "selRows" holds the selected row indexes. */
    public Map<String, Object> getEntryState() {
        Map<String, Object> state = new HashMap<>(2);
        state.put("selRows", model.getSelectedRows());
        return state;
    }
}
