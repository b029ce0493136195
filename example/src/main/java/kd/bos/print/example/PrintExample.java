/*
 * Runs the whole flow once: register, save two bills and the template, print both bills with that
 * template to pdf, and print the name and text of each output file.
 */
package kd.bos.print.example;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import kd.bos.print.core.service.PrtAttach;
import kd.bos.print.service.BosPrintServiceHelper;

/**
 * The start: does the host's part (context, a bill entity, two bills, one template), prints both
 * bills through BosPrintServiceHelper.execPrint and shows each output file.
 */
public final class PrintExample {

    private PrintExample() {
    }

    /**
     * Runs the example.
     */
    public static void main(String[] args) throws Exception {
        DemoHost.start();
        // The trailing arguments are (material, qty) pairs, so each bill gets two entry rows.
        Object first = DemoHost.saveBill("SO-001", new Date(), "1234.5", "Acme", "第一单", "Bolt", "3", "Nut", "4");
        Object second = DemoHost.saveBill("SO-002", new Date(), "88", "Globex", "第二单", "Gear", "1.5", "Shaft", "2");
        // The id and number both match the "key" inside TEMPLATE and the tplId passed to work
        // below.
        DemoHost.saveTemplate("demo_tpl", "demo_tpl", DemoHost.TEMPLATE);

        List<Object> pkIds = Arrays.asList(first, second);
        PrtAttach attach = BosPrintServiceHelper.execPrint(DemoHost.work("demo_tpl", pkIds, "pdf"));
        // execPrint returns a single PrtAttach, with one detail for each output file.
        for (PrtAttach.AttachDetail detail : attach.getAttachDetail()) {
            System.out.println("=== " + detail.getFileName());
            System.out.println(DemoHost.text(attach, detail));
        }
    }
}
