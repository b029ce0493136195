/*
 * Exports two saved bills through ExportService.exportPdf as one PrintJob and reads back the text
 * written to the stream. The template is saved under a fresh UUID key, and the job lists its pks
 * with the second bill first. The assertion accepts the output only if it names that bill and not
 * the other one.
 */
package kd.bos.print.service.helper;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import kd.bos.print.api.metedata.MetadataUtil;
import kd.bos.print.example.DemoHost;
import kd.bos.print.service.dataprovider.PrintDataProvider;

/**
 * ExportService.exportPdf: the engine's first output file written to the stream.
 */
class ExportServiceTest {

    @Test
    void exportPdfWritesTheFirstBillsFile() {
        DemoHost.start();
        String id = UUID.randomUUID().toString();
        // The template's key is replaced with the UUID, so each run saves its own template and
        // does not collide with demo_tpl.
        DemoHost.saveTemplate(id, id, DemoHost.TEMPLATE.replace("\"key\":\"demo_tpl\"", "\"key\":\"" + id + "\""));
        Object pk1 = DemoHost.saveBill("E1-" + id, new Date(), "10", "A", "n", "Bolt", "3");
        Object pk2 = DemoHost.saveBill("E2-" + id, new Date(), "20", "B", "n", "Nut", "4");
        PrintJob job = new PrintJob();
        job.setFormId(DemoHost.BILL);
        job.setMetadata(MetadataUtil.getMetadata(id, "zh_CN"));
        // pk2 comes first, so "first" means first in the pk list, not first saved. Finding E2 and
        // no E1 therefore shows that the pk order decides.
        job.setPkIds(Arrays.asList(pk2, pk1));
        job.setDataProvider(new PrintDataProvider(100));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assertTrue(new ExportService("zh_CN").exportPdf(Collections.singletonList(job), out));
        String text = out.toString(StandardCharsets.UTF_8);
        // The written text is passed as the failure message, so a failing run shows what was
        // exported.
        assertTrue(text.contains("billno: E2-" + id + "\n") && !text.contains("E1-"), text);
    }
}
