/*
 * Drives bill printing through BosPrintServiceHelper and BosPrintServiceImpl on the DemoHost
 * fixture. Each test first calls DemoHost.start. data then saves a fresh template and two bills
 * under a random id, so the tests do not see each other's rows, and the tests build PrintWork
 * objects over the primary keys it returns. The assertions pin the storage type of the results
 * (temp or attachment), the order and names of the files, the rendered text, and the exceptions
 * and print-type fallback of the error paths.
 */
package kd.bos.print.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.exception.KDBizException;
import kd.bos.print.api.FileStorageType;
import kd.bos.print.api.PrintWork;
import kd.bos.print.core.ExecuteContext;
import kd.bos.print.core.exception.PrintException;
import kd.bos.print.core.execute.qrender.CPaper;
import kd.bos.print.core.plugin.IPrintPlugin;
import kd.bos.print.core.plugin.event.AfterLoadDataEvent;
import kd.bos.print.core.plugin.event.BeforeLoadDataEvent;
import kd.bos.print.core.plugin.event.CustomDataLoadEvent;
import kd.bos.print.core.service.PrtAttach;
import kd.bos.print.example.DemoHost;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.session.SystemPropertyUtils;

/**
 * Bill printing end to end: execPrint and doPrint, doPreview, getPrintExecRes, exportPdf, stopPrint
 * and their error paths, over the demo template and two bills.
 */
class BillPrintTest {

    /**
     * Set by data and read by prepared and the tests; JUnit creates a new instance per test by
     * default, so each test sets them again.
     */
    private String tpl;
    private String first;
    private String second;

    /** Saves the demo template (with the given extra JSON) and bills first, second; returns their pks. */
    private List<Object> data(String extra) {
        // The random id serves as template id, number and key, so repeated runs never collide.
        String id = UUID.randomUUID().toString();
        tpl = id;
        first = "B1-" + id;
        second = "B2-" + id;
        // The demo key is replaced by the id, and extra is inserted right after it inside the
        // template JSON, so an extra that starts with a comma adds a property.
        DemoHost.saveTemplate(id, id, DemoHost.TEMPLATE.replace("\"key\":\"demo_tpl\"", "\"key\":\"" + id + "\"" + extra));
        Object pk1 = DemoHost.saveBill(first, new Date(), "10", "A", "n", "Bolt", "3");
        Object pk2 = DemoHost.saveBill(second, new Date(), "20", "B", "n", "Nut", "4");
        // The second bill's pk comes first, so the tests can check that the output follows the pk
        // list rather than the save order.
        return Arrays.asList(pk2, pk1);
    }

    /** A work whose tasks carry the form id, as the helper prepares them for the service. */
    private PrintWork prepared(List<Object> pks) {
        PrintWork work = DemoHost.work(tpl, pks, "pdf");
        // Only the first task of the list gets the form id; doPreview and exportPdf are called
        // with this prepared work.
        work.getTaskList().get(0).setFormId(DemoHost.BILL);
        return work;
    }

    private static String read(PrtAttach attach, int i) throws IOException {
        // Reads the text of the i-th file of the attachment through DemoHost.
        return DemoHost.text(attach, attach.getAttachDetail().get(i));
    }

    private static List<String> names(PrtAttach attach) {
        // Formats each file as seq:fileName, for example 1:B2-<id>.pdf, so one equality check
        // covers both order and names.
        return attach.getAttachDetail().stream().map(d -> d.getSeq() + ":" + d.getFileName()).collect(Collectors.toList());
    }

