/*
 * Prints bills through BosPrintServiceHelper.execPrint and asserts on the text of the output. Each
 * test covers one data source branch: related (Ref) base data joined to the bill, the attachment
 * panel, workflow comments, a plug-in's custom data, merged and filtered entry grids, and a report
 * view opened in the session. The helpers at the bottom build template JSON, save it under a
 * unique id, build a PrintWork for the bill pks, print it and join the text of every output file.
 * The static Plugin class is loaded by class name from the custom data template.
 */
package kd.bos.print.service.dataprovider;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Date;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.TextProp;
import kd.bos.entity.report.FilterItemInfo;
import kd.bos.exception.KDBizException;
import kd.bos.form.FormShowParameter;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.metadata.form.control.AttachmentPanelAp;
import kd.bos.mvc.SessionManager;
import kd.bos.mvc.report.ReportListModel;
import kd.bos.mvc.report.ReportView;
import kd.bos.print.api.PrintWork;
import kd.bos.print.core.ExecuteContext;
import kd.bos.print.core.data.DataRowSet;
import kd.bos.print.core.data.field.TextField;
import kd.bos.print.core.plugin.IPrintPlugin;
import kd.bos.print.core.plugin.event.AfterLoadDataEvent;
import kd.bos.print.core.plugin.event.BeforeLoadDataEvent;
import kd.bos.print.core.plugin.event.CustomDataLoadEvent;
import kd.bos.print.core.service.PrtAttach;
import kd.bos.print.example.DemoHost;
import kd.bos.print.service.BosPrintServiceHelper;
import kd.bos.service.ServiceFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.servicehelper.user.UserConfigServiceHelper;
import kd.bos.workflow.api.IWorkflowService;
import kd.bos.workflow.api.WorkflowCommentService;

/**
 * The data source branches of a bill print, each through BosPrintServiceHelper.execPrint.
 */
class BillDataPrintTest {

    /**
     * The entry data source of DemoHost's bill; the grids in the merge test bind to it.
     */
    private static final String E = "demo_bill.entryentity";

    @Test
    void refRowsJoinOnABaseDataIdOrAnEntryFieldInPkOrder() throws Exception {
        DemoHost.start();
        String n = "P" + System.nanoTime();
        Object pk = refBill(n);
        // refBill saves price rows n1, n2, nX and n3; a Head2Head join on customer keeps the three
        // rows of this bill's customer and leaves out nX, which belongs to the other bill's
        // customer. They print as n3, n2, n1.
        String out = print(refTpl("Head2Head", "customer", "customer"), pk);
        assertTrue(out.endsWith("prices[1]: " + n + "3\nprices[2]: " + n + "2\nprices[3]: " + n + "1\n"), out);
        // An Entry2Head join matches each entry material against the price name; the entry holds
        // materials n1 and n3, so only those two price rows print, n3 first.
        out = print(refTpl("Entry2Head", "entryentity.material", "name"), pk);
        assertTrue(out.endsWith("prices[1]: " + n + "3\nprices[2]: " + n + "1\n"), out);
    }

    @Test
    void refCountLimitAllowsUpToTheLimitAndRefusesMore() throws Exception {
        DemoHost.start();
        Object pk = refBill("L");
        String tpl = refTpl("Head2Head", "customer", "customer");
        // The Head2Head join finds three price rows; a limit of 3 lets all three print.
        assertTrue(print(work(tpl, 3, pk)).contains("prices[3]"));
        // With a limit of 2 the same three rows are more than allowed, so the print fails with the
        // message that names that limit.
        KDBizException e = assertThrows(KDBizException.class, () -> print(work(tpl, 2, pk)));
        assertEquals("关联数据已超过2条，请检查模板关联条件。", e.getMessage());
    }

