/*
 * Supplies the host side that a print run reads from. start fixes a request context on the calling
 * thread and, the first time, registers the currency, customer, bill and form-meta entity types.
 * saveBill and saveBasedata then persist bills and their base data through SaveServiceHelper, and
 * saveTemplate inserts template JSON into t_svc_printmeta. work builds the PrintWork handed to
 * execPrint, and text reads one output file back. start must run before saveBill, because saveBill
 * builds objects of the static bill type, which stays null until registration has finished.
 */
package kd.bos.print.example;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.AmountProp;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.MuliLangTextProp;
import kd.bos.entity.property.TextProp;
import kd.bos.print.api.PrintTask;
import kd.bos.print.api.PrintWork;
import kd.bos.print.core.ExecuteContext;
import kd.bos.print.core.service.PrtAttach;
import kd.bos.print.service.BosPrintServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * Does the host's part for the example and the tests: a request context, a bill entity with its
 * base data, saved bills and print templates.
 */
public final class DemoHost {

    /** The demo bill's form id. */
    public static final String BILL = "demo_bill";

    /** The demo template: texts bound to head fields, a formula text and a grid over the entry. */
    public static final String TEMPLATE = """
        {"key":"demo_tpl","name":{"zh_CN":"演示单据","en_US":"Demo bill"},"formId":"demo_bill","type":"B","version":"6.0",
         "paper":{"id":"p1","type":"Paper","paperType":"A4","width":210,"height":297,"fileName":[{"bindField":"billno"}]},
         "pages":[[
          {"id":"t1","key":"billno","type":"Text","parentId":"p1","dataSource":"demo_bill","dsType":"Main","bindField":"billno"},
          {"id":"t2","key":"bizdate","type":"Text","parentId":"p1","dataSource":"demo_bill","dsType":"Main","bindField":"bizdate"},
          {"id":"t3","key":"amount","type":"Text","parentId":"p1","dataSource":"demo_bill","dsType":"Main","bindField":"amount"},
          {"id":"t4","key":"customer","type":"Text","parentId":"p1","dataSource":"demo_bill","dsType":"Main","bindField":"customer.name"},
          {"id":"t5","key":"name","type":"Text","parentId":"p1","dataSource":"demo_bill","dsType":"Main","bindField":"name"},
          {"id":"t6","key":"totalqty","type":"Text","parentId":"p1","dsType":"Formula",
           "formulaData":["SUM(",{"dataSource":"demo_bill.entryentity","dsType":"Entry","bindField":"qty"},")"]},
          {"id":"g1","key":"grid","type":"DataGrid","parentId":"p1","dataSource":"demo_bill.entryentity"},
          {"id":"r1","type":"LayoutGridRow","parentId":"g1","rowType":"Head"},
          {"id":"c1","type":"LayoutGridCell","parentId":"r1","rowId":"r1","bindText":{"zh_CN":"物料","en_US":"Material"}},
          {"id":"c2","type":"LayoutGridCell","parentId":"r1","rowId":"r1","bindText":{"zh_CN":"数量","en_US":"Quantity"}},
          {"id":"r2","type":"LayoutGridRow","parentId":"g1","rowType":"Data","dataSource":"demo_bill.entryentity","dsType":"Entry"},
          {"id":"c3","type":"LayoutGridCell","parentId":"r2","rowId":"r2","dataSource":"demo_bill.entryentity","dsType":"Entry","bindField":"material"},
          {"id":"c4","type":"LayoutGridCell","parentId":"r2","rowId":"r2","dataSource":"demo_bill.entryentity","dsType":"Entry","bindField":"qty"}
         ]]}
        """;

    /**
     * Assigned as the last step of start, so a non-null value means every registration went
     * through; if a registration throws first, it stays null and the next start registers again.
     */
    private static BillEntityType bill;

    private DemoHost() {
    }