    @Test
    void execPrintGivesOneTemporaryFilePerBillInPkOrder() throws IOException {
        DemoHost.start();
        List<Object> pks = data("");
        PrintWork work = DemoHost.work(tpl, pks, "pdf");
        // Even with attachment storage requested, execPrint reports temp storage.
        work.setFileStorageType(FileStorageType.ATTACHMENT_FILE);
        PrtAttach attach = BosPrintServiceHelper.execPrint(work);
        assertEquals("temp", attach.getDiskType());
        // Sequence numbers start at 1 and follow the pk list: second before first.
        assertEquals(List.of("1:" + second + ".pdf", "2:" + first + ".pdf"), names(attach));
        assertTrue(read(attach, 0).contains("billno: " + second + "\n"));
        // The grid line shows the quantity 3 as 3.00.
        assertTrue(read(attach, 1).contains("billno: " + first + "\n") && read(attach, 1).contains("grid[1]: Bolt | 3.00"));
    }

    @Test
    void doPrintKeepsAttachmentUnlessTheWorkNamesAStorage() throws IOException {
        DemoHost.start();
        List<Object> pks = data("");
        // A work that names no storage type gives attachment storage from doPrint.
        PrtAttach attach = BosPrintServiceHelper.doPrint(DemoHost.work(tpl, pks, "pdf"));
        assertEquals("attachment", attach.getDiskType());
        assertEquals(2, attach.getAttachDetail().size());
        assertTrue(read(attach, 0).contains("billno: " + second));
        PrintWork temp = DemoHost.work(tpl, pks, "pdf");
        // Naming TEMP_FILE explicitly moves doPrint's output to temporary storage.
        temp.setFileStorageType(FileStorageType.TEMP_FILE);
        assertEquals("temp", BosPrintServiceHelper.doPrint(temp).getDiskType());
    }

    @Test
    void doPreviewGivesTheFirstFileUnderTheDomainOrNothing() {
        DemoHost.start();
        List<Object> pks = data("");
        // Tenant properties for demo: the context url that the preview link is built on, and file
        // storage switched on; the finally block clears both so later tests see neither.
        SystemPropertyUtils.setProptyByTenant("domain.contextUrl", "demo", "http://host/ctx/");
        SystemPropertyUtils.setProptyByTenant("PrintUseFileStorage", "demo", "true");
        try {
            String url = new BosPrintServiceImpl().doPreview(prepared(pks));
            // The preview's files are found by the task id that the execution context still holds
            // after doPreview returns.
            PrtAttach attach = BosPrintServiceHelper.getPrtAttach(ExecuteContext.get().getTaskId());
            assertEquals("attachment", attach.getDiskType());
            // The url is the context url followed directly by the first file's path, with no
            // separator added.
            assertEquals("http://host/ctx/" + attach.getAttachDetail().get(0).getFilePath(), url);
            DemoHost.start();
            // A pk that matches no bill, -1, gives an empty string rather than an error.
            assertEquals("", new BosPrintServiceImpl().doPreview(prepared(Collections.singletonList(-1L))));
        } finally {
            SystemPropertyUtils.setProptyByTenant("domain.contextUrl", "demo", null);
            SystemPropertyUtils.setProptyByTenant("PrintUseFileStorage", "demo", null);
        }
    }

    @Test
    void getPrintExecResGivesThePagesAndKeepsNoAttachment() {
        DemoHost.start();
        List<Object> pks = data("");
        PrintWork work = DemoHost.work(tpl, pks, "pdf");
        work.setFileStorageType(FileStorageType.ATTACHMENT_FILE);
        List<CPaper> pages = BosPrintServiceHelper.getPrintExecRes(work);
        // One page per bill, in pk order, each carrying its own pk.
        assertEquals(pks, pages.stream().map(CPaper::getPkId).collect(Collectors.toList()));
        assertTrue(pages.get(1).getText().contains("billno: " + first));
        // The page's task holds temp files even though the work asked for attachments.
        assertEquals("temp", BosPrintServiceHelper.getPrtAttach(pages.get(0).getTaskId()).getDiskType());
    }