    @Test
    void attachmentNamesPrintInThePanelsSortOrder() throws Exception {
        DemoHost.start();
        MainEntityType att = new MainEntityType("bos_attachment");
        // The bos_attachment entity is registered here with just the columns the attachment query
        // reads, so saving rows into it works in this test.
        for (String f : "fbilltype,finterid,fattachmentpanel,fattachmentname,fcreatetime,fattachmentsize,dragseq".split(",")) {
            att.addProperty(new DynamicProperty(f));
        }
        EntityMetadataCache.register(att);
        FormMetadata form = new FormMetadata("i4b_form", "demo_bill");
        AttachmentPanelAp panel = new AttachmentPanelAp();
        panel.setKey("panel");
        // The panel sorts by file name in ascending order; this is what puts the names saved as b,
        // a, c into the order a, b, c.
        panel.setSortField("fileName");
        panel.setSortType("ASC");
        form.getItems().add(panel);
        MetadataDao.register(form);
        Object pk = bill("A", "Bolt", "1");
        for (String name : new String[]{"b.pdf", "a.pdf", "c.pdf"}) {
            // Each row ties a file to the bill through its form id, the bill pk and the panel key;
            // all three must match for the file to print.
            save(att, "fbilltype", "demo_bill", "finterid", pk.toString(), "fattachmentpanel", "panel", "fattachmentname", name);
        }
        String tpl = tpl("att", "demo_bill", "", text("files", "demo_bill.attach", "Attach", "panel"));
        String out = print(tpl, pk);
        // All file names of the panel print in one text field, one per line, sorted by the panel's
        // setting rather than by the order they were saved in.
        assertTrue(out.contains("files: a.pdf\nb.pdf\nc.pdf\n"), out);
    }

    @Test
    void workflowLineAndActivityPrintTheHostsComments() throws Exception {
        DemoHost.start();
        Object pk = bill("W", "Bolt", "1");
        WorkflowCommentService wf = (WorkflowCommentService) ServiceFactory.getService(IWorkflowService.class);
        // The workflow service is cast to its WorkflowCommentService implementation so that
        // comments can be added; each comment is tied to the bill pk and to an activity key, A or
        // B.
        wf.addComment(pk.toString(), Map.of("bizIdentifyKey", "A", "user", "Ann", "comment", "ok"));
        wf.addComment(pk.toString(), Map.of("bizIdentifyKey", "B", "user", "Bob", "comment", "fine"));
        wf.addComment(pk.toString(), Map.of("bizIdentifyKey", "A", "user", "Amy", "comment", "yes"));
        // The ApproveLine grid gets one row per comment. The ApproveActivity grid binds "A.user"
        // and "B.user", which are columns of activity keys.
        String tpl = tpl("wf", "demo_bill", "", grid("line", "wfline", "ApproveLine", "", "user", "comment"),
                grid("act", "wfact", "ApproveActivity", "", "A.user", "B.user"));
        String out = print(tpl, pk);
        // Line rows keep the order in which the comments were added, whatever their activity.
        assertTrue(out.contains("line[1]: Ann | ok\nline[2]: Bob | fine\nline[3]: Amy | yes\n"), out);
        // Activity rows put the i-th comment of each key side by side: A has Ann and Amy, B only
        // Bob, so row 2 leaves the B cell empty.
        assertTrue(out.contains("act[1]: Ann | Bob\nact[2]: Amy | \n"), out);
    }

    @Test
    void customDataComesFromThePluginWhichAlsoSeesLoadEvents() throws Exception {
        DemoHost.start();
        Object pk = bill("C", "Bolt", "1");
        // The plugins entry names the Plugin class below by its class name; the two Custom sources
        // cus1 and cus2 each take a different plug-in path.
        String tpl = tpl("cus", "demo_bill", "\"plugins\":[{\"className\":\"" + Plugin.class.getName() + "\"}],",
                text("no", "demo_bill", "Main", "billno"), text("c1", "cus1", "Custom", "k"), text("c2", "cus2", "Custom", "k"));
        String out = print(tpl, pk);
        // The bill number ends in "!" because afterLoadData rewrites it. cus1 comes from
        // loadCustomData with the bill pk. cus2 keeps the "given" row set in beforeLoadData, which
        // also cancelled its load.
        assertTrue(out.contains("!\nc1: cus1 of " + pk + "\nc2: given\n"), out);
        // A page count that fails (the plug-in refuses it) leaves the print itself as it was.
        PrintWork work = work(tpl, 0, pk);
        // Page numbering with calculateTotalPage makes the engine count pages, and during that
        // count Plugin.loadCustomData throws; the assertion requires the printed text to be the
        // same as before.
        work.setPageNumType("1");
        work.getExtParam().put("calculateTotalPage", "true");
        assertEquals(out, print(work));
    }

