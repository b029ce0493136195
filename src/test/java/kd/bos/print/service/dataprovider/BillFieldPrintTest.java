/*
 * Registers a bill type e4_bill that has a field of each kind on the head and an entry with a
 * sub-entry. It saves bills of that type and writes templates straight into t_svc_printmeta. Most
 * tests print through execPrint and check the PDF text for scales, dates, languages, masking and
 * chosen entry rows. Others call MuliLangTextPropConvert or PrintDataProvider directly. register
 * runs once per JVM behind the static type field; each bill call saves fresh currency, unit,
 * customer and base data rows.
 */
package kd.bos.print.service.dataprovider;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.util.*;

import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.*;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.db.*;
import kd.bos.entity.*;
import kd.bos.entity.datamodel.FmtInfoUtils;
import kd.bos.entity.flex.*;
import kd.bos.entity.property.*;
import kd.bos.flex.FlexService;
import kd.bos.inte.api.*;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.metadata.form.control.DateFieldAp;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.*;
import kd.bos.print.api.*;
import kd.bos.print.core.data.DataRowSet;
import kd.bos.print.core.data.datasource.*;
import kd.bos.print.core.data.field.DecimalField;
import kd.bos.print.core.service.PrtAttach;
import kd.bos.print.example.DemoHost;
import kd.bos.print.service.*;
import kd.bos.print.service.dataprovider.convert.MuliLangTextPropConvert;
import kd.bos.print.service.helper.ExportService;
import kd.bos.service.ServiceFactory;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.bos.session.SystemPropertyUtils;
import kd.bos.svc.acl.AclAdapter;

/**
 * Bill data in a print: entries, sub-entries and each kind of field conversion, read from the
 * printed text, and the rules they rest on.
 */
class BillFieldPrintTest {

    private static final String BILL = "e4_bill";
    /**
     * Set only at the end of register, so if registration fails it runs again on the next call
     * instead of leaving the type half registered.
     */
    private static BillEntityType type;

    /** Registers the bill once: a field of each kind on the head, an entry with a sub-entry. */
    private static synchronized void register() {
        // The method is synchronized and returns early here, so concurrent or repeated bill calls
        // register the entities once.
        if (type != null) {
            return;
        }
        // The currency has a sign, an amount scale and a price scale; the AmountProp and PriceProp
        // on the head take their scale from it.
        base("e4_currency", new TextProp("sign"), new DecimalProp("amtprecision", 0, null),
                new DecimalProp("priceprecision", 0, null));
        base("e4_unit", new DecimalProp("precision", 0, null));
        for (String name : new String[]{"e4_org", "e4_itema", "e4_itemb"}) {
            base(name);
        }
        // The customer's flex property "auxpty" is what the FlexProp "aux" on the bill resolves
        // against, and 4001 is the flex property whose field f01 the template prints.
        base("e4_customer").setFlexProperty("auxpty");
        FlexEntityMetaUtils.register(new FlexProperty(4001L, "f01", "Color", null));
        RefEntityType ref = with(new RefEntityType("e4_item"), new TextProp("number"), new TextProp("name"));
        SubEntryType sub = with(new SubEntryType("e4_sub"), new TextProp("note"), new DecimalProp("subqty", 0, "unit"));
        EntryType entry = with(new EntryType("e4_entry"), new TextProp("material"), new UnitProp("unit", "e4_unit"),
                new DecimalProp("qty", 1, "unit"), new EntryProp(sub));
        BillEntityType t = with(new BillEntityType(BILL), new TextProp("billno"), new BasedataProp("org", "e4_org"),
                new BasedataProp("currency", "e4_currency"), new AmountProp("amount", 2, "currency"),
                new PriceProp("price", 2, "currency"), new DateProp("bizdate"), new DateTimeProp("booktime"),
                new MuliLangTextProp("name"), new TextProp("phone"), new BasedataProp("customer", "e4_customer"),
                new ItemClassTypeProp("itemtype", List.of("e4_itema", "e4_itemb")),
                new ItemClassProp("itemA", "itemtype", ref), new ItemClassProp("itemB", "itemtype", ref),
                new FlexProp("aux", "customer", 1), new EntryProp(entry));
        // The main org is what the org time zone and the field permission rules are looked up by.
        t.setMainOrg("org");
        EntityMetadataCache.register(t);
        // A form meta row with the bill model type is saved for the number e4_bill.
        save("bos_formmeta", "number", BILL, "modeltype", "BillFormModel");
        FormMetadata form = new FormMetadata("e4_bill_meta", BILL);
        DateFieldAp bizdate = new DateFieldAp();
        bizdate.setKey("bizdate");
        // The form's date field mask is the format that PrintDataProvider reports for bizdate in
        // the last test.
        bizdate.setMask("yyyy/MM/dd");
        form.getItems().add(bizdate);
        MetadataDao.register(form);
        type = t;
    }

