/*
 * Tests BosPrintServiceImpl.formulaResolution, which takes a formula as a list of plain text
 * pieces and field maps and returns the result as a string. The type "validateFormula" only checks
 * the formula and answers with fixed sample values. The type "execute" evaluates it against the
 * values carried in the field maps. The version picks the legacy (null or "5.0") or the V6 ("6.0")
 * engine. The last test puts a formula into a saved template and reads it back from the printed
 * PDF text for both versions.
 */
package kd.bos.print.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.print.core.data.field.DateField;
import kd.bos.print.core.data.field.DecimalField;
import kd.bos.print.core.service.PrtAttach;
import kd.bos.print.example.DemoHost;

/**
 * Template formulas: BosPrintServiceImpl.formulaResolution (check and evaluate, legacy and V6) and a
 * formula text in a printed template.
 */
public class FormulaResolutionTest {

    /** A formula field item carrying its value, as the engine hands it over. */
    public static Map<String, Object> field(String ds, String bindField, String textFormat, Object value) {
        // The four keys are what formulaResolution reads from a field piece; "value" holds either
        // one field object or a list of them for entry rows.
        Map<String, Object> item = new HashMap<>();
        item.put("dataSource", ds);
        item.put("bindField", bindField);
        item.put("textFormat", textFormat);
        item.put("value", value);
        return item;
    }

    /** The entry field qty over rows of the given quantities. */
    public static Map<String, Object> qty(String... values) {
        // An entry field carries one DecimalField per row, so qty("3", "4") stands for two entry
        // rows that SUM adds up.
        List<Object> rows = new ArrayList<>();
        for (String v : values) {
            rows.add(new DecimalField(new BigDecimal(v)));
        }
        return field("demo_bill.entryentity", "qty", "Number", rows);
    }

    private static Map<String, Object> bizdate() {
        // GregorianCalendar months count from zero, so (2024, 2, 15) is 15 March 2024, and YEAR of
        // it gives "2024".
        return field("demo_bill", "bizdate", "Date", new DateField(new GregorianCalendar(2024, 2, 15).getTime()));
    }

    private static String resolve(String type, String version, Object... items) {
        // The items are copied into a growable ArrayList rather than handed over as the fixed-size
        // Arrays.asList view.
        return new BosPrintServiceImpl().formulaResolution(new ArrayList<>(Arrays.asList(items)), type, version);
    }

    @Test
    void checkLegacyGivesSampleValues() {
        DemoHost.start();
        // A check does not sum the rows: both the versioned overload and the two-argument one
        // answer with the same sample number instead of 7.
        assertEquals("2147483647", resolve("validateFormula", "5.0", "SUM(", qty("3", "4"), ")"));
        assertEquals("2147483647", new BosPrintServiceImpl().formulaResolution(
                new ArrayList<>(Arrays.asList("SUM(", qty("3", "4"), ")")), "validateFormula"));
    }

    @Test
    void checkV6GivesSampleDate() {
        DemoHost.start();
        // A V6 check of YEAR answers from a sample date whose year is 2018, not from the bill
        // date, which would give 2024.
        assertEquals("2018", resolve("validateFormula", "6.0", "YEAR(", bizdate(), ")"));
    }

    @Test
    void evaluateLegacySumsEntryRows() {
        DemoHost.start();
        // A null version takes the legacy engine, which sums the two entry rows: 3 + 4 gives "7".
        assertEquals("7", resolve("execute", null, "SUM(", qty("3", "4"), ")"));
    }

    @Test
    void evaluateV6DateAndIf() {
        DemoHost.start();
        assertEquals("2024", resolve("execute", "6.0", "YEAR(", bizdate(), ")"));
        Map<String, Object> amount = field("demo_bill", "amount", "Amount", new DecimalField(new BigDecimal("1234.5")));
        // The pieces join into IF(amount>1000,"big","small"); 1234.5 is above 1000, so the first
        // branch, "big", is returned.
        assertEquals("big", resolve("execute", "6.0", "IF(", amount, ">1000,\"big\",\"small\")"));
    }

    /** A "(" inside quotes used to keep the formula open, so the line break and SUM were lost. */
    @Test
    void printedFormulaTextWithParenInStringAndLineBreak() throws Exception {
        // DemoHost.start runs on each pass so that each version prints against a freshly started
        // host.
        for (String version : new String[]{"5.0", "6.0"}) {
            DemoHost.start();
            String no = "FRM-" + version + "-" + System.nanoTime();
            Object pk = DemoHost.saveBill(no, new java.util.Date(), "12", "Acme", "n", "Bolt", "3", "Nut", "4");
            // The replacement formula reads IF(amount>0,"(","-"), then a line break piece
            // "_enter_", then the template's own SUM( of the entry quantities; the "(" sits inside
            // quotes in the JSON string.
            String formula = "\"formulaData\":[\"IF(\",{\"dataSource\":\"demo_bill\",\"dsType\":\"Main\",\"bindField\":\"amount\","
                    + "\"textFormat\":\"Amount\"},\">0,\\\"(\\\",\\\"-\\\")\",\"_enter_\",\"SUM(\",";
            // The first replace needs the "version":"6.0" text and the second the
            // "formulaData":["SUM(", text exactly as they appear in DemoHost.TEMPLATE; if either
            // text is absent, the template is saved unchanged.
            String tpl = DemoHost.TEMPLATE.replace("\"version\":\"6.0\"", "\"version\":\"" + version + "\"")
                    .replace("\"formulaData\":[\"SUM(\",", formula);
            DemoHost.saveTemplate(no, no, tpl);
            PrtAttach attach = BosPrintServiceHelper.execPrint(DemoHost.work(no, Arrays.asList(pk), "pdf"));
            String text = DemoHost.text(attach, attach.getAttachDetail().get(0));
            // The amount 12 is above 0, so IF gives "(", the line break follows, and SUM over
            // quantities 3 and 4 prints as 7.00.
            assertTrue(text.contains("totalqty: (" + System.lineSeparator() + "7.00"), text);
        }
    }
}
