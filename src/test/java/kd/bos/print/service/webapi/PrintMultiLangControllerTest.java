/*
 * Calls PrintMultiLangController over print templates inserted directly into t_svc_printmeta.
 * Before each test, start makes a new user from SEQ, deploys a new app "i8app<user>" with one
 * form, makes sure the cts app exists and grants three bos_manageprinttpl permission items. save
 * writes a template whose name and single Text control have their texts in one language only.
 * param builds a request that translates from zh_CN to en_US. The tests chain loadMultiLangData,
 * applyMultiLangData and loadMultiLangData again to check that edits persist, and they check that
 * every failure or refusal is answered with code 702.
 */
package kd.bos.print.service.webapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import com.alibaba.fastjson.JSON;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.AppMetadataCache;
import kd.bos.mservice.print.param.PrintDeployFile;
import kd.bos.openapi.common.result.CustomApiResult;
import kd.bos.print.example.DemoHost;
import kd.bos.service.metadata.util.GzipUtils;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

/**
 * The template-language web API called as the web layer calls it, over templates made here.
 */
class PrintMultiLangControllerTest {

    /**
     * The sequence is static and atomic, so user ids, app names and template ids stay distinct
     * across all tests in a run.
     */
    private static final AtomicLong SEQ = new AtomicLong(880000);
    private final PrintMultiLangController api = new PrintMultiLangController();
    /**
     * app and form are set anew by start before each test.
     */
    private String app;
    private String form;

    /** A new request by a new user who holds the API's permission items, and a new app with one form. */
    @BeforeEach
    void start() {
        DemoHost.start();
        long user = SEQ.incrementAndGet();
        RequestContext.get().setCurrUserId(user);
        app = "i8app" + user;
        form = app + "_bill";
        AppMetadataCache.deploy(app, app, form);
        // cts is deployed once and then reused by later tests.
        if (AppMetadataCache.getAppInfoByNumber("cts") == null) {
            AppMetadataCache.deploy("cts", "cts");
        }
        for (String item : new String[]{"47150e89000000ac", "4715a0df000000ac", "2/B5HI/S4MOW"}) {
            PermissionServiceHelper.grant(user, AppMetadataCache.getAppInfoByNumber("cts").getId(), "bos_manageprinttpl", item);
        }
    }

    /** Saves a template of the form whose name and one text are set in lang only; returns its id. */
    private String save(String number, String formId, String lang, String text) {
        // Appending the next sequence value keeps ids distinct when tests reuse the same number.
        String id = number + SEQ.incrementAndGet();
        // The template name is text plus "单", and bindText is text itself, both only under lang.
        // text goes into the JSON unescaped, which failuresAre702WithTheMessage uses to store a
        // template that cannot be read.
        String json = "{\"key\":\"" + number + "\",\"name\":{\"" + lang + "\":\"" + text + "单\"},\"formId\":\"" + formId
                + "\",\"type\":\"B\",\"version\":\"6.0\",\"paper\":{\"id\":\"p1\",\"type\":\"Paper\"},\"pages\":[[{\"id\":\"t1\","
                + "\"type\":\"Text\",\"parentId\":\"p1\",\"fontName\":{\"" + lang + "\":\"宋体\"},\"bindText\":{\"" + lang + "\":\"" + text + "\"}}]]}";
        // fname is "name-"+number, and queryTplIds reports that value as the template's name, not
        // the JSON name.
        DB.execute(DBRoute.basedata, "insert into t_svc_printmeta(fid,fnumber,fname,fformid,fdata) values(?,?,?,?,?)",
                new Object[]{id, number, "name-" + number, formId, json});
        return id;
    }

    private PrintMultiLangParam param(String... tplIds) {
        PrintMultiLangParam param = new PrintMultiLangParam();
        param.setTplIds(List.of(tplIds));
        param.setSrcLang("zh_CN");
        param.setTargetLang("en_US");
        return param;
    }

    @Test
    void queryTplIdsListsTheAppsTemplatesByForm() {
        String b = save(app + "b", form, "zh_CN", "客户");
        String a = save(app + "a", form, "en_US", "Customer");
        // This template belongs to demo_bill, not the app's form, so the listing leaves it out.
        save(app + "c", "demo_bill", "zh_CN", "客户");
        CustomApiResult<Map<String, List<PrintTplInfo>>> res = api.queryTplIds(app);
        assertTrue(res.isStatus());
        // The result is keyed by form id, and only the app's form appears.
        assertEquals(List.of(form), List.copyOf(res.getData().keySet()));
        List<PrintTplInfo> tpls = res.getData().get(form);
        // Templates are ordered a then b by number, although b was saved first.
        assertEquals(List.of(a, b), tpls.stream().map(PrintTplInfo::getTplId).toList());
        assertEquals("name-" + app + "a", tpls.get(0).getName());
        assertEquals(form, tpls.get(0).getFormId());
    }

    @Test
    void queryTplInfoKeepsTemplatesWithTextsInTheSourceLanguage() {
        String zh = save(app + "a", form, "zh_CN", "客户");
        save(app + "b", form, "en_US", "Customer");
        // The en_US-only template is dropped because it has no zh_CN texts. With ja_JP no template
        // qualifies, so the map is empty.
        Map<String, List<PrintTplInfo>> data = api.queryTplInfo(app, "zh_CN").getData();
        assertEquals(List.of(zh), data.get(form).stream().map(PrintTplInfo::getTplId).toList());
        assertTrue(api.queryTplInfo(app, "ja_JP").getData().isEmpty());
    }

