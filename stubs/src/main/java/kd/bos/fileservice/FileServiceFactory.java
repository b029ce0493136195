// Stand-in for the platform: gives the attachment file service, whose folder is the setting "attachment.dir".
package kd.bos.fileservice;

import java.nio.file.Paths;

import kd.bos.session.SystemPropertyUtils;

/**
 * Returns the file services. The attachment folder is the setting "attachment.dir"
 * (default: java.io.tmpdir/kd-attachment), read when the service is first asked for.
 */
public class FileServiceFactory {

    private static volatile FileService attachmentFileService;

    private FileServiceFactory() {
    }

    /** Returns the attachment file service. */
    public static FileService getAttachmentFileService() {
        FileService service = attachmentFileService;
        if (service == null) {
            synchronized (FileServiceFactory.class) {
                if (attachmentFileService == null) {
                    String dir = SystemPropertyUtils.getProptyByTenant("attachment.dir", null);
                    attachmentFileService = new FileService(dir != null ? Paths.get(dir).toAbsolutePath()
                            : Paths.get(System.getProperty("java.io.tmpdir"), "kd-attachment").toAbsolutePath());
                }
                service = attachmentFileService;
            }
        }
        return service;
    }
}
