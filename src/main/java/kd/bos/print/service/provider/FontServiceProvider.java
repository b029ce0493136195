/*
 * Supplies print fonts per tenant. getFonts returns a font list kept in a local memory cache keyed
 * by tenant. On a miss it loads the list from enabled font records and their resource rows, and
 * stores a timestamp next to it that getFontVer reads. getDefaultChineseFont looks up the default
 * font name in a separate account-scoped cache, then in the database's flagged default, then in
 * the interface default. downloadFont writes a font file to a local directory chosen by
 * getFontFilesDir, taking bytes from the resource row or the attachment file service, and deletes
 * a written file that fails to load as TrueType.
 */
package kd.bos.print.service.provider;

import java.awt.Font;
import java.awt.FontFormatException;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.cache.CacheConfigInfo;
import kd.bos.cache.CacheFactory;
import kd.bos.cache.LocalMemoryCache;
import kd.bos.context.RequestContext;
import kd.bos.data.BusinessDataReader;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.cache.CacheKeyUtil;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.print.core.service.IFontService;
import kd.bos.print.core.service.PrtFont;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.svc.util.print.PrintFileUtil;

public class FontServiceProvider implements IFontService {
    private static final Log log = LogFactory.getLog(FontServiceProvider.class);

    /**
     * Per-instance default returned by getDefaultFont and replaced by setDefaultFont; it is
     * independent of the cached default Chinese font name.
     */
    private PrtFont defaultFont = new PrtFont("思源宋体 CN", "Source Han Serif CN", ".ttf", true);

    /**
     * 获取字体列表
     */
    public List<PrtFont> getFonts() {
        // The tenant id keys the list, so each tenant gets its own entry; the version entry uses
        // the same key plus "_v".
        String cacheKey = RequestContext.get().getTenantId();

        LocalMemoryCache fontCache = getFontCache();

        Object cacheObj = fontCache.get(cacheKey);

        // A hit returns the cached list object itself, so every caller shares one instance.
        if (cacheObj != null) {
            return (List<PrtFont>) cacheObj;
        }

        List<PrtFont> fontList = getFontsFromDb();

        // On each reload the version is restamped with the current millis, so getFontVer changes
        // whenever the list has been rebuilt, for example after the cached entry times out.
        fontCache.put(cacheKey, fontList);

        String versionKey = cacheKey + "_v";

        fontCache.put(versionKey, System.currentTimeMillis());

        return fontList;
    }

    /**
     * 获取字体版本
     */
    public String getFontVer() {
        String cacheKey = RequestContext.get().getTenantId() + "_v";

        // If getFonts has not stored a version for this tenant, get yields null and String.valueOf
        // turns it into the text "null".
        return String.valueOf(getFontCache().get(cacheKey));
    }

    /**
     * 获取默认字体
     */
    public PrtFont getDefaultFont() {
        return defaultFont;
    }

    /**
     * 设置默认字体
     *
     * @param prtFont 字体
     */
    @Override
    public void setDefaultFont(PrtFont prtFont) {
        this.defaultFont = prtFont;
    }

    /**
     * 查询默认字体
     * 先找缓存，如果没有再查询默认字体。
     */
    @Override
    public String getDefaultChineseFont() {
        // The cached name wins; only on a cache miss is the database queried, and the interface
        // default is the last resort.
        String defaultChineseFont = getDefaultChineseFontFromCache();
        if (defaultChineseFont != null) {
            return defaultChineseFont;
        }
        // Only an enabled record (billstatus "B") flagged isdefault qualifies; queryOne yields a
        // single row or null.
        QFilter[] qFilters = new QFilter[]{new QFilter("isdefault", "=", true), new QFilter("billstatus", "=", "B")};
        DynamicObject defaultObj = QueryServiceHelper.queryOne("bos_prt_font", "id,name", qFilters);
        if (defaultObj != null) {
            String fontName = defaultObj.getString("name");
            putDefaultChineseFontToCache(fontName);
            return fontName;
        }
        // The interface default is cached as well, so later calls skip the query until the cache
        // entry expires.
        defaultChineseFont = IFontService.super.getDefaultChineseFont();
        putDefaultChineseFontToCache(defaultChineseFont);
        return defaultChineseFont;
    }

    private static String getDefaultChineseFontFromCache() {
        CacheConfigInfo info = new CacheConfigInfo();
        // Read and write build the same config and name, so both reach one "DefaultChineseFont"
        // cache for the current account and share its single "font" key.
        info.setTimeout(5 * 24 * 60 * 60);
        Object font = CacheFactory.getCommonCacheFactory()
                .$getOrCreateLocalMemoryCache(CacheKeyUtil.getAcctId(), "DefaultChineseFont", info)
                .get("font");
        // A missing or non-String entry yields null, which sends the caller on to the database
        // lookup.
        if (font instanceof String) {
            return (String) font;
        }
        return null;
    }

