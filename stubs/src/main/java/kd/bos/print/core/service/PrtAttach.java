// Stand-in for the print engine: the files a print task produced (one detail per file).
package kd.bos.print.core.service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The output of one print task: where its files are kept and one detail per file.
 */
public class PrtAttach implements Serializable {

    private static final long serialVersionUID = 1L;

    private String taskId;
    private String extType;
    private String diskType;
    private final List<AttachDetail> attachDetail = new ArrayList<>();

    /**
     * The task the files belong to.
     */
    public String getTaskId() {
        return taskId;
    }

    /**
     * Sets the task id.
     */
    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    /**
     * The export type (file extension), e.g. "pdf".
     */
    public String getExtType() {
        return extType;
    }

    /**
     * Sets the export type.
     */
    public void setExtType(String extType) {
        this.extType = extType;
    }

    /**
     * Storage code of the files (temporary file cache or attachment file service).
     */
    public String getDiskType() {
        return diskType;
    }

    /**
     * Sets the storage code.
     */
    public void setDiskType(String diskType) {
        this.diskType = diskType;
    }

    /**
     * The file details, in the order they were added.
     */
    public List<AttachDetail> getAttachDetail() {
        return attachDetail;
    }

    /**
     * Adds one file detail.
     */
    public void addAttachDetail(AttachDetail detail) {
        attachDetail.add(detail);
    }

    /**
     * One output file: its id, sequence, name, path and source ("B" one file per bill).
     */
    public static class AttachDetail implements Serializable {

        private static final long serialVersionUID = 1L;

        private String attachId;
        private int seq;
        private String fileName;
        private String filePath;
        private String source;

        /**
         * Id of the file.
         */
        public String getAttachId() {
            return attachId;
        }

        /**
         * Sets the id of the file.
         */
        public void setAttachId(String attachId) {
            this.attachId = attachId;
        }

        /**
         * Sequence of the file within the task.
         */
        public int getSeq() {
            return seq;
        }

        /**
         * Sets the sequence.
         */
        public void setSeq(int seq) {
            this.seq = seq;
        }

        /**
         * File name shown to the user.
         */
        public String getFileName() {
            return fileName;
        }

        /**
         * Sets the file name.
         */
        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        /**
         * Path (not url) of the stored file.
         */
        public String getFilePath() {
            return filePath;
        }

        /**
         * Sets the path.
         */
        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        /**
         * Where the file comes from: "B" one file per bill.
         */
        public String getSource() {
            return source;
        }

        /**
         * Sets the source.
         */
        public void setSource(String source) {
            this.source = source;
        }
    }
}
