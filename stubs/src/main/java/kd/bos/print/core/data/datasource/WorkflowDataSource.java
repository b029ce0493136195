// Stand-in for the print engine: a workflow data source (approval comments or activities of the bill).
package kd.bos.print.core.data.datasource;

import java.util.Map;

/**
 * Approval data of the bill being printed.
 */
public class WorkflowDataSource extends PrtDataSource {

    private final String formId;
    private Map<String, Object> workFlowParams;
    private String businessKey;

    /**
     * A workflow data source named dsName of the type over the form.
     */
    public WorkflowDataSource(String dsName, DsType dsType, String formId) {
        super(dsName, dsType);
        this.formId = formId;
    }

    /**
     * Form of the data source.
     */
    public String getFormId() {
        return formId;
    }

    /**
     * Approval comment settings, or null.
     */
    public Map<String, Object> getWorkFlowParams() {
        return workFlowParams;
    }

    /**
     * Sets the approval comment settings.
     */
    public void setWorkFlowParams(Map<String, Object> workFlowParams) {
        this.workFlowParams = workFlowParams;
    }

    /**
     * Pk id (as text) of the bill whose approvals are read.
     */
    public String getBusinessKey() {
        return businessKey;
    }

    /**
     * Sets the bill's pk id.
     */
    public void setBusinessKey(String businessKey) {
        this.businessKey = businessKey;
    }
}
