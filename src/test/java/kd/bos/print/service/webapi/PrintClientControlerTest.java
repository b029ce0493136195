/*
 * Calls PrintClientControler as the web layer would. Each test starts a new user through start,
 * which may grant cloud print management, and uses the returned service number "SN"+user, so
 * printers and tasks never mix between tests. export runs a client-type ExportService export to
 * printer P1, which queues one client task per page. queryTask, downloadRc and updateTaskStatus
 * then take those tasks in order. status reads a printer's state through PrintClientUtil.
 */
package kd.bos.print.service.webapi;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.util.Date;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.AppMetadataCache;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.bos.print.api.PrintWork;
import kd.bos.print.api.metedata.MetadataUtil;
import kd.bos.print.core.exception.PrintException;
import kd.bos.print.example.DemoHost;
import kd.bos.print.service.BosPrintServiceHelper;
import kd.bos.print.service.dataprovider.PrintDataProvider;
import kd.bos.print.service.helper.ExecuteParam;
import kd.bos.print.service.helper.ExportService;
import kd.bos.print.service.helper.PrintJob;
import kd.bos.print.service.util.PrintClientUtil;
import kd.bos.servicehelper.devportal.BizAppServiceHelp;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

/**
 * The print client's web API, called as the web layer would with the host's context and grants.
 */
class PrintClientControlerTest {

    /**
     * JUnit makes a new test instance for each method, so each test gets its own controller.
     */
    private final PrintClientControler api = new PrintClientControler();

    // A new user, granted cloud print management if asked; returns a new service number.
    private static String start(boolean grant) {
        DemoHost.start();
        long user = DB.genLongId("user");
        RequestContext.get().setCurrUserId(user);
        AppMetadataCache.AppInfo cts = AppMetadataCache.getAppInfoByNumber("cts");
        // The cts app is deployed only when it is absent, so repeated starts reuse the same app
        // id.
        String appId = (cts != null ? cts : AppMetadataCache.deploy("cts", "cts")).getId();
        if (grant) {
            PermissionServiceHelper.grant(user, appId, "bos_cloudprintmanage", "47156aff000000ac");
        }
        return "SN" + user;
    }

    private static ClientPrinterParam printers(String sn, String... names) {
        ClientPrinterParam param = new ClientPrinterParam();
        param.setServiceNumber(sn);
        param.setPrinters(List.of(names));
        return param;
    }

    // Template "tpl" + the first bill number, and the bills' pks.
    private static List<Object> bills(String... billNos) {
        // Both the template id and its number are "tpl" plus the first bill number, and the
        // content is DemoHost.TEMPLATE unchanged.
        DemoHost.saveTemplate("tpl" + billNos[0], "tpl" + billNos[0], DemoHost.TEMPLATE);
        // Each bill reuses its bill number as one of its values, with quantity "1".
        return Stream.of(billNos).map(no -> DemoHost.saveBill(no, new Date(), "1", "Acme", no, "Bolt", "1")).toList();
    }

    // Client export (as behind the licence check) to printer P1; returns the task id.
    private static String export(String sn, int copies, String... billNos) {
        PrintJob job = new PrintJob();
        job.setPkIds(bills(billNos));
        job.setMetadata(MetadataUtil.getMetadata("tpl" + billNos[0], "zh_CN"));
        job.setDataProvider(new PrintDataProvider(100));
        ExecuteParam param = new ExecuteParam();
        param.setJobs(List.of(job));
        // The "client" type plus service number and printer name routes the pages to the client
        // queue. The copies value comes back as copyNum on each task.
        param.setExpType("client");
        param.setServiceN(sn);
        param.setPrinterName("P1");
        param.setCopyNum(copies);
        return new ExportService("zh_CN").doExecute(param);
    }

    private static String status(String sn, String printer) {
        return PrintClientUtil.printerStatus(sn, printer, "B").name();
    }

    @Test
    void addQueryAndDelPrinter() {
        String sn = start(true);
        // The blank name is skipped while P2 and P1 are added, and the call still reports success.
        assertEquals("添加成功。", api.addPrinter(printers(sn, "P2", "P1", " ")).getData());
        // Adding P1 a second time leaves a single P1. The query returns the names sorted, although
        // P2 was added first.
        api.addPrinter(printers(sn, "P1"));
        assertEquals(List.of("P1", "P2"), api.queryPrinter(sn).getData().getPrinters());
        // A request whose only name is blank fails.
        assertEquals("添加失败。", api.addPrinter(printers(sn, " ")).getMessage());
        DelPrinterParam del = new DelPrinterParam();
        del.setServiceNumber(sn);
        del.setPrinters(List.of("P1"));
        assertEquals("删除成功。", api.delPrinter(del).getData());
        assertEquals(List.of("P2"), api.queryPrinter(sn).getData().getPrinters());
    }

    @Test
    void touchServerAndPrinterStatus() {
        String sn = start(true);
        api.addPrinter(printers(sn, "P1"));
        // A newly added printer stays offline until touchServer is called. An unknown printer such
        // as P9 always reads offline. A queued export makes P1 busy, and finishing the task with
        // false makes it online again.
        assertEquals("offline", status(sn, "P1"));
        assertEquals("success", api.touchServer(sn).getData());
        assertEquals("online", status(sn, "P1"));
        assertEquals("offline", status(sn, "P9"));
        export(sn, 1, "ST-" + sn);
        assertEquals("busy", status(sn, "P1"));
        api.updateTaskStatus(api.queryTask(sn).getData().getTaskId(), false);
        assertEquals("online", status(sn, "P1"));
    }