    /**
     * Begins a request on this thread (a new request context, an empty engine context) and, once,
     * registers the apps, the bill entity, its base data and its form's model type.
     */
    public static synchronized void start() {
        // Runs on every call, also after registration, so each start drops engine state left on
        // this thread by an earlier request.
        ExecuteContext.remove();
        RequestContext ctx = new RequestContext();
        ctx.setTenantId("demo");
        ctx.setAccountId("demo");
        ctx.setCurrUserId(1L);
        ctx.setUserName("demo");
        RequestContext.set(ctx);
        // The context above is renewed on every call, but the metadata is registered once; start
        // is synchronized, so two threads cannot both see null here and register twice.
        if (bill != null) {
            return;
        }
        AppMetadataCache.deploy("svc-print", "svc-print");
        // Both base data types carry number and name, because saveBasedata sets exactly those two
        // on whatever entity it is given.
        BasedataEntityType currency = new BasedataEntityType("bd_currency");
        currency.addProperty(new TextProp("number"));
        currency.addProperty(new TextProp("name"));
        currency.addProperty(new TextProp("sign"));
        currency.addProperty(new DecimalProp("amtprecision", 0, null));
        currency.addProperty(new DecimalProp("priceprecision", 0, null));
        EntityMetadataCache.register(currency);
        BasedataEntityType customer = new BasedataEntityType("bd_customer");
        customer.addProperty(new TextProp("number"));
        customer.addProperty(new TextProp("name"));
        EntityMetadataCache.register(customer);

        BillEntityType type = new BillEntityType(BILL);
        type.addProperty(new TextProp("billno"));
        type.addProperty(new DateProp("bizdate"));
        type.addProperty(new BasedataProp("currency", "bd_currency"));
        // The third argument names the "currency" base data property added just above; saveBill
        // gives that currency an amtprecision of 2.
        type.addProperty(new AmountProp("amount", 2, "currency"));
        type.addProperty(new BasedataProp("customer", "bd_customer"));
        type.addProperty(new MuliLangTextProp("name"));
        EntryType entry = new EntryType("entryentity");
        entry.addProperty(new TextProp("material"));
        entry.addProperty(new DecimalProp("qty", 2, null));
        type.addProperty(new EntryProp(entry));
        EntityMetadataCache.register(type);

        // A form record numbered demo_bill with model type BillFormModel is saved, so the bill's
        // form can be looked up by number with its model type.
        MainEntityType formMeta = new MainEntityType("bos_formmeta");
        formMeta.addProperty(new TextProp("number"));
        formMeta.addProperty(new TextProp("modeltype"));
        EntityMetadataCache.register(formMeta);
        DynamicObject billForm = new DynamicObject(formMeta);
        billForm.set("number", BILL);
        billForm.set("modeltype", "BillFormModel");
        SaveServiceHelper.save(new DynamicObject[]{billForm});
        // Set last; see the field's comment.
        bill = type;
    }

    /**
     * Saves a bill with two entry rows (material, qty) and returns its pk.
     */
    public static Object saveBill(String billNo, Date bizDate, String amount, String customerName, String name,
                                  String... materialQty) {
        // Each call saves a new currency and a new customer record, so two bills for the same
        // customer name still get two customer records.
        DynamicObject currency = saveBasedata("bd_currency", "CNY", "人民币");
        currency.set("sign", "¥");
        currency.set("amtprecision", new BigDecimal(2));
        DynamicObject customer = saveBasedata("bd_customer", customerName, customerName);
        DynamicObject obj = new DynamicObject(bill);
        obj.set("billno", billNo);
        obj.set("bizdate", bizDate);
        obj.set("currency", currency);
        // new BigDecimal throws NumberFormatException for text that is not a number; the same
        // holds for each qty below.
        obj.set("amount", new BigDecimal(amount));
        obj.set("customer", customer);
        OrmLocaleValue localeName = new OrmLocaleValue();
        localeName.put("zh_CN", name);
        obj.set("name", localeName);
        DynamicObjectCollection rows = obj.getDynamicObjectCollection("entryentity");
        // materialQty is read as (material, qty) pairs, and a trailing unpaired value is dropped:
        // ("Bolt", "3", "Nut") gives one row, since at i = 2 the test 3 < 3 fails.
        for (int i = 0; i + 1 < materialQty.length; i += 2) {
            DynamicObject row = rows.addNew();
            row.set("material", materialQty[i]);
            row.set("qty", new BigDecimal(materialQty[i + 1]));
        }
        SaveServiceHelper.save(new DynamicObject[]{obj});
        // The pk is read after the save; callers pass it on to work as a pk id.
        return obj.getPkValue();
    }

    private static DynamicObject saveBasedata(String entity, String number, String name) {
        // The entity must already be registered by start and have number and name properties.
        DynamicObject obj = new DynamicObject(EntityMetadataCache.getDataEntityType(entity));
        obj.set("number", number);
        obj.set("name", name);
        SaveServiceHelper.save(new DynamicObject[]{obj});
        return obj;
    }

    /**
     * Stores a template in t_svc_printmeta under the given id and number.
     */
    public static void saveTemplate(String id, String number, String json) {
        // The form id, type "B" and version "6.0" are fixed, and the version matches the one in
        // the template JSON; the id is the tplId that work later names.
        DB.execute(DBRoute.basedata, "insert into t_svc_printmeta(fid,fnumber,fformid,ftype,fversion,fdata) values(?,?,?,?,?,?)",
                new Object[]{id, number, BILL, "B", "6.0", json});
    }

    /**
     * A print work of one task: the template over the given bills, exported as expType.
     */
    public static PrintWork work(String tplId, List<Object> pkIds, String expType) {
        PrintTask task = new PrintTask();
        task.setTplId(tplId);
        task.setPkIds(pkIds);
        PrintWork work = new PrintWork();
        work.setExpType(expType);
        // The print language is fixed to zh_CN, which is the single locale saveBill fills for the
        // multi-language name.
        work.setPrintLang("zh_CN");
        List<PrintTask> tasks = new ArrayList<>();
        tasks.add(task);
        work.setTaskList(tasks);
        return work;
    }

    /**
     * The text of one output file of a print, read from the storage its PrtAttach names.
     */
    public static String text(PrtAttach attach, PrtAttach.AttachDetail detail) throws IOException {
        // try-with-resources closes the stream, and the bytes are decoded as UTF-8 whatever export
        // type produced them.
        try (InputStream in = BosPrintServiceHelper.getFileInputStream(detail.getFilePath(), attach.getDiskType())) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
