// Stand-in for the platform: the default workflow service, answering the approval comments the host put in.
package kd.bos.workflow.api;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Approval comments per business key, in the order the host added them. Each comment is a map of
 * texts; "bizIdentifyKey" names the approval node it belongs to.
 */
public class WorkflowCommentService implements IWorkflowService {

    private static final String LATEST_CONSENT = "lastedConsent";

    private final Map<String, List<Map<String, String>>> comments = new ConcurrentHashMap<>();

    /** Host: adds an approval comment to the business key. */
    public void addComment(String businessKey, Map<String, String> comment) {
        comments.computeIfAbsent(businessKey, k -> new ArrayList<>()).add(new LinkedHashMap<>(comment));
    }

    /** Returns copies of all comments of the business key, in the order they were added. */
    @Override
    public Collection<Map<String, String>> getPrintCommentWithParam(String businessKey, String approveLineType, Map<String, Object> printParam) {
        return getCommentForPrintByType(businessKey, LATEST_CONSENT, printParam);
    }

    /** Returns copies of the comments of one node ("bizIdentifyKey" equal to type); "lastedConsent" gives all nodes. */
    @Override
    public Collection<Map<String, String>> getCommentForPrintByType(String businessKey, String type, Map<String, Object> printParam) {
        List<Map<String, String>> result = new ArrayList<>();
        for (Map<String, String> comment : comments.getOrDefault(businessKey, List.of())) {
            if (LATEST_CONSENT.equals(type) || type.equals(comment.get("bizIdentifyKey"))) {
                result.add(new LinkedHashMap<>(comment));
            }
        }
        return result;
    }
}