    @Test
    void clientExportQueuesPagesForQueryTaskAndUpdateTaskStatus() {
        String sn = start(true);
        // A blank service number fails with PrintException code "5".
        assertEquals("5", assertThrows(PrintException.class, () -> export(" ", 2, "CX-" + sn)).getCode());
        // Two bills give two tasks, suffixed _1 and _2. queryTask hands them out in that order and
        // returns null data once none are left.
        String taskId = export(sn, 2, "CA-" + sn, "CB-" + sn);
        ClientPrintTask first = api.queryTask(sn).getData();
        assertEquals(List.of(taskId + "_1", 2, "P1"), List.of(first.getTaskId(), first.getCopyNum(), first.getPrinterName()));
        assertEquals(taskId + "_2", api.queryTask(sn).getData().getTaskId());
        assertNull(api.queryTask(sn).getData());
        // The first download of a page's rcKey returns the page, and a second download of the same
        // key gets error 702.
        assertTrue(new String(api.downloadRc(first.getRcKey(), "tpl").getData().getData()).contains("billno: CA-" + sn));
        assertEquals("702", api.downloadRc(first.getRcKey(), "tpl").getErrorCode());
        assertTrue(api.updateTaskStatus(taskId + "_1", true).isStatus());
        api.updateTaskStatus(taskId + "_2", false);
        // listagg joins the task statuses in task-id order. _1 finished with true gives C, and _2
        // finished with false gives D.
        String sql = "select listagg(fstatus) within group (order by ftaskid) from t_svc_clienttask where ftaskid like ?";
        assertEquals("C,D", DB.query(DBRoute.basedata, sql, new Object[]{taskId + "_%"}, rs -> rs.next() ? rs.getString(1) : ""));
        // An unknown task id is answered with a message that names the id.
        assertEquals("打印任务x" + sn + "不存在。", api.updateTaskStatus("x" + sn, true).getMessage());
    }

    @Test
    void downloadFontImageAndIllegalKeys() {
        start(false);
        long id = DB.genLongId("t_svc_printresource");
        // The uploaded content, a single byte 4, is reachable through the returned url.
        String url = FileServiceFactory.getAttachmentFileService().upload("rc/" + id, new ByteArrayInputStream(new byte[]{4}));
        String sql = "insert into t_svc_printresource(fid,fnumber,fname,furl,fdata) values(?,?,?,?,?)";
        // The img row keeps its bytes in fdata and has no url. The next row, id+1, has a url and
        // no data, so downloadRc must read it from the file service.
        DB.execute(DBRoute.basedata, sql, new Object[]{id, "img" + id, "a.png", null, new byte[]{1, 2}});
        DB.execute(DBRoute.basedata, sql, new Object[]{id + 1, "url" + id, "b.ttf", url, null});
        assertArrayEquals(new byte[]{4}, api.downloadRc("url" + id, "font").getData().getData());
        // The downloaded file name is the resource number plus the extension of its stored name,
        // for example img+id+".png".
        assertEquals("img" + id + ".png", api.downloadRc("img" + id, null).getData().getFileName());
        // Keys with "../", angle brackets or a quote are refused with a fixed message. The key is
        // passed as the assertion message so a failure shows which key it was.
        for (String key : new String[]{"../img" + id, "<img>", "img\"" + id}) {
            assertEquals("rcKey contains illegal char.", api.downloadRc(key, null).getMessage(), key);
        }
    }

    @Test
    void downloadScptPageWithPrintPermission() {
        start(false);
        long user = RequestContext.get().getCurrUserId();
        // Only the bill form's print permission is granted here, under permId "p"+user, and not
        // cloud print management.
        PermissionServiceHelper.grant(user, BizAppServiceHelp.getAppIdByFormNum(DemoHost.BILL), DemoHost.BILL, "p" + user);
        PrintWork work = DemoHost.work("tplSP-" + user, bills("SP-" + user), "scpt");
        work.getExtParam().put("permId", "p" + user);
        String taskId = BosPrintServiceHelper.execPrint(work).getTaskId();
        var page = api.downloadRc(taskId + "_1", "scpt");
        assertTrue(page.isStatus() && new String(page.getData().getData()).contains("billno: SP-" + user), page.getMessage());
        // A page number past the task's pages is answered with error code 602.
        assertEquals("602", api.downloadRc(taskId + "_9", "scpt").getErrorCode());
        // The negated id is a user with no grants, so the same page is refused.
        RequestContext.get().setCurrUserId(-user);
        assertEquals("permission error", api.downloadRc(taskId + "_1", "scpt").getMessage());
    }

    @Test
    void refusedWithoutPermission() {
        String sn = start(false);
        // The list evaluates every call before the loop runs. Without the grant, each endpoint
        // answers 702 with "permission error", whatever its arguments.
        for (CustomApiResult<?> result : List.of(api.touchServer(sn), api.addPrinter(printers(sn, "P1")),
                api.delPrinter(new DelPrinterParam()), api.queryPrinter(sn), api.queryTask(sn),
                api.updateTaskStatus(sn, true), api.downloadRc("a2V5", "tpl"))) {
            assertEquals("702 permission error", result.getErrorCode() + " " + result.getMessage());
        }
    }
}