    @Test
    void mergedGridKeepsPkOrderAndGridsSortAndFilterTheirRows() throws Exception {
        DemoHost.start();
        Object b1 = bill("M1", "Bolt", "3", "Nut", "1");
        Object b2 = bill("M2", "Gear", "2", "Pin", "0.5");
        // Grid m merges the entry rows of all bills. Grid s sorts by qty descending and keeps only
        // rows whose qty is above 1; the filter is JSON held inside a string, so its quotes are
        // escaped twice.
        String tpl = tpl("mrg", "demo_bill", "", grid("m", E, "Entry", ",\"mergePrint\":true", "material"),
                grid("s", E, "Entry", ",\"sortSettings\":[{\"dataSource\":\"" + E + "\",\"bindField\":\"qty\",\"orderBy\":\"desc\"}],"
                        + "\"filterSettingValue\":\"[{\\\"bindField\\\":\\\"qty\\\",\\\"compareType\\\":\\\">\\\",\\\"value\\\":\\\"1\\\"}]\"", "material", "qty"));
        // The pks are passed as b2 then b1, so the merged grid lists b2's rows Gear and Pin before
        // b1's Bolt and Nut.
        String out = print(tpl, b2, b1);
        // Of the quantities 3, 1, 2 and 0.5, the filter keeps 3 and 2, and the descending sort
        // prints Bolt 3.00 before Gear 2.00.
        assertTrue(out.contains("m[1]: Gear\nm[2]: Pin\nm[3]: Bolt\nm[4]: Nut\ns[1]: Bolt | 3.00\ns[2]: Gear | 2.00\n"), out);
    }

    @Test
    void reportPrintsTheOpenViewsRowsWithFilterValuesInTheHead() throws Exception {
        DemoHost.start();
        MainEntityType rpt = new MainEntityType("i4b_rpt");
        rpt.addProperty(new TextProp("org"));
        rpt.addProperty(new TextProp("item"));
        EntityMetadataCache.register(rpt);
        ReportListModel model = new ReportListModel(rpt);
        for (String item : new String[]{"x", "y", "z"}) {
            DynamicObject row = new DynamicObject(rpt);
            row.set("item", item);
            model.addRow(row);
        }
        // Selects the row at index 1, which is "y"; it matters only when the print setting asks
        // for selected entries.
        model.selectRows(1);
        // The filter value org = HQ is what fills the head field org, since the report rows
        // themselves never set org.
        model.getReportQueryParam().getFilter().getFilterItems().add(new FilterItemInfo("org", "HQ"));
        FormShowParameter show = new FormShowParameter();
        show.getFormConfig().setEntityTypeId("i4b_rpt");
        String page = "i4b_page" + System.nanoTime();
        // The report is printed from the view opened under this page id; the work finds it through
        // setPageId below.
        SessionManager.getCurrent().openView(page, new ReportView(show, model));
        // The user setting is stored under the report form id with the "_printsetting" suffix;
        // with selectentry false every row prints: x, y, z.
        UserConfigServiceHelper.setSetting(1L, "i4b_rpt_printsetting", "{\"selectentry\":false}");
        String tpl = tpl("rpt", "i4b_rpt", "", text("org", "i4b_rpt", "Main", "org"), grid("g", "i4b_rpt.rows", "Entry", "", "item"));
        PrintWork work = work(tpl, 0);
        work.setPageId(page);
        assertTrue(print(work).contains("org: HQ\ng[1]: x\ng[2]: y\ng[3]: z\n"));
        UserConfigServiceHelper.setSetting(1L, "i4b_rpt_printsetting", "{\"selectentry\":true}");
        work = work(tpl, 0);
        work.setPageId(page);
        // With selectentry true only the selected row y prints, and it is the last thing in the
        // output.
        assertTrue(print(work).endsWith("org: HQ\ng[1]: y\n"));
    }

