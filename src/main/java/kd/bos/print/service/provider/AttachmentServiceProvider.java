/*
 * Saving a file takes three steps. The bytes go to attachment or temporary storage, a row with the
 * task's next sequence is inserted into t_svc_printattach, and the matching detail is appended to
 * the task's stored result. getPrtAttach reads those rows back in sequence order, while getImage
 * and getResource serve template resources: they prefer bytes held in the row and otherwise load
 * the row's URL from attachment storage. The class has no instance fields, so every call works
 * only on database and file-service state.
 */
package kd.bos.print.service.provider;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

import kd.bos.cache.CacheFactory;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.print.api.FileStorageType;
import kd.bos.print.core.ExecuteContext;
import kd.bos.print.core.execute.PFileStorageType;
import kd.bos.print.core.service.IAttachmentService;
import kd.bos.print.core.service.PrtAttach;
import kd.bos.svc.util.print.PrtTaskResult;
import kd.bos.svc.util.print.PrtTaskResultServiceHelper;

/**
 * The engine's attachment service: stores output files in temporary or attachment storage, records
 * them per task (table t_svc_printattach and the task result) and reads resources of t_svc_printresource.
 */
public class AttachmentServiceProvider implements IAttachmentService {

    /** Source of a file written for one bill. */
    private static final String SOURCE_BILL = "B";

    /**
     * Returns the provider.
     */
    public static AttachmentServiceProvider getProvider() {
        // A fresh instance per call costs nothing, since the provider keeps no state of its own.
        return new AttachmentServiceProvider();
    }

    /**
     * Stores the file where the context's storage type says (temporary when none is set) and
     * records it as the task's next file.
     */
    @Override
    public PrtAttach.AttachDetail saveFile(String taskId, String fileName, byte[] content) {
        PFileStorageType storage = ExecuteContext.get().getpFileStorageType();
        // Only an explicit attachment code selects attachment storage; a null storage type or any
        // other code falls back to temporary files.
        boolean attachment = storage != null && FileStorageType.ATTACHMENT_FILE.getCode().equals(storage.getCode());
        // The next sequence is one past the task's highest, so a task's first file gets 1 and its
        // third file gets 3.
        int seq = DB.query(DBRoute.basedata, "select coalesce(max(fseq),0)+1 from t_svc_printattach where ftaskid=?",
                new Object[]{taskId}, rs -> rs.next() ? rs.getInt(1) : 1);
        String path;
        if (attachment) {
            // The storage path nests the task id and sequence, e.g. print/T1/2/a.pdf, so two files
            // of one task with the same name land in different places.
            path = FileServiceFactory.getAttachmentFileService()
                    .upload("print/" + taskId + "/" + seq + "/" + fileName, new ByteArrayInputStream(content));
        } else {
            // The keep time comes from the context's storage type, or the temporary type's own
            // timeout when the context sets none.
            int timeout = storage == null ? FileStorageType.TEMP_FILE.getTimeout() : storage.getTimeout();
            path = CacheFactory.getCommonCacheFactory().getTempFileCache()
                    .saveAsUrl(fileName, new ByteArrayInputStream(content), timeout);
        }
        // The recorded disk type matches where the bytes actually went; getPrtAttach later reports
        // the first row's type for the whole task.
        String diskType = attachment ? FileStorageType.ATTACHMENT_FILE.getCode() : FileStorageType.TEMP_FILE.getCode();
        DB.execute(DBRoute.basedata, "insert into t_svc_printattach(ftaskid,fseq,ffilename,ffilepath,fdisktype) values(?,?,?,?,?)",
                new Object[]{taskId, seq, fileName, path, diskType});
        PrtAttach.AttachDetail detail = detail(taskId, seq, fileName, path);
        // The task result keeps the details too; the print service drops them for attachment storage.
        PrtTaskResult result = PrtTaskResultServiceHelper.getPrtResult(taskId);
        // This flag follows the file saved last, so a task that mixes storage kinds keeps only the
        // latest choice.
        result.setTemp(!attachment);
        // The printed form lets PrintPermissionUtil check the reader's print permission later.
        result.setFormId(ExecuteContext.get().getFormId());
        // The detail is added to the existing list rather than replacing it, so the result gains
        // one detail per save, in sequence order.
        result.getAttach().add(detail);
        PrtTaskResultServiceHelper.savePrtResult(result);
        return detail;
    }

