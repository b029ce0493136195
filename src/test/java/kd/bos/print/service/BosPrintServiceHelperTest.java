/*
 * Checks BosPrintServiceHelper's look-ups against rows that the tests write directly. Templates
 * are inserted into t_svc_printmeta by tpl, user settings are stored under formId plus
 * "_printsetting" through UserConfigServiceHelper, and the template-info and client-script paths
 * are also covered. Random eight-character numbers keep each test's rows apart within the shared
 * DemoHost database. The last test runs a scpt export through execPrint and checks both the
 * returned attachment and what getPrtAttach later finds for the same task.
 */
package kd.bos.print.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.exception.KDBizException;
import kd.bos.print.api.FileStorageType;
import kd.bos.print.api.PrintWork;
import kd.bos.print.core.service.PrtAttach;
import kd.bos.print.example.DemoHost;
import kd.bos.servicehelper.user.UserConfigServiceHelper;
import kd.bos.template.orgctrl.model.PrintTemplateInfo;

/**
 * Template look-ups, per-user print settings, the template service and client-script export.
 */
class BosPrintServiceHelperTest {

    private static String uid() {
        // The first eight characters of a random UUID, enough to keep numbers apart between tests.
        return UUID.randomUUID().toString().substring(0, 8);
    }

    /** Inserts a template row of the given type and form; returns its id. */
    private static String tpl(String number, String type, String formId, String name) {
        // The id is derived as id_ plus the number; for example, number n1a2b3c4d gives
        // id_n1a2b3c4d.
        String id = "id_" + number;
        // Only these five columns are written, which is all the look-ups below read.
        DB.execute(DBRoute.basedata, "insert into t_svc_printmeta(fid,fnumber,fname,fformid,ftype) values(?,?,?,?,?)",
                new Object[]{id, number, name, formId, type});
        return id;
    }

    @Test
    void tplIdByNum() {
        DemoHost.start();
        String num = "n" + uid();
        String id = tpl(num, "B", DemoHost.BILL, null);
        assertEquals(id, BosPrintServiceHelper.getTplIdByNum(num));
        // An unknown number gives null, not an exception.
        assertNull(BosPrintServiceHelper.getTplIdByNum("no" + num));
    }

    @Test
    void tplIdsAndTplsByNums() {
        DemoHost.start();
        String a = "a" + uid();
        String b = "b" + uid();
        String idA = tpl(a, "B", DemoHost.BILL, null);
        String idB = tpl(b, "A", DemoHost.BILL, null);
        // The unknown third number is simply missing from both results.
        List<String> nums = Arrays.asList(a, b, "no" + a);
        assertEquals(Map.of(a, idA, b, idB), BosPrintServiceHelper.getTplIdByNum(nums));
        Map<String, BosPrintServiceHelper.TplInfo> tpls = BosPrintServiceHelper.getTplByNum(nums);
        assertEquals(2, tpls.size());
        assertEquals(idB, tpls.get(b).getTplId());
        // The template key is the number, and the type is the ftype column.
        assertEquals(b, tpls.get(b).getTplKey());
        assertEquals("A", tpls.get(b).getTplType());
    }

    @Test
    void isNewTplOnlyForTypeB() {
        DemoHost.start();
        String b = "b" + uid();
        String a = "a" + uid();
        tpl(b, "B", DemoHost.BILL, null);
        tpl(a, "A", DemoHost.BILL, null);
        // Only ftype B counts as new; A gives false and an unknown number gives null.
        assertTrue(BosPrintServiceHelper.isNewTpl(b));
        assertFalse(BosPrintServiceHelper.isNewTpl(a));
        assertNull(BosPrintServiceHelper.isNewTpl("no" + a));
    }

    @Test
    void printerIdAndLangFromSetting() {
        DemoHost.start();
        String form = "f" + uid();
        // The setting is a JSON string in which printerid is stored as text, and it is read back
        // as the long 42.
        UserConfigServiceHelper.setSetting(7L, form + "_printsetting", "{\"printerid\":\"42\",\"printlang\":\"en_US\"}");
        assertEquals(42L, BosPrintServiceHelper.getPrinterId(7L, form));
        assertEquals("en_US", BosPrintServiceHelper.getPrintLang(7L, form));
        // Another user, a null user or a null form gives null.
        assertNull(BosPrintServiceHelper.getPrinterId(8L, form));
        assertNull(BosPrintServiceHelper.getPrinterId(null, form));
        assertNull(BosPrintServiceHelper.getPrintLang(7L, null));
    }

