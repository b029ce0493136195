// Stand-in for the platform: the print micro-service interface that the print service implements.
package kd.bos.mservice.print;

import java.util.List;

/**
 * The print service as other apps call it; {@code T} is the print work type.
 */
public interface BosPrintService<T> {

    /** Runs the work and returns the rendered pages instead of only files. */
    List<?> getPrintExecRes(T work);

    /** Runs the work and returns the task id whose output files can then be fetched. */
    String doPrint(String taskId, T work);

    /** Runs the work as a preview and returns the address of the first output file ("" when none). */
    String doPreview(T work);
}
