// Stand-in for the print API: a test hook that may adjust the print plug-ins of a job.
package kd.bos.print.api.facade;

import kd.bos.print.core.plugin.PrintPluginProxy;

/**
 * Test hook called after a job's plug-in proxy is built.
 */
public interface IPrtUnitTestFacade {

    /**
     * Called with the job's plug-in proxy right after it is built.
     */
    void afterBuildPlugin(PrintPluginProxy proxy);
}