    /** Print plug-in of the custom data test: rows for custom sources, a cancelled load, a changed head. */
    public static class Plugin implements IPrintPlugin {
        @Override
        public void beforeLoadData(BeforeLoadDataEvent evt) {
            // For cus2 the plug-in cancels the engine's load and supplies the row itself, so
            // loadCustomData does not supply that source's row.
            if ("cus2".equals(evt.getDataSource().getDsName())) {
                evt.setCancleLoadData(true);
                evt.getDataRowSets().add(row("given"));
            }
        }

        @Override
        public void afterLoadData(AfterLoadDataEvent evt) {
            for (DataRowSet r : evt.getDataRowSets()) {
                // afterLoadData runs over every loaded row set; only rows that have a billno field
                // are changed, which leaves the custom rows untouched.
                if (r.getField("billno") != null) {
                    r.put("billno", new TextField(r.getField("billno") + "!"));
                }
            }
        }

        @Override
        public void loadCustomData(CustomDataLoadEvent evt) {
            // Refusing the page count lets the test check that a failing count does not change the
            // printed result.
            if (ExecuteContext.get().isCalculateTotalPage()) {
                throw new IllegalStateException("No page count");
            }
            // Each custom row names its source and the bill pk, so the output shows which bill the
            // row was loaded for.
            evt.getCustomDataRows().add(row(evt.getDataSource().getDsName() + " of " + evt.getDataSource().getPkId()));
        }

        private static DataRowSet row(String k) {
            DataRowSet r = new DataRowSet();
            r.put("k", new TextField(k));
            return r;
        }
    }

    private static Object bill(String no, String... materialQty) {
        // The nanoTime suffix keeps bill numbers unique across tests; materialQty is passed on as
        // pairs of material and quantity.
        return DemoHost.saveBill(no + System.nanoTime(), new Date(), "1", no + "Co", no, materialQty);
    }

    /** A bill with entry materials n1, n3 whose customer has related rows n1, n2, n3 (another's row among them). */
    private static Object refBill(String n) {
        // i4b_price is a base data type with a name and a customer reference, so it can be joined
        // either on the customer or on the entry's material name.
        BasedataEntityType price = new BasedataEntityType("i4b_price");
        price.addProperty(new TextProp("name"));
        price.addProperty(new BasedataProp("customer", "bd_customer"));
        EntityMetadataCache.register(price);
        Object pk = bill("R", n + 1, "1", n + 3, "1");
        Object other = bill("R", "Nut", "1");
        for (String s : new String[]{"1", "2", "X", "3"}) {
            // The rows n1, n2 and n3 take this bill's customer and the row nX takes the other
            // bill's customer, so a customer join must leave nX out.
            save(price, "name", n + s, "customer", load("X".equals(s) ? other : pk).get("customer"));
        }
        return pk;
    }

    private static String refTpl(String type, String mainField, String refField) {
        // The union field pair is JSON nested in a string, hence the escaped quotes:
        // mainunionfield is the bill side of the join and importunionfield the price side.
        return tpl("ref", "demo_bill", "\"refDs\":[{\"formId\":\"i4b_price\",\"reftype\":\"" + type + "\",\"unionfield\":\"{"
                + "\\\"mainunionfield\\\":\\\"" + mainField + "\\\",\\\"importunionfield\\\":\\\"" + refField + "\\\"}\"}],",
                grid("prices", "i4b_price", "Ref", "", "name"));
    }

    private static DynamicObject load(Object pk) {
        // Reads the bill back through the cache, so the saved customer reference can be copied
        // onto the price rows.
        return BusinessDataServiceHelper.loadSingleFromCache(pk, EntityMetadataCache.getDataEntityType(DemoHost.BILL));
    }