    private static <T extends EntityType> T with(T type, DynamicProperty... properties) {
        Arrays.stream(properties).forEach(type::addProperty);
        return type;
    }

    private static BasedataEntityType base(String name, DynamicProperty... more) {
        // Every base data type gets number and name properties before any extra ones.
        BasedataEntityType b = with(with(new BasedataEntityType(name), new TextProp("number"), new TextProp("name")), more);
        EntityMetadataCache.register(b);
        return b;
    }

    private static DynamicObject save(String entity, Object... kv) {
        DynamicObject o = set(new DynamicObject(EntityMetadataCache.getDataEntityType(entity)), kv);
        SaveServiceHelper.save(new DynamicObject[]{o});
        return o;
    }

    private static DynamicObject set(DynamicObject o, Object... kv) {
        // The arguments alternate property name and value; the same object is returned, so calls
        // can be chained.
        for (int i = 0; i < kv.length; i += 2) {
            o.set((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    /** A saved bill with three entry rows (M1..M3, qty 1..3), each with a sub-entry row (N1..N3). */
    private static DynamicObject bill(String billNo, String orgNumber) {
        register();
        // A null org number leaves the bill without an org.
        DynamicObject org = orgNumber == null ? null : save("e4_org", "number", orgNumber);
        DynamicObject usd = save("e4_currency", "number", "USD", "sign", "$", "amtprecision", new BigDecimal(3),
                "priceprecision", new BigDecimal(4));
        DynamicObject kg = save("e4_unit", "number", "kg", "precision", new BigDecimal(3));
        DynamicObject customer = save("e4_customer", "name", "Acme");
        // Gives this customer the flex property 4001, so the aux value {"f01":"Red"} can be read
        // as the Color field.
        FlexService.setBaseUseFlexProperties("e4_customer", customer.getPkValue(), "auxpty", List.of(4001L));
        DynamicObject aux = set(new DynamicObject(with(new EntityType("e4_aux"), new TextProp("value"))),
                "value", "{\"f01\":\"Red\"}");
        // 72,000,000 ms is 20:00 UTC on 1 January 1970. bizdate is one millisecond earlier and
        // booktime exactly then; in Tokyo (UTC+9) both fall on 2 January. itemA is found by name
        // and itemB by number.
        DynamicObject bill = save(BILL, "billno", billNo, "org", org, "currency", usd, "amount", new BigDecimal("12.5"),
                "price", new BigDecimal("1.23456"), "bizdate", new Date(72_000_000L - 1),
                "booktime", new java.sql.Timestamp(72_000_000L), "name", locale("zh_CN", "名"), "phone", "13812345678",
                "customer", customer, "itemA", save("e4_itema", "name", "Item A"),
                "itemB", save("e4_itemb", "number", "IB"), "aux", aux);
        // Entry row i gets material Mi and qty i in kg, and one sub-entry row Ni with subqty 1;
        // the bill is saved again after the rows are added.
        for (int i = 1; i <= 3; i++) {
            DynamicObject row = set(bill.getDynamicObjectCollection("e4_entry").addNew(), "material", "M" + i,
                    "unit", kg, "qty", new BigDecimal(i));
            set(row.getDynamicObjectCollection("e4_sub").addNew(), "note", "N" + i, "subqty", BigDecimal.ONE);
        }
        SaveServiceHelper.save(new DynamicObject[]{bill});
        return bill;
    }

    /** Texts ("id=bindField") bound to the head, then grids ("id@entry[.subentry]:field,field"). */
    private static String template(String id, String version, String... controls) {
        StringBuilder c = new StringBuilder();
        for (String s : controls) {
            // Splitting on =, @ and : turns "no=billno" into [no, billno] and
            // "g@e4_entry:seq,material,qty" into [g, e4_entry, "seq,material,qty"].
            String[] p = s.split("[=@:]");
            if (s.contains("=")) {
                c.append(control(p[0], "Text", "p1", BILL, "Main", p[1]));
                continue;
            }
            String ds = BILL + "." + p[1];
            // A grid gets a DataGrid control with id, a LayoutGridRow with id plus "r", and one
            // cell per field with id plus the field name.
            c.append(control(p[0], "DataGrid", "p1", ds, null, null)).append(control(p[0] + "r", "LayoutGridRow", p[0], ds, null, null));
            for (String f : p[2].split(",")) {
                // A path with a dot, such as e4_entry.e4_sub, binds its cells as Subentry;
                // otherwise they bind as Entry.
                c.append(control(p[0] + f, "LayoutGridCell", p[0] + "r", ds, p[1].contains(".") ? "Subentry" : "Entry", f));
            }
        }
        // Each control text starts with a comma, so substring(1) drops the first one. The JSON is
        // written with single quotes and turned into double quotes only after formatting.
        String json = String.format("{'name':{'zh_CN':'t'},'formId':'%s','version':'%s','paper':{'id':'p1','type':'Paper'},"
                + "'pages':[[%s]]}", BILL, version, c.substring(1)).replace('\'', '"');
        // The template row is written straight to the table with the given version; version()
        // reads the same column back.
        DB.execute(DBRoute.basedata, "insert into t_svc_printmeta(fid,fversion,fdata) values(?,?,?)",
                new Object[]{id, version, json});
        return id;
    }

    private static String control(String id, String type, String parent, String ds, String dsType, String field) {
        // rowId repeats the parent id (%3$s), which for a cell is its grid row; Text and grid
        // controls carry no dsType or bindField.
        return String.format(",{'id':'%s','type':'%s','parentId':'%s','rowId':'%3$s','rowType':'Data','dataSource':'%s'%s}",
                id, type, parent, ds, dsType == null ? "" : ",'dsType':'" + dsType + "','bindField':'" + field + "'");
    }

    private static String print(PrintWork work) throws Exception {
        PrtAttach a = BosPrintServiceHelper.execPrint(work);
        return DemoHost.text(a, a.getAttachDetail().get(0));
    }

    private static PrintWork work(String tpl, DynamicObject bill) {
        return DemoHost.work(tpl, List.of(bill.getPkValue()), "pdf");
    }

    @Test
    void entriesSubEntriesAndEveryKindOfFieldPrint() throws Exception {
        DemoHost.start();
        // User 4101 is given the date format dd/MM/yyyy and the time format HH:mm, which the
        // printed dates follow.
        RequestContext.get().setCurrUserId(4101L);
        ((InteService) ServiceFactory.getService(IInteService.class)).setUserFormat(4101L, "dd/MM/yyyy", "HH:mm");
        DynamicObject bill = bill("E4-1", "tokyo");
        // Tokyo is set as the time zone of the bill's org, so times print at UTC+9: 20:00 UTC
        // becomes 05:00 on the next day.
        DateTimeProp.setOrgTimeZone((Long) bill.getDynamicObject("org").getPkValue(), TimeZone.getTimeZone("Asia/Tokyo"));
        List<DynamicObject> rows = bill.getDynamicObjectCollection("e4_entry");
        PrintWork work = work(template("e4_t1", "6.0", "no=billno", "amount=amount", "price=price", "cust=customer.name",
                "bizdate=bizdate", "booktime=booktime", "name=name", "ia=itemA.name", "ib=itemB.number", "color=aux.f01",
                "id=id", "g@e4_entry:seq,material,qty", "s@e4_entry.e4_sub:seq,note,subqty"), bill);
        // Entry pks are keyed by entry name and bill pk. Here they pick entry rows 1 and 3 and
        // only the sub-entry row of entry row 3.
        Map<String, List<Object>> entryPks = new HashMap<>();
        entryPks.put("e4_entry." + bill.getPkValue(), List.of(rows.get(0).getPkValue(), rows.get(2).getPkValue()));
        entryPks.put("e4_sub." + bill.getPkValue(), List.of(
                rows.get(2).getDynamicObjectCollection("e4_sub").get(0).getPkValue()));
        work.getTaskList().get(0).setEntryPks(entryPks);
        String out = print(work);
        // Currency and unit scales; dates in the user's format and the org's zone (20:00 UTC is 05:00 next day).
        assertTrue(out.contains("no: E4-1\namount: 12.500\nprice: 1.2346\ncust: Acme\nbizdate: 02/01/1970\n"
                + "booktime: 02/01/1970 05:00\nname: 名\nia: Item A\nib: IB\ncolor: Red\nid: " + bill.getPkValue() + "\n"), out);
        // Chosen entry rows keep their seq; only the chosen sub-entry row of a chosen entry row prints.
        assertTrue(out.trim().endsWith("\ng[1]: 1 | M1 | 1.000\ng[2]: 3 | M3 | 3.000\ns[1]: 1 | N3 | 1.000"), out);
    }

    @Test
    void nonSimpleTemplatePrintsUnchangedAndSimpleOneIsUpgradedOutsidePreview() throws Exception {
        DemoHost.start();
        DynamicObject bill = bill("E4-2", null);
        // A base data path is not an entity field key: the template stays as it is (query provider).
        String out = print(work(template("e4_t2", "", "cust=customer.name", "g@e4_entry:material"), bill));
        assertTrue(out.contains("cust: Acme\ng[1]: M1\ng[2]: M2\ng[3]: M3\n"), out);
        assertEquals("", version("e4_t2"));
        String simple = template("e4_t3", "", "no=billno");
        PrintWork preview = work(simple, bill);
        PrintTask task = preview.getTaskList().get(0);
        task.setPrintType("billForm");
        task.setFormId(BILL);
        // A preview of a billForm task leaves the stored version empty.
        new BosPrintServiceImpl().doPreview(preview);
        assertEquals("", version(simple));
        DemoHost.start();
        // A normal print of the simple template writes version 1.0 back to its row.
        assertTrue(print(work(simple, bill)).contains("no: E4-2\n"));
        assertEquals("1.0", version(simple));
    }

    private static String version(String tplId) {
        // null when no template row has this id.
        return DB.query(DBRoute.basedata, "select fversion from t_svc_printmeta where fid=?", new Object[]{tplId},
                rs -> rs.next() ? rs.getString(1) : null);
    }

    @Test
    void privacyMaskingAndFieldReadPermissionUnlessTurnedOff() throws Exception {
        DemoHost.start();
        RequestContext.get().setCurrUserId(4103L);
        DynamicObject bill = bill("E4-3", "perm");
        // The rule keeps 3 leading and 2 trailing characters: 13812345678 becomes 138******78,
        // with the six middle digits masked.
        AclAdapter.getPrivacyCenterService().addRule(BILL, "phone", 3, 2);
        AppMetadataCache.deploy("e4app", "e4app", BILL);
        FieldControlRule rule = new FieldControlRule();
        // The rule makes customer unreadable for user 4103 in the bill's main org, so the customer
        // name prints as ******.
        rule.setCanNotReadFields(Set.of("customer"));
        rule.setCanNotWriteFields(Set.of());
        rule.setCanNotReadRuleFields(List.of());
        rule.setCanNotWriteRuleFields(List.of());
        FieldControlRuleDto dto = new FieldControlRuleDto();
        dto.setMainOrgId((Long) bill.getDynamicObject("org").getPkValue());
        dto.setFieldControlRule(rule);
        FieldControlRules rules = new FieldControlRules();
        rules.getFieldControlRuleDtos().add(dto);
        ServiceFactory.getService(PermissionService.class).setFieldControlRules(4103L, "e4app", BILL, rules);
        String tpl = template("e4_t4", "6.0", "phone=phone", "cust=customer.name");
        assertTrue(print(work(tpl, bill)).contains("phone: 138******78\ncust: ******\n"));
        // Switching to a tenant whose PRT_ENABLE_PRIVACY is false turns off both the masking and
        // the field rule, so both values print in full.
        RequestContext.get().setTenantId("e4_noprivacy");
        SystemPropertyUtils.setProptyByTenant("PRT_ENABLE_PRIVACY", "e4_noprivacy", "false");
        assertTrue(print(work(tpl, bill)).contains("phone: 13812345678\ncust: Acme\n"));
    }

    @Test
    void multiLangTextFallsBackFromPrintLangToGLangDefaultLangAndZhCn() {
        DemoHost.start();
        // The print language is en_US and the tenant's default language is ja_JP; a value is taken
        // in the order print language, GLang, default language, zh_CN.
        RequestContext.get().setTenantId("e4_lang");
        SystemPropertyUtils.setProptyByTenant("inte.defaultLang", "e4_lang", "ja_JP");
        PrintContext.get().setLang("en_US");
        assertEquals("en", lang("en_US", "en", "GLang", "g", "ja_JP", "j", "zh_CN", "z"));
        // A value of a single space counts as missing, so the GLang value "g" is used instead.
        assertEquals("g", lang("en_US", " ", "GLang", "g", "ja_JP", "j", "zh_CN", "z"));
        assertEquals("j", lang("ja_JP", "j", "zh_CN", "z"));
        assertEquals("z", lang("zh_CN", "z"));
        // With only fr_FR present, none of the four keys matches and the result is empty.
        assertEquals("", lang("fr_FR", "f"));
        String convert = "bos_PRINT_MULTILANG_CONVERT";
        // With the convert parameter false, zh_CN is no longer used as a fallback, while a value
        // in the print language still prints.
        SystemParamServiceHelper.setCustomParameter(convert, "false");
        try {
            assertEquals("", lang("zh_CN", "z"));
            assertEquals("en", lang("en_US", "en", "zh_CN", "z"));
        } finally {
            // Clearing the parameter in finally keeps it from reaching later tests even when an
            // assertion fails.
            SystemParamServiceHelper.setCustomParameter(convert, null);
        }
    }

    private static String lang(String... kv) {
        // Converts a MuliLangTextProp value directly, without printing; the current PrintContext
        // language applies.
        return new MuliLangTextPropConvert().convertToField(new PropertyObject(new MuliLangTextProp("t"), locale(kv))).toString();
    }

    private static OrmLocaleValue locale(String... kv) {
        OrmLocaleValue value = new OrmLocaleValue();
        for (int i = 0; i < kv.length; i += 2) {
            value.put(kv[i], kv[i + 1]);
        }
        return value;
    }

    @Test
    void providerRowsFollowPkOrderWithDateMaskAndCurrencyScaleCodeAndSign() {
        DemoHost.start();
        new ExportService("zh_CN");
        DynamicObject first = bill("E4-5a", null);
        DynamicObject second = bill("E4-5b", null);
        // Reads the bill straight from PrintDataProvider for billno, bizdate, amount and price,
        // with the filter on both pks.
        MainDataSource ds = new MainDataSource(BILL, DsType.MAIN, BILL);
        ds.getQueryField().addAll(List.of("billno", "bizdate", "amount", "price"));
        ds.setQFilter(new QFilter("id", "in", List.of(first.getPkValue(), second.getPkValue())));
        // The sort pks list the second bill first, and the rows come back in that order, not in
        // the order of the filter.
        ds.setSortPKIds(List.of(second.getPkValue(), first.getPkValue()));
        List<DataRowSet> rows = new PrintDataProvider().getData(ds);
        assertEquals("E4-5b E4-5a", rows.get(0).getField("billno") + " " + rows.get(1).getField("billno"));
        assertEquals("yyyy/MM/dd", rows.get(0).getField("bizdate").getFormat());
        DecimalField amount = (DecimalField) rows.get(0).getField("amount");
        // The amount carries the currency's amount scale 3, its number USD and its sign $.
        assertEquals("3 USD $", amount.getScale() + " " + amount.getCode() + " " + amount.getSymbol());
        // No currency code or amount scale: the main currency's; no currency: the main amount scale; no value either: scale 0.
        set(second.getDynamicObject("currency"), "number", " ", "amtprecision", null);
        set(first, "currency", null, "price", null);
        rows = new PrintDataProvider().getData(ds);
        Map<String, Object> main = FmtInfoUtils.getMainCurrencyFmt();
        assertEquals(main.get("cs") + " " + main.get("ap"), ((DecimalField) rows.get(0).getField("amount")).getCode()
                + " " + ((DecimalField) rows.get(0).getField("amount")).getScale());
        assertEquals(main.get("ap"), ((DecimalField) rows.get(1).getField("amount")).getScale());
        assertEquals(0, ((DecimalField) rows.get(1).getField("price")).getScale());
    }
}
