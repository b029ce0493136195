// Stand-in for the print API: hooks an extension registers around print execution.
package kd.bos.print.api.facade;

import java.util.Map;

/**
 * Extension hooks of the print service.
 */
public interface IPrintServiceFacade {

    /**
     * Called before the tasks are prepared; params holds "work" (the PrintWork).
     */
    void beforeInitPrintWork(Map<String, Object> params);

    /**
     * Called per task before its job is built; params holds "isNewPrint", "printType",
     * "metadata", "isPreview" and "printWork".
     */
    void beforeDoPrint(Map<String, Object> params);

    /**
     * Looks at a failed print; a non-null result means this facade handled it.
     */
    Exception exceptionProcess(Exception exception);
}
