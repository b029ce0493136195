/*
 * Serves the print clients' requests against t_svc_cloudprinter, t_svc_clienttask and attachment
 * storage. A client registers by adding printers, then polls queryTask. queryTask hands over the
 * waiting row with the lowest fid (status A) and moves it to B. The client then downloads the page
 * through the returned key and reports back with updateTask, which sets C on success and D on
 * failure. Printers are stored per client id but are deleted and listed by joining
 * t_svc_printclient on the service number, and all statements go to DBRoute.basedata.
 */
package kd.bos.print.service.webapi.service;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.exception.KDBizException;
import kd.bos.print.service.provider.AttachmentServiceProvider;
import kd.bos.print.service.util.PrintClientUtil;
import kd.bos.print.service.webapi.ClientPrintTask;
import kd.bos.print.service.webapi.ClientPrinterParam;
import kd.bos.print.service.webapi.DelPrinterParam;

/**
 * What the print clients ask of the server: their printers (t_svc_cloudprinter), the queued pages
 * (t_svc_clienttask) and font files.
 */
public class PrintClientService {

    /**
     * Resource project of the localized error messages.
     */
    private static final String PROJECT = "bos-print-service";

    /**
     * Adds the client's printers that it does not hold yet (registering a new client); false when
     * the parameter names no printer.
     */
    public boolean addPrinter(ClientPrinterParam printerParam) {
        // Blank names are dropped before anything is written, so a list holding only blanks
        // registers no client.
        List<String> names = nonBlank(printerParam.getPrinters());
        if (names.isEmpty()) {
            return false;
        }
        // registerClient is called only once at least one name is known, and the id it returns
        // keys every printer row.
        long clientId = PrintClientUtil.registerClient(printerParam.getServiceNumber());
        // The not-exists guard makes the insert repeatable: adding the same name again for the
        // same client inserts nothing, and a name repeated within one request is stored once.
        String sql = "insert into t_svc_cloudprinter(fid,fclientid,fname) select ?,?,? from dual"
                + " where not exists (select 1 from t_svc_cloudprinter where fclientid=? and fname=?)";
        for (String name : names) {
            // A fresh id is generated for every name, even when the guard ends up inserting
            // nothing.
            DB.execute(DBRoute.basedata, sql, new Object[]{DB.genLongId("t_svc_cloudprinter"), clientId, name, clientId, name});
        }
        return true;
    }

    /**
     * Removes the named printers of the client.
     */
    public void delPrinter(DelPrinterParam printerParam) {
        // Matching by service number through t_svc_printclient means an unknown number deletes
        // nothing and raises no error.
        String sql = "delete from t_svc_cloudprinter where fname=?"
                + " and fclientid in (select fid from t_svc_printclient where fnumber=?)";
        for (String name : nonBlank(printerParam.getPrinters())) {
            DB.execute(DBRoute.basedata, sql, new Object[]{name, printerParam.getServiceNumber()});
        }
    }

    /**
     * Returns the client's printers sorted by name (none for an unknown client).
     */
    public ClientPrinterParam queryPrinter(String serviceNumber) {
        String sql = "select p.fname from t_svc_cloudprinter p join t_svc_printclient c on c.fid=p.fclientid"
                + " where c.fnumber=? order by p.fname";
        // An unknown service number gives an empty list, never null.
        List<String> names = DB.query(DBRoute.basedata, sql, new Object[]{serviceNumber}, rs -> {
            List<String> list = new ArrayList<>();
            while (rs.next()) {
                list.add(rs.getString(1));
            }
            return list;
        });
        ClientPrinterParam result = new ClientPrinterParam();
        result.setServiceNumber(serviceNumber);
        result.setPrinters(names);
        return result;
    }

    /**
     * Hands the client its oldest waiting page and marks it fetched; null when none waits.
     */
    public ClientPrintTask queryTask(String serviceNumber) {
        // Only rows in status A are read, lowest fid first; once a row is set to B, this query
        // never returns it again.
        String sql = "select fid,ftaskid,fprintername,fcopynum,ffileurl from t_svc_clienttask"
                + " where fservicen=? and fstatus='A' order by fid limit 1";
        ClientPrintTask task = DB.query(DBRoute.basedata, sql, new Object[]{serviceNumber}, rs -> {
            // When no row is waiting, the whole method returns null.
            if (!rs.next()) {
                return null;
            }
            // The row is marked B before the task is built, so the next poll gets the next waiting
            // row.
            DB.execute(DBRoute.basedata, "update t_svc_clienttask set fstatus='B' where fid=?", new Object[]{rs.getLong(1)});
            ClientPrintTask t = new ClientPrintTask();
            t.setTaskId(rs.getString(2));
            t.setPrinterName(rs.getString(3));
            t.setCopyNum(rs.getInt(4));
            // downloadRc "tpl" reads "tempfile/download.do?" + the decoded key.
            String url = rs.getString(5);
            // Example: the url "tempfile/download.do?id=7" gives the Base64 of "id=7". For a url
            // without '?', indexOf returns -1 and the whole url is encoded.
            t.setRcKey(Base64.getEncoder().encodeToString(url.substring(url.indexOf('?') + 1).getBytes(StandardCharsets.UTF_8)));
            return t;
        });
        return task;
    }

    /**
     * Records that the client printed the page (status true) or failed to.
     */
    public void updateTask(String taskId, boolean status) {
        // Every row with this task id gets the status, and a false result from DB.execute is
        // reported as an unknown task.
        boolean updated = DB.execute(DBRoute.basedata, "update t_svc_clienttask set fstatus=? where ftaskid=?",
                new Object[]{status ? "C" : "D", taskId});
        if (!updated) {
            throw new KDBizException(ResManager.loadKDString("打印任务%s不存在。", "PrintClientService_1", PROJECT, taskId));
        }
    }

    /**
     * The font resource: "fileName", "url" and "data" (bytes, or null when only the url holds them).
     */
    public Map<String, Object> getFontInfo(String rcKey) {
        // AttachmentServiceProvider decides which keys resolve; a key it cannot resolve gives
        // null, which is reported as a missing font.
        Map<String, Object> resource = AttachmentServiceProvider.getResource(rcKey);
        if (resource == null) {
            throw new KDBizException(ResManager.loadKDString("字体资源%s不存在。", "PrintClientService_2", PROJECT, rcKey));
        }
        return resource;
    }

    /**
     * Returns a new list of the non-blank names in their original order, and an empty list for
     * null input, so callers never test for null.
     */
    private static List<String> nonBlank(List<String> names) {
        List<String> result = new ArrayList<>();
        if (names != null) {
            for (String name : names) {
                if (StringUtils.isNotBlank(name)) {
                    result.add(name);
                }
            }
        }
        return result;
    }
}