    /**
     * Returns the files stored for the task in their order; the export type is the first file's extension.
     */
    @Override
    public PrtAttach getPrtAttach(String taskId) {
        PrtAttach prtAttach = new PrtAttach();
        prtAttach.setTaskId(taskId);
        DB.query(DBRoute.basedata, "select fseq,ffilename,ffilepath,fdisktype from t_svc_printattach where ftaskid=? order by fseq",
                new Object[]{taskId}, rs -> {
                    while (rs.next()) {
                        String fileName = rs.getString(2);
                        // Only the first row (the lowest sequence) sets the disk type and
                        // extension; later files do not change them.
                        if (prtAttach.getDiskType() == null) {
                            prtAttach.setDiskType(rs.getString(4));
                            // The extension is the text after the last dot, so 'bill.pdf' gives
                            // 'pdf'; a name without a dot gives the whole name, because
                            // lastIndexOf returns -1.
                            prtAttach.setExtType(fileName.substring(fileName.lastIndexOf('.') + 1));
                        }
                        prtAttach.addAttachDetail(detail(taskId, rs.getInt(1), fileName, rs.getString(3)));
                    }
                    return null;
                });
        return prtAttach;
    }

    /**
     * Returns the bytes of the print resource with that key, or null when there is none.
     */
    @Override
    public byte[] getImage(String imageKey) {
        Map<String, Object> resource = getResource(imageKey);
        if (resource == null) {
            return null;
        }
        Object data = resource.get("data");
        // Inline bytes win over the URL; a row with neither yields null through readAttachment.
        return data != null ? (byte[]) data : readAttachment((String) resource.get("url"));
    }

    /**
     * Reads the row of t_svc_printresource whose number or id is the key: "fileName", "url" and
     * "data" (inline bytes or null); null when there is none.
     */
    public static Map<String, Object> getResource(String rcKey) {
        // The key matches either the resource number or the id as text, so '1001' finds a row
        // numbered 1001 or one with id 1001; only the first row returned is used.
        String sql = "select fname,furl,fdata from t_svc_printresource where fnumber=? or cast(fid as varchar(20))=?";
        return DB.query(DBRoute.basedata, sql, new Object[]{rcKey, rcKey}, rs -> {
            if (!rs.next()) {
                return null;
            }
            Map<String, Object> resource = new HashMap<>(4);
            resource.put("fileName", rs.getString(1));
            resource.put("url", rs.getString(2));
            resource.put("data", rs.getBytes(3));
            return resource;
        });
    }

    private static byte[] readAttachment(String url) {
        // A null or empty URL means there is no file, and null is returned without asking the file
        // service.
        if (url == null || url.isEmpty()) {
            return null;
        }
        try (InputStream in = FileServiceFactory.getAttachmentFileService().getInputStream(url)) {
            return in.readAllBytes();
        } catch (IOException e) {
            // Read failures surface unchecked, since getImage declares no checked exceptions.
            throw new UncheckedIOException(e);
        }
    }

    private static PrtAttach.AttachDetail detail(String taskId, int seq, String fileName, String path) {
        PrtAttach.AttachDetail detail = new PrtAttach.AttachDetail();
        // The attachment id joins the task id and sequence, e.g. task T1 with sequence 3 gives
        // T1_3.
        detail.setAttachId(taskId + "_" + seq);
        detail.setSeq(seq);
        detail.setFileName(fileName);
        detail.setFilePath(path);
        detail.setSource(SOURCE_BILL);
        return detail;
    }
}
