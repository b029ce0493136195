// Stand-in for the platform: an opened report form (show parameter and report list).
package kd.bos.mvc.report;

import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;

/**
 * A report view the host opens in SessionManager.
 */
public class ReportView implements IFormView {

    private final FormShowParameter formShowParameter;
    private final ReportList reportList;

    /** Creates a report view shown with the parameter over the list model. */
    public ReportView(FormShowParameter formShowParameter, ReportListModel model) {
        this.formShowParameter = formShowParameter;
        this.reportList = new ReportList(model);
    }

    /** Returns the show parameter. */
    @Override
    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }

    /** Returns the report list control. */
    public ReportList getReportList() {
        return reportList;
    }
}
