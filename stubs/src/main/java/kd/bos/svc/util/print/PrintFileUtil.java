// Stand-in for the platform: reads print output files from temporary or attachment storage.
package kd.bos.svc.util.print;

import java.io.InputStream;
import java.nio.file.Paths;

import kd.bos.cache.CacheFactory;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.print.api.FileStorageType;

/**
 * File helpers for print output.
 */
public class PrintFileUtil {

    private PrintFileUtil() {
    }

    /** Opens the file at the path in the storage that the disk type names ("temp" or "attachment"). */
    public static InputStream getFileInputStream(String filePath, String diskType) {
        if (FileStorageType.TEMP_FILE.getCode().equals(diskType)) {
            return CacheFactory.getCommonCacheFactory().getTempFileCache().getInputStream(filePath);
        }
        if (FileStorageType.ATTACHMENT_FILE.getCode().equals(diskType)) {
            return FileServiceFactory.getAttachmentFileService().getInputStream(filePath);
        }
        throw new IllegalArgumentException("Unknown disk type: " + diskType);
    }

    /** Returns the path with "." and ".." segments resolved. */
    public static String normalize(String path) {
        return Paths.get(path).normalize().toString();
    }
}