    @Test
    void exportPdfGivesTheFirstFileInTheGivenLanguage() {
        DemoHost.start();
        List<Object> pks = data("");
        // Passes a copy of the prepared task list; only the first file comes back as bytes.
        byte[] pdf = new BosPrintServiceImpl().exportPdf(new ArrayList<>(prepared(pks).getTaskList()), "en_US");
        String text = new String(pdf, StandardCharsets.UTF_8);
        // The first line shows the template name in en_US.
        assertTrue(text.startsWith("template: Demo bill\n"), text);
        // The second bill is first in pk order, so only its text appears and the first bill's
        // number must be absent.
        assertTrue(text.contains("billno: " + second) && !text.contains(first), text);
    }

    /** Stops the running task while its first bill loads. */
    public static class StopPlugin implements IPrintPlugin {
        @Override
        public void beforeLoadData(BeforeLoadDataEvent evt) {
        }

        @Override
        public void afterLoadData(AfterLoadDataEvent evt) {
            // Stops the task that is currently running, once the first bill's data has loaded.
            new BosPrintServiceImpl().stopPrint(ExecuteContext.get().getTaskId());
        }

        @Override
        public void loadCustomData(CustomDataLoadEvent evt) {
        }
    }

    @Test
    void stopPrintEndsTheTaskBeforeItsNextBill() {
        DemoHost.start();
        // The plugins property holds a JSON array as an escaped string that names StopPlugin by
        // its class name.
        List<Object> pks = data(",\"plugins\":\"[{\\\"className\\\":\\\"" + StopPlugin.class.getName() + "\\\"}]\"");
        PrtAttach attach = BosPrintServiceHelper.execPrint(DemoHost.work(tpl, pks, "pdf"));
        // Only the second bill, which is first in pk order, was printed before the stop took
        // effect.
        assertEquals(List.of("1:" + second + ".pdf"), names(attach));
        // A finished task is ignored.
        new BosPrintServiceImpl().stopPrint(attach.getTaskId());
    }

    @Test
    void errorPaths() {
        DemoHost.start();
        List<Object> pks = data("");
        // A template id that does not exist fails with a PrintException of code 4.
        PrintException unknown = assertThrows(PrintException.class,
                () -> BosPrintServiceHelper.execPrint(DemoHost.work("no-" + tpl, pks, "pdf")));
        assertEquals("4", unknown.getCode());
        // Both execPrint and doPrint refuse the client print type with a KDBizException.
        assertThrows(KDBizException.class, () -> BosPrintServiceHelper.execPrint(DemoHost.work(tpl, pks, "client")));
        assertThrows(KDBizException.class, () -> BosPrintServiceHelper.doPrint(DemoHost.work(tpl, pks, "client")));
        // An unlisted print type of the caller gives way to the form's model type in bos_formmeta.
        PrintWork work = DemoHost.work(tpl, pks, "pdf");
        work.getTaskList().get(0).setPrintType("unlisted");
        // The work still prints both bills, and the task's print type is rewritten in place.
        assertEquals(2, BosPrintServiceHelper.execPrint(work).getAttachDetail().size());
        assertEquals("billForm", work.getTaskList().get(0).getPrintType());
        // A form whose model type maps to no listed print type cancels the print.
        EntityMetadataCache.register(new MainEntityType("i3_mobile"));
        DynamicObject formMeta = BusinessDataServiceHelper.newDynamicObject("bos_formmeta");
        formMeta.set("number", "i3_mobile");
        formMeta.set("modeltype", "MobileFormModel");
        SaveServiceHelper.save(new DynamicObject[]{formMeta});
        // Replacing the first character of the id with m gives a new template id, bound to
        // i3_mobile instead of demo_bill.
        DemoHost.saveTemplate("m" + tpl.substring(1), "m" + tpl.substring(1), DemoHost.TEMPLATE.replace("\"formId\":\"demo_bill\"", "\"formId\":\"i3_mobile\""));
        KDBizException cancelled = assertThrows(KDBizException.class,
                () -> BosPrintServiceHelper.execPrint(DemoHost.work("m" + tpl.substring(1), pks, "pdf")));
        // The cancellation message mentions printType.
        assertTrue(cancelled.getMessage().contains("printType"));
    }
}
