// Stand-in for the print engine: shortcuts to the services registered in the thread's ExecuteContext.
package kd.bos.print.core;

import kd.bos.print.core.service.IAttachmentService;

/**
 * Static access to the services of the current print run.
 */
public final class ExecuteService {

    private ExecuteService() {
    }

    /**
     * The attachment service registered in the current thread's service proxy.
     */
    public static IAttachmentService getAttachService() {
        return ExecuteContext.get().getServiceProxy().getAttachService();
    }
}
