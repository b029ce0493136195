// Stand-in for the print engine: the attachment service interface (stores output files, serves images).
package kd.bos.print.core.service;

/**
 * Stores the engine's output files and reads images.
 */
public interface IAttachmentService {

    /**
     * Stores one output file of the task where the context's PFileStorageType says and records it
     * in the task's PrtAttach; the engine writes one file per bill, so the detail's source is "B".
     */
    PrtAttach.AttachDetail saveFile(String taskId, String fileName, byte[] content);

    /**
     * The files stored for the task.
     */
    PrtAttach getPrtAttach(String taskId);

    /**
     * Bytes of the image with that key, or null.
     */
    byte[] getImage(String imageKey);
}
