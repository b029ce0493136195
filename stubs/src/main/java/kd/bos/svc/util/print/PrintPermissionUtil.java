// Stand-in for the platform: checks that the current user may read a print task's output.
package kd.bos.svc.util.print;

import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.devportal.BizAppServiceHelp;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

/**
 * Print permission checks against the grants of PermissionServiceHelper.
 */
public class PrintPermissionUtil {

    private PrintPermissionUtil() {
    }

    /**
     * Returns whether the current user may read the task's output: always when the task was marked
     * "skipCheckPerm", otherwise when the user holds the task's "permId" on its form (in its
     * "checkRightAppId" app, else the form's app). With throwOnDeny a refusal throws instead.
     */
    public static boolean checkPermission(boolean throwOnDeny, PrtTaskResult result) {
        boolean allowed = result != null && isAllowed(result);
        if (!allowed && throwOnDeny) {
            throw new KDBizException("No permission to read the print result.");
        }
        return allowed;
    }

    private static boolean isAllowed(PrtTaskResult result) {
        Map<String, String> ext = result.getExtMap();
        if ("true".equals(ext.get("skipCheckPerm"))) {
            return true;
        }
        String permId = ext.get("permId");
        String formId = result.getFormId();
        if (permId == null || permId.isEmpty() || formId == null) {
            return false;
        }
        String appId = ext.get("checkRightAppId");
        if (appId == null || appId.isEmpty()) {
            appId = BizAppServiceHelp.getAppIdByFormNum(formId);
        }
        return PermissionServiceHelper.checkPermission(RequestContext.get().getCurrUserId(), appId, formId, permId);
    }
}
