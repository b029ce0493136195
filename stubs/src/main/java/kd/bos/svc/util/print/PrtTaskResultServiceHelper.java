// Stand-in for the platform: keeps print task results by task id.
package kd.bos.svc.util.print;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Print task results in this process, by task id.
 */
public class PrtTaskResultServiceHelper {

    private static final Map<String, PrtTaskResult> RESULTS = new ConcurrentHashMap<>();

    private PrtTaskResultServiceHelper() {
    }

    /** Returns the saved result of the task, or a new empty (unsaved) one when none was saved. */
    public static PrtTaskResult getPrtResult(String taskId) {
        PrtTaskResult result = RESULTS.get(taskId);
        return result != null ? result : new PrtTaskResult(taskId);
    }

    /** Saves the result under its task id (replacing an earlier one). */
    public static void savePrtResult(PrtTaskResult result) {
        RESULTS.put(result.getTaskId(), result);
    }
}
