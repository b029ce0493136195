// Stand-in for the platform: a deployable file built by the print service (name and content).
package kd.bos.mservice.print.param;

/**
 * A file to deploy: its name and its bytes.
 */
public class PrintDeployFile {

    private String fileName;
    private byte[] content;

    /** Returns the file name. */
    public String getFileName() {
        return fileName;
    }

    /** Sets the file name. */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /** Returns the file content. */
    public byte[] getContent() {
        return content;
    }

    /** Sets the file content. */
    public void setContent(byte[] content) {
        this.content = content;
    }
}