    @Test
    void blankOrEmptySettingGivesNull() {
        DemoHost.start();
        String form = "f" + uid();
        // A blank string and an empty object both give null for both fields.
        for (String setting : new String[]{" ", "{}"}) {
            UserConfigServiceHelper.setSetting(7L, form + "_printsetting", setting);
            assertNull(BosPrintServiceHelper.getPrinterId(7L, form));
            assertNull(BosPrintServiceHelper.getPrintLang(7L, form));
        }
    }

    @Test
    void printTemplateOfForm() {
        DemoHost.start();
        String form = "f" + uid();
        // The name is stored so the returned template info can be checked against it.
        String id = tpl("t" + uid(), "B", form, "Tpl");
        PrintTemplateInfo info = BosPrintServiceHelper.getPrintTemplate(7L, form);
        assertEquals(form, info.getFormId());
        // The form has exactly this one template.
        assertEquals(1, info.getTemplates().size());
        assertEquals(id, info.getTemplates().get(0).getId());
        assertEquals("Tpl", info.getTemplates().get(0).getName());
    }

    /** Null inputs and a failure to reach the template service give the code's messages. */
    @Test
    void printTemplateFailures() {
        DemoHost.start();
        // A null user id fails with the code's own message before any look-up is made.
        assertEquals("请输入用户Id和表单Id。",
                assertThrows(KDBizException.class, () -> BosPrintServiceHelper.getPrintTemplate(null, "f")).getMessage());
        // The template module is not deployed: the thread's loader cannot see the service class.
        Thread thread = Thread.currentThread();
        ClassLoader loader = thread.getContextClassLoader();
        // A loader with no parent sees no application classes, and the helper reports this as a
        // KDBizException.
        thread.setContextClassLoader(new ClassLoader(null) { });
        try {
            assertEquals("获取打印模板信息失败。",
                    assertThrows(KDBizException.class, () -> BosPrintServiceHelper.getPrintTemplate(7L, "f")).getMessage());
        } finally {
            // Restored in finally so that later tests keep the real loader.
            thread.setContextClassLoader(loader);
        }
    }

    /** Each bill's page is kept in the cache as "taskId_seq"; the task's files stay with the attachments. */
    @Test
    void scptExportThroughExecPrint() throws Exception {
        DemoHost.start();
        String no = "S" + uid();
        Object pk1 = DemoHost.saveBill(no + "a", new Date(), "5", "Initech", "单", "Pin", "2");
        Object pk2 = DemoHost.saveBill(no + "b", new Date(), "6", "Initech", "单", "Cog", "1");
        String tplId = "tpl" + uid();
        DemoHost.saveTemplate(tplId, tplId, DemoHost.TEMPLATE);
        // The export type is EXP_SCPT's code.
        PrtAttach attach = BosPrintServiceHelper.execPrint(DemoHost.work(tplId, List.of(pk1, pk2), PrintWork.EXP_TYPE.EXP_SCPT.getCode()));
        // The script export lands in temporary storage.
        assertEquals(FileStorageType.TEMP_FILE.getCode(), attach.getDiskType());
        assertEquals(2, attach.getAttachDetail().size());
        for (int i = 0; i < 2; i++) {
            PrtAttach.AttachDetail page = attach.getAttachDetail().get(i);
            // The attach ids are taskId_1 and taskId_2, in pk order.
            assertEquals(attach.getTaskId() + "_" + (i + 1), page.getAttachId());
            // Picks a for the first page and b for the second.
            assertTrue(DemoHost.text(attach, page).contains("billno: " + no + "ab".charAt(i)));
        }
        // getPrtAttach later finds both files under the task, with the ext type scpt.
        PrtAttach files = BosPrintServiceHelper.getPrtAttach(attach.getTaskId());
        assertEquals(2, files.getAttachDetail().size());
        assertEquals("scpt", files.getExtType());
    }
}
