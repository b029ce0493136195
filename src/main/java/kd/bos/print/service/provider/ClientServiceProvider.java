/*
 * Each page becomes one row in state 'A' holding the client's service number, the printer, the
 * copy count and the URL of the page saved as JSON. The service number and printer are fixed per
 * instance. The copy count is read at each insert, so setCopyNum must be called before execute for
 * it to apply.
 */
package kd.bos.print.service.provider;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import com.alibaba.fastjson.JSON;

import kd.bos.cache.CacheFactory;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.print.api.FileStorageType;
import kd.bos.print.core.execute.qrender.CJob;
import kd.bos.print.core.execute.qrender.CPaper;
import kd.bos.print.core.service.IClientService;
import kd.bos.print.core.service.PrtAttach;

/**
 * Sends printed pages to a print client: each page is saved as a temporary file and queued in
 * t_svc_clienttask for the client's service number, which fetches it through queryTask.
 */
public class ClientServiceProvider implements IClientService {

    private final String serviceN;
    private final String printerName;
    /**
     * Not final and 0 until set; execute treats any value below 1 as one copy.
     */
    private int copyNum;

    /**
     * A provider for the client with that service number, printing on the named printer.
     */
    public ClientServiceProvider(String serviceN, String printerName) {
        this.serviceN = serviceN;
        this.printerName = printerName;
    }

    /**
     * Sets the number of copies of each page.
     */
    public void setCopyNum(int copyNum) {
        this.copyNum = copyNum;
    }

    /**
     * Queues the page as task "taskId_seq" (at least one copy) for the client.
     */
    @Override
    public void execute(CJob cJob) {
        CPaper paper = cJob.getInfo();
        // Each page gets its own generated row id and a task id such as T1_2 for page 2 of task
        // T1.
        DB.execute(DBRoute.basedata, "insert into t_svc_clienttask(fid,ftaskid,fservicen,fprintername,fcopynum,ffileurl,fstatus)"
                        + " values(?,?,?,?,?,?,'A')",
                new Object[]{DB.genLongId("t_svc_clienttask"), paper.getTaskId() + "_" + paper.getSeq(), serviceN,
                        printerName, Math.max(copyNum, 1), savePage(paper)});
    }

    @Override
    public void savePrtResult(PrtAttach prtAttach) {
        // Every page is already queued for the client; the files stay with the attachment service.
    }

    /**
     * Saves the page (as JSON) in temporary storage for the usual keep time; returns its URL.
     */
    static String savePage(CPaper paper) {
        // The whole page object is serialized with fastjson and encoded as UTF-8.
        byte[] content = JSON.toJSONString(paper).getBytes(StandardCharsets.UTF_8);
        // The file name, e.g. T1_2.tpl, follows the same task_sequence pattern as the queue row.
        // Package access lets ClientScptServiceProvider save pages the same way.
        return CacheFactory.getCommonCacheFactory().getTempFileCache().saveAsUrl(paper.getTaskId() + "_" + paper.getSeq() + ".tpl",
                new ByteArrayInputStream(content), FileStorageType.TEMP_FILE.getTimeout());
    }
}