    private static void save(MainEntityType type, Object... kv) {
        DynamicObject obj = new DynamicObject(type);
        // The arguments alternate property name and value; an odd count would fail on kv[i + 1].
        for (int i = 0; i < kv.length; i += 2) {
            obj.set((String) kv[i], kv[i + 1]);
        }
        SaveServiceHelper.save(new DynamicObject[]{obj});
    }

    private static PrintWork work(String tpl, int refLimit, Object... pks) {
        PrintWork work = DemoHost.work(tpl, Arrays.asList(pks), "pdf");
        // A limit of 0 leaves PrintRefQueryCount unset, so the print runs under whatever limit the
        // engine applies by default.
        if (refLimit > 0) {
            work.getExtParam().put("PrintRefQueryCount", String.valueOf(refLimit));
        }
        return work;
    }

    private static String print(String tpl, Object... pks) throws Exception {
        return print(work(tpl, 0, pks));
    }

    /** Prints the work and returns the text of every output file. */
    private static String print(PrintWork work) throws Exception {
        PrtAttach attach = BosPrintServiceHelper.execPrint(work);
        StringBuilder out = new StringBuilder();
        // A work may yield several output files; their texts are joined in order so that the
        // assertions see the whole print.
        for (PrtAttach.AttachDetail d : attach.getAttachDetail()) {
            out.append(DemoHost.text(attach, d));
        }
        return out.toString();
    }

    /** Saves a template of the controls and returns its id. */
    private static String tpl(String key, String formId, String extra, String... controls) {
        // The id gets a nanoTime suffix so repeated runs never reuse a template, while the name
        // keeps the plain key.
        String k = key + System.nanoTime();
        // Every template is version 6.0 on an A4 paper with id "p"; controls refer to that id as
        // their parent, and extra is spliced in before the paper, so it must end with a comma.
        DemoHost.saveTemplate(k, k, "{\"key\":\"" + k + "\",\"name\":{\"zh_CN\":\"" + key + "\"},\"formId\":\"" + formId + "\",\"type\":\"B\",\"version\":\"6.0\","
                + extra + "\"paper\":{\"id\":\"p\",\"type\":\"Paper\",\"paperType\":\"A4\",\"width\":210,\"height\":297},\"pages\":[["
                + String.join(",", controls) + "]]}");
        return k;
    }

    private static String text(String key, String ds, String dsType, String field) {
        // %1$s reuses the first argument, so the control's id and key are the same string.
        return String.format("{\"id\":\"%s\",\"key\":\"%1$s\",\"type\":\"Text\",\"parentId\":\"p\",\"dataSource\":\"%s\","
                + "\"dsType\":\"%s\",\"bindField\":\"%s\"}", key, ds, dsType, field);
    }

    /** A data grid of one data row whose cells bind the fields. */
    private static String grid(String key, String ds, String dsType, String props, String... fields) {
        // The grid and its one data row share the data source; the row id is the grid key plus
        // "_r", and props is added to the grid itself, so it must start with a comma when it is
        // not empty.
        StringBuilder sb = new StringBuilder(String.format("{\"id\":\"%s\",\"key\":\"%1$s\",\"type\":\"DataGrid\",\"parentId\":\"p\","
                + "\"dataSource\":\"%s\"%s},{\"id\":\"%1$s_r\",\"type\":\"LayoutGridRow\",\"parentId\":\"%1$s\",\"rowType\":\"Data\","
                + "\"dataSource\":\"%2$s\",\"dsType\":\"%s\"}", key, ds, props, dsType));
        for (String f : fields) {
            // Each cell's id is the grid key plus the field name, it sits in the "_r" row, and the
            // field name is bound as the cell's field.
            sb.append(String.format(",{\"id\":\"%s_%s\",\"type\":\"LayoutGridCell\",\"parentId\":\"%1$s_r\",\"rowId\":\"%1$s_r\","
                    + "\"dataSource\":\"%s\",\"dsType\":\"%s\",\"bindField\":\"%2$s\"}", key, f, ds, dsType));
        }
        return sb.toString();
    }
}
