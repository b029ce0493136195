/*
 * Saves one template and one bill, then sends them to the cloud printer through
 * BosPrintServiceHelper.doPrintDirect and to the client through BosPrintServiceImpl.doPrint. Both
 * calls must fail with a KDBizException whose message is the one
 * PrintClientUtil.checkCloudPrintLicense returns. The saved data means the refusal can come only
 * from the licence check, not from a missing template or bill.
 */
package kd.bos.print.service;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.exception.KDBizException;
import kd.bos.print.example.DemoHost;
import kd.bos.print.service.util.PrintClientUtil;

/**
 * Cloud printing asks the licence first; the stand-in holds none, so both ways in are refused
 * with its message before any printer is looked up.
 */
class CloudPrintLicenceTest {

    @Test
    void directPrintAndClientExportAreRefusedWithoutLicence() {
        DemoHost.start();
        // The nanoTime suffix keeps this template id apart from templates saved by other runs
        // against the same host.
        String tpl = "lic" + System.nanoTime();
        DemoHost.saveTemplate(tpl, tpl, DemoHost.TEMPLATE);
        List<Object> pks = List.of(DemoHost.saveBill(tpl, new Date(), "1", "Acme", "x", "Bolt", "1"));
        // The expected text is read from the licence check itself, so the assertions hold whatever
        // wording that check gives.
        String refusal = PrintClientUtil.checkCloudPrintLicense().getMsg();
        // The direct path is asked for "pdf" output and the doPrint path for "client" output, so
        // each entry point is exercised on its own kind of work.
        assertEquals(refusal, assertThrows(KDBizException.class,
                () -> BosPrintServiceHelper.doPrintDirect("404", DemoHost.work(tpl, pks, "pdf"))).getMessage());
        assertEquals(refusal, assertThrows(KDBizException.class,
                () -> new BosPrintServiceImpl().doPrint(null, DemoHost.work(tpl, pks, "client"))).getMessage());
    }
}
