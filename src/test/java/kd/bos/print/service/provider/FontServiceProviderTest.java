/*
 * Checks FontServiceProvider against font rows created under a fresh tenant. The test registers
 * bare bos_prt_font and bos_print_resource entity types with text properties only, then creates
 * font rows through font(), which writes the resource bytes and saves both entities. It then
 * checks the font list, the default Chinese font and downloadFont. While downloading, user.dir
 * points at the JUnit temp folder, and it is restored in finally.
 */
package kd.bos.print.service.provider;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.TextProp;
import kd.bos.print.core.service.PrtFont;
import kd.bos.print.example.DemoHost;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * The engine's font service; user.dir points at a temporary folder.
 */
class FontServiceProviderTest {

    /** A minimal TrueType font (head, maxp, name) that Font.createFont accepts. */
    private static final byte[] TTF = Base64.getDecoder().decode("AAEAAAADAAAAAAAAaGVhZAAAAAAAAAA8AAAANm1heHAAAAAAAAAAdAAAAAZuYW1l"
            + "AAAAAAAAAHwAAAAgAAEAAAABAAAAAAAAXw889QAAA+gAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAFAAAAEAAAAAAAIAHgAD"
            + "AAEECQABAAIAAAADAAEECQAEAAIAAABU");
    /**
     * These property names pair by index with the values array in font(), so both must change
     * together and in the same order.
     */
    private static final String FIELDS = "number,name,tenantid,source,billstatus,rcid,isdefault";

    @TempDir
    Path dir;

    /**
     * Writes the font bytes straight into t_svc_printresource, then saves a resource entity with
     * the same id and a font entity that points to it through rcid as a string. The font's number
     * is its name plus rcId, so two rows with the same name still get distinct numbers.
     */
    private static void font(String tenant, String source, String status, String name, boolean isDefault,
                             String fileName, byte[] data) {
        long rcId = DB.genLongId("t_svc_printresource");
        DB.execute(DBRoute.basedata, "insert into t_svc_printresource(fid,fname,fdata) values(?,?,?)",
                new Object[]{rcId, fileName, data});
        DynamicObject rc = new DynamicObject(EntityMetadataCache.getDataEntityType("bos_print_resource"));
        rc.set("id", rcId);
        rc.set("filename", fileName);
        DynamicObject font = new DynamicObject(EntityMetadataCache.getDataEntityType("bos_prt_font"));
        Object[] values = {name + rcId, name, tenant, source, status, String.valueOf(rcId), isDefault};
        for (int i = 0; i < values.length; i++) {
            font.set(FIELDS.split(",")[i], values[i]);
        }
        // The resource entity and the font entity are saved in one call.
        SaveServiceHelper.save(new DynamicObject[]{rc, font});
    }

    @Test
    void fontsDefaultFontAndDownloadKeepingOnlyValidFiles() throws Exception {
        DemoHost.start();
        // A new tenant and account: font caches of their own.
        String t = "t" + DB.genLongId("tenant");
        // Tenant and account get the same fresh id, so the font caches start empty for this test.
        RequestContext.get().setTenantId(t);
        RequestContext.get().setAccountId(t);
        // All properties are TextProp, so even isDefault is stored on a text property.
        MainEntityType font = new MainEntityType("bos_prt_font");
        for (String p : FIELDS.split(",")) {
            font.addProperty(new TextProp(p));
        }
        EntityMetadataCache.register(font);
        MainEntityType rc = new MainEntityType("bos_print_resource");
        rc.addProperty(new TextProp("filename"));
        EntityMetadataCache.register(rc);
        // The assertions below expect the list A, B, Song. The other tenant's source-1 rows
        // appear, its source-0 row D does not, and the status-A row Draft does not. The name A
        // appears only once, although two rows carry it.
        font(t, "0", "B", "A" + t, false, "a.ttf", TTF);
        font("other", "1", "B", "A" + t, false, "a2.ttf", TTF);
        font("other", "1", "B", "B" + t, false, "b.ttc", new byte[]{1, 2, 3});
        font("other", "0", "B", "D" + t, false, "d.ttf", TTF);
        font(t, "0", "A", "Draft" + t, true, "x.ttf", TTF);
        font(t, "0", "B", "Song" + t, true, "y.ttf", TTF);
        FontServiceProvider service = new FontServiceProvider();
        // getFonts also returns fonts not made here, so only names ending in this tenant's id are
        // kept.
        List<PrtFont> fonts = service.getFonts().stream().filter(f -> f.getFontName().endsWith(t)).toList();
        assertEquals(List.of("A" + t, "B" + t, "Song" + t), fonts.stream().map(PrtFont::getFontName).toList());
        // Both Draft and Song are flagged default, but Draft has status A and is not listed, so
        // Song is the default.
        assertEquals("Song" + t, service.getDefaultChineseFont());
        PrtFont own = fonts.get(0);
        PrtFont broken = fonts.get(1);
        // The file name is the font name plus rcId plus the resource file's extension, for example
        // "A"+t+rcId+".ttf".
        assertEquals("A" + t + own.getRcId() + ".ttf", own.getFontFileName());
        String userDir = System.getProperty("user.dir");
        System.setProperty("user.dir", dir.toString());
        try {
            File kept = service.downloadFont(own);
            // A font of the current tenant is saved under a folder named after the tenant, and its
            // bytes match TTF exactly.
            assertEquals(dir.resolve("font/fonts.properties/" + t + "/" + own.getFontFileName()).toFile(), kept);
            assertArrayEquals(TTF, Files.readAllBytes(kept.toPath()));
            File deleted = service.downloadFont(broken);
            // The other tenant's source-1 font has no tenant folder in its path. Its three bytes
            // are not a font, so no file remains after the download.
            assertEquals(dir.resolve("font/fonts.properties/" + broken.getFontFileName()).toFile(), deleted);
            assertFalse(deleted.exists());
            // A font whose resource row is gone is not on disk.
            DB.execute(DBRoute.basedata, "delete from t_svc_printresource where fid=?", new Object[]{fonts.get(2).getRcId()});
            // Song's resource row is deleted, so downloading Song leaves no file.
            assertFalse(service.downloadFont(fonts.get(2)).exists());
        } finally {
            System.setProperty("user.dir", userDir);
        }
    }
}