    @Test
    void loadMultiLangDataGivesEachTextInBothLanguages() {
        String id = save(app + "a", form, "zh_CN", "客户");
        PrintMultiLangData data = api.loadMultiLangData(param(id)).getData();
        assertEquals("en_US", data.getTargetLang());
        // Only two texts are returned: the template name, then t1's bindText. The lang-keyed
        // fontName is not among them.
        assertEquals(2, data.getTexts().size());
        PrintMultiLangData.LangText name = data.getTexts().get(0);
        assertEquals(List.of(id, "name", "客户单"), List.of(name.getTplId(), name.getProp(), name.getSrcText()));
        // The template's own name has no control id.
        assertNull(name.getCtrlId());
        PrintMultiLangData.LangText text = data.getTexts().get(1);
        assertEquals(List.of("t1", "bindText", "客户"), List.of(text.getCtrlId(), text.getProp(), text.getSrcText()));
        // The target text stays null until something is applied.
        assertNull(text.getTargetText());
    }

    @Test
    void applyThenLoadShowsTheNewText() {
        String id = save(app + "a", form, "zh_CN", "客户");
        PrintMultiLangData data = api.loadMultiLangData(param(id)).getData();
        data.getTexts().get(0).setTargetText("Customer bill");
        data.getTexts().get(1).setTargetText("Customer");
        // The body is the edited data as JSON, gzip-compressed to a string.
        CustomApiResult<String> res = api.applyMultiLangData(GzipUtils.compress(JSON.toJSONString(data), "utf-8"));
        assertEquals("success", res.getData());
        List<PrintMultiLangData.LangText> texts = api.loadMultiLangData(param(id)).getData().getTexts();
        assertEquals("Customer bill", texts.get(0).getTargetText());
        assertEquals("Customer", texts.get(1).getTargetText());
        // Applying sets only the target texts, and the source text is unchanged.
        assertEquals("客户", texts.get(1).getSrcText());
    }

    @Test
    void buildMultiLangFileGivesOneJsonFilePerTemplate() {
        String id = save(app + "a", form, "zh_CN", "客户");
        List<PrintDeployFile> files = api.buildMultiLangFile(param(id)).getData();
        assertEquals(1, files.size());
        // The file name is the template number, "_", the target language and ".json". The content
        // is UTF-8 JSON that parses back into PrintMultiLangData.
        assertEquals(app + "a_en_US.json", files.get(0).getFileName());
        PrintMultiLangData data = JSON.parseObject(new String(files.get(0).getContent(), StandardCharsets.UTF_8), PrintMultiLangData.class);
        assertEquals("客户", data.getTexts().get(1).getSrcText());
    }

    @Test
    void aUserWithoutThePermissionItemIsRefusedWith702() {
        String id = save(app + "a", form, "zh_CN", "客户");
        // A new user with no grants is now current, while the template saved earlier stays.
        RequestContext.get().setCurrUserId(SEQ.incrementAndGet());
        // Each endpoint names the permission item it needs: modify for the queries and apply, view
        // for load, and export for building files.
        assertRefused(api.queryTplIds(app), "modify");
        assertRefused(api.queryTplInfo(app, "zh_CN"), "modify");
        assertRefused(api.loadMultiLangData(param(id)), "view");
        assertRefused(api.applyMultiLangData(GzipUtils.compress("{}", "utf-8")), "modify");
        assertRefused(api.buildMultiLangFile(param(id)), "export");
    }

    private static void assertRefused(CustomApiResult<?> res, String item) {
        assertFalse(res.isStatus());
        assertEquals("702", res.getErrorCode());
        assertEquals("permission error, need " + item + " perm item.", res.getMessage());
    }

    @Test
    void aBadGzipBodyIsAnswered702AndChangesNothing() {
        String id = save(app + "a", form, "zh_CN", "客户");
        // The three bodies fail at successive steps: the first is not base64, the second is base64
        // but not gzip, and the third is gzip but not JSON.
        CustomApiResult<String> notBase64 = api.applyMultiLangData("not gzip!");
        assertEquals("702", notBase64.getErrorCode());
        assertTrue(notBase64.getMessage().contains("Illegal base64"), notBase64.getMessage());
        CustomApiResult<String> notGzip = api.applyMultiLangData("aGVsbG8=");
        assertEquals("702", notGzip.getErrorCode());
        assertTrue(notGzip.getMessage().contains("GZIP"), notGzip.getMessage());
        CustomApiResult<String> notJson = api.applyMultiLangData(GzipUtils.compress("{texts:[", "utf-8"));
        assertEquals("702", notJson.getErrorCode());
        // After the failed applies the target text is still null, so nothing was written.
        assertNull(api.loadMultiLangData(param(id)).getData().getTexts().get(1).getTargetText());
    }

    @Test
    void failuresAre702WithTheMessage() {
        // A null app number is answered with 702.
        CustomApiResult<Map<String, List<PrintTplInfo>>> ids = api.queryTplIds(null);
        assertEquals("702", ids.getErrorCode());
        // One template that cannot be read makes the whole queryTplInfo call for the app fail with
        // 702.
        save(app + "bad", form, "zh_CN", "\"}");
        CustomApiResult<Map<String, List<PrintTplInfo>>> info = api.queryTplInfo(app, "zh_CN");
        assertEquals("702", info.getErrorCode());
        // A template id that does not exist gives a message naming that id, for both load and
        // build.
        CustomApiResult<PrintMultiLangData> load = api.loadMultiLangData(param("i8-missing"));
        assertEquals(List.of("702", "模板i8-missing不存在。"), List.of(load.getErrorCode(), load.getMessage()));
        CustomApiResult<List<PrintDeployFile>> file = api.buildMultiLangFile(param("i8-missing"));
        assertEquals(List.of("702", "模板i8-missing不存在。"), List.of(file.getErrorCode(), file.getMessage()));
    }
}
