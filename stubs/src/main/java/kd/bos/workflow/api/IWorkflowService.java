// Stand-in for the platform: the workflow service's approval comments for printing.
package kd.bos.workflow.api;

import java.util.Collection;
import java.util.Map;

/**
 * Approval comments of a business object (one map of texts per comment).
 */
public interface IWorkflowService {

    /** Returns the approval comments of the business key along the approval line. */
    Collection<Map<String, String>> getPrintCommentWithParam(String businessKey, String approveLineType, Map<String, Object> printParam);

    /** Returns the approval comments of the business key for one kind of activity. */
    Collection<Map<String, String>> getCommentForPrintByType(String businessKey, String type, Map<String, Object> printParam);
}