    private static void putDefaultChineseFontToCache(String fontName) {
        // Null names are never cached, so a null result is looked up again on the next call.
        if (fontName == null) {
            return;
        }
        CacheConfigInfo info = new CacheConfigInfo();
        info.setTimeout(5 * 24 * 60 * 60);
        CacheFactory.getCommonCacheFactory()
                .$getOrCreateLocalMemoryCache(CacheKeyUtil.getAcctId(), "DefaultChineseFont", info)
                .put("font", fontName);
    }

    /**
     * 下载字体
     *
     * @param font 字体
     * @return 返回保存到本地磁盘的字体文件对象
     */
    public File downloadFont(PrtFont font) {
        // Preset fonts share one directory; all other fonts go into a per-tenant subdirectory.
        String fontFilesDir = this.getFontFilesDir(font.isPreset());

        String fileName = font.getFontFileName();

        String fileFullName = fontFilesDir + File.separatorChar + fileName;
        File fontFile = new File(fileFullName);
        // A file already on disk is returned as is and never downloaded again.
        if (fontFile.exists()) {
            return fontFile;
        }

        long rcId = font.getRcId();
        InputStream inputStream = null;
        Map<String, Object> rcObj = getRcObj(rcId);
        // getRcObj returns null when no resource row exists; url and data are then both null.
        String url = rcObj == null ? null : (String) rcObj.get("url");
        Object data = rcObj == null ? null : rcObj.get("data");
        // Bytes stored in the resource row take precedence over the url.
        if (data != null) {
            inputStream = new ByteArrayInputStream((byte[]) data);
        } else {
            // With no bytes and a blank url, only a warning naming the font is logged, and the
            // returned File does not exist; callers must check exists().
            if (!StringUtils.isNotBlank(url)) {
                String msg = ResManager.loadKDString("字体“%s”文件被不存在或已经被损坏，请重新删除当前字体。",
                        "FontServiceProvider_0", "bos-print-service", new Object[0]);
                log.warn(String.format(msg, font.getFontName()));
                return fontFile;
            }
            try {
                inputStream = FileServiceFactory.getAttachmentFileService()
                        .getInputStream(url);
            } catch (Exception e) {
                log.warn(e);
                // A failure to open the url likewise returns a File that was never written.
                return fontFile;
            }
        }
        try {
            // Copies the stream in 1024-byte chunks, flushing after each write.
            try (FileOutputStream fos = new FileOutputStream(fontFile)) {
                byte[] bytes = new byte[1024];
                int len = -1;
                while ((len = inputStream.read(bytes)) != -1) {
                    fos.write(bytes, 0, len);
                    fos.flush();
                }
                // The created Font is discarded; the call only checks that the written file parses
                // as TrueType, throwing FontFormatException otherwise.
                Font.createFont(Font.TRUETYPE_FONT, fontFile);
                log.info("打印 ： 已成功将" + fileName + "写入字体目录 :" + fileFullName);
            } catch (Exception e) {
                // 遇到损坏的字体直接删除
                if (e instanceof FontFormatException || e instanceof IOException) {
                    // Only FontFormatException or IOException remove the file; any other exception
                    // is just logged.
                    if (fontFile.exists() && !fontFile.delete()) {
                        log.warn("异常字体删除失败：" + fontFile.getAbsolutePath());
                    }
                }
                log.warn("打印 ：将" + fileName + "写入字体目录失败:" + e.getMessage());
            }
        } finally {
            // The input stream sits outside the try-with-resources, so it is closed here; a failed
            // close is only logged.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    log.error(e.getMessage(), e);
                }
            }
        }

        return fontFile;
    }

    /**
     * 获取字体文件保存路径
     * user.dir/font/fonts.properties/tenantId
     *
     * @return 字体文件保存路径
     */
    public String getFontFilesDir() {
        return this.getFontFilesDir(false);
    }

    /**
     * 获取字体文件保存路径
     * 预置字体：user.dir/font/fonts.properties
     * 其他字体：user.dir/font/fonts.properties/tenantId
     *
     * @param preset 是否预置字体
     * @return 字体文件保存路径
     */
    public String getFontFilesDir(boolean preset) {
        // Example: with user.dir "/app" and tenant "t1", a non-preset font resolves to
        // "/app/font/fonts.properties/t1"; "fonts.properties" is a directory name here.
        String filePath = System.getProperty("user.dir");
        String fileSeparator = System.getProperty("file.separator");
        String fileName = filePath + fileSeparator + "font" + fileSeparator + "fonts.properties";
        if (!preset) {
            fileName += fileSeparator + RequestContext.get().getTenantId();
        }

        //规范化路径
        fileName = PrintFileUtil.normalize(fileName);

        File file = new File(fileName);
        if (!file.exists()) {
            // The directory and any missing parents are created on first use.
            file.mkdirs();
        }

        return file.getAbsolutePath();
    }


    /**
     * 从DB中查询字体列表
     * <p>
     * 查询当前租户的字体和系统字体(source=1)中状态为B的字体，按source排序后按字体名称去重，
     * 再根据字体的rcid查询字体资源，由资源文件名获取后缀，
     * 最后整合之前的查询结果
     */
    private List<PrtFont> getFontsFromDb() {
        String tenantId = RequestContext.get().getTenantId();
        List<PrtFont> fontList = new ArrayList<>(10);
        // The filter is (tenantid = current tenant OR source = "1") AND billstatus = "B".
        QFilter qFilter = new QFilter("tenantid", "=", tenantId);
        qFilter.or(new QFilter("source", "=", "1"));
        QFilter[] filters = new QFilter[]{
                qFilter,
                new QFilter("billstatus", "=", "B")
        };
        Map<Object, DynamicObject> fonts = BusinessDataReader.loadFromCache("bos_prt_font", filters);

        List<DynamicObject> sortList = new ArrayList<>(fonts.values());
        // Null records and null sources sort first; otherwise sources compare as strings, so a
        // record with source "1" comes before one with source "2".
        sortList.sort((o1, o2) -> {
            if (o1 == null) {
                return -1;
            }
            if (o2 == null) {
                return 1;
            }
            String source1 = o1.getString("source");
            String source2 = o2.getString("source");
            if (source1 == null) {
                return -1;
            }
            if (source2 == null) {
                return 1;
            }
            return source1.compareTo(source2);
        });
        Set<String> fontSet = new HashSet<>(16);
        List<Long> rcIds = new ArrayList<>(sortList.size());
        // The first record per name in sort order wins; later records with the same name are
        // skipped and their rcid is not loaded.
        for (DynamicObject item : sortList) {
            String name = item.getString("name");
            if (name != null && !fontSet.contains(name)) {
                fontSet.add(name);
                // rcid is parsed as a long; a non-numeric value throws NumberFormatException.
                rcIds.add(Long.parseLong(item.getString("rcid")));
            }
        }
        QFilter[] qFilters = new QFilter[]{new QFilter("id", "in", rcIds)};
        Map<Object, DynamicObject> rcMap = BusinessDataReader.loadFromCache("bos_print_resource", qFilters);
        // The map is built over all sorted records, not only the deduplicated ones, and
        // Collectors.toMap throws IllegalStateException if two records share an rcid.
        Map<String, DynamicObject> rcIdMap = sortList.stream().
                collect(Collectors.toMap(item -> item.getString("rcid"), item -> item));
        // One PrtFont is built per loaded resource, so the list follows rcMap's iteration order,
        // not the sort order.
        for (DynamicObject rcObj : rcMap.values()) {
            long rcId = rcObj.getLong("id");
            String fontFileName = rcObj.getString("filename");
            // The suffix keeps the dot, e.g. "song.ttf" gives ".ttf"; a name without a dot makes
            // substring(-1) throw StringIndexOutOfBoundsException.
            String suffix = fontFileName.substring(fontFileName.lastIndexOf('.'));
            DynamicObject fontObj = rcIdMap.get(String.valueOf(rcId));

            String name = fontObj.getString("name");

            PrtFont prtFont = new PrtFont();
            prtFont.setFontName(name);
            prtFont.setFontCode(fontObj.getString("number"));
            prtFont.setFileSuffix(suffix);
            prtFont.setRcId(rcId);
            // Source "1" marks a preset font, which selects the shared directory in downloadFont.
            prtFont.setPreset("1".equals(fontObj.getString("source")));

            fontList.add(prtFont);
        }


        return fontList;
    }

    /**
     * Both the font lists and their version stamps live in this account-scoped group, with a 30 *
     * 60 timeout and a max memory size of 1000.
     */
    private static LocalMemoryCache getFontCache() {
        CacheConfigInfo info = new CacheConfigInfo();
        info.setTimeout(30 * 60);
        info.setMaxMemSize(1000);
        return CacheFactory.getCommonCacheFactory()
                .$getOrCreateLocalMemoryCache(CacheKeyUtil.getAcctId(), "FontCacheGroup", info);
    }

    private static Map<String, Object> getRcObj(long rcId) {
        // Only the table name is formatted into the SQL; rcId is bound as a parameter.
        String sql = "select furl,fdata from %s where fid=?";
        sql = String.format(sql, "t_svc_printresource");
        // Returns the url and data of the first matching row, or null when no row matches.
        return DB.query(DBRoute.basedata, sql, new Object[]{rcId}, rSet -> {
            Map<String, Object> result;
            if (rSet.next()) {
                result = new HashMap<>();
                result.put("url", rSet.getString(1));
                result.put("data", rSet.getBytes(2));
            } else {
                result = null;
            }
            return result;
        });
    }
}
