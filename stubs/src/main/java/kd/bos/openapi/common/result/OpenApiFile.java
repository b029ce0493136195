// Stand-in for the platform: a file returned by an open API call (name, content type, bytes).
package kd.bos.openapi.common.result;

/**
 * A file answer: its name, content type, whether it is sent as an attachment, and its bytes.
 */
public class OpenApiFile {

    private final String fileName;
    private final byte[] data;

    /** Creates the file answer. */
    public OpenApiFile(String fileName, String contentType, boolean attachment, byte[] data) {
        this.fileName = fileName;
        this.data = data;
    }

    /** Returns the file name. */
    public String getFileName() {
        return fileName;
    }

    /** Returns the bytes. */
    public byte[] getData() {
        return data;
    }
}
