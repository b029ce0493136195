// Stand-in for the platform: the result of a print task (its form, files, storage kind and extra values).
package kd.bos.svc.util.print;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.print.core.service.PrtAttach;

/**
 * What a print task produced: the form it printed, its output files, whether they sit in temporary
 * storage, and extra values (e.g. "permId", "skipCheckPerm", "checkRightAppId").
 */
public class PrtTaskResult {

    private final String taskId;
    private String formId;
    private boolean temp;
    private final List<PrtAttach.AttachDetail> attach = new ArrayList<>();
    private Map<String, String> extMap = new HashMap<>();

    /** Creates an empty result of the task. */
    public PrtTaskResult(String taskId) {
        this.taskId = taskId;
    }

    /** Returns the task id. */
    public String getTaskId() {
        return taskId;
    }

    /** Returns the printed form id. */
    public String getFormId() {
        return formId;
    }

    /** Sets the printed form id. */
    public void setFormId(String formId) {
        this.formId = formId;
    }

    /** Returns whether the files are in temporary storage. */
    public boolean isTemp() {
        return temp;
    }

    /** Sets whether the files are in temporary storage. */
    public void setTemp(boolean temp) {
        this.temp = temp;
    }

    /** Returns the output file details (a live list). */
    public List<PrtAttach.AttachDetail> getAttach() {
        return attach;
    }

    /** Returns the extra values. */
    public Map<String, String> getExtMap() {
        return extMap;
    }

    /** Replaces the extra values. */
    public void setExtMap(Map<String, String> extMap) {
        this.extMap = extMap == null ? new HashMap<>() : extMap;
    }
}
