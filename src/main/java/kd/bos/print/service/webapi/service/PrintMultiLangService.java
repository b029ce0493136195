/*
 * Translates print templates stored in t_svc_printmeta. Every operation walks a template's
 * PrintMetadata the same way. texts collects the template name plus each control's bindText and
 * defZeroShow values that are non-blank in the source language. localeValue finds the same value
 * again from tplId, ctrlId and prop. loadMultiLangData and getMultiLangFile return those texts
 * with any existing target values, and applyMultiLangData writes the edited targets into the
 * metadata and saves its string form to fdata.
 */
package kd.bos.print.service.webapi.service;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.AppMetadataCache;
import kd.bos.exception.KDBizException;
import kd.bos.mservice.print.param.PrintDeployFile;
import kd.bos.print.api.metedata.LocaleValue;
import kd.bos.print.api.metedata.MetadataUtil;
import kd.bos.print.api.metedata.PrintMetadata;
import kd.bos.print.api.metedata.control.Control;
import kd.bos.print.service.webapi.PrintMultiLangData;
import kd.bos.print.service.webapi.PrintMultiLangParam;
import kd.bos.print.service.webapi.PrintTplInfo;

/**
 * Translation of print templates (t_svc_printmeta): lists an app's templates, reads their texts
 * (template name and the controls' text properties) in a source language with the target language's
 * value, writes translations back and builds deployable translation files.
 */
public class PrintMultiLangService {

    /** Control properties that hold text shown on the page. */
    private static final Set<String> TEXT_PROPS = Set.of("bindText", "defZeroShow");
    /** Property name of the template name. */
    private static final String NAME_PROP = "name";

    /**
     * The templates of the app's forms, by form id, in number order.
     */
    public Map<String, List<PrintTplInfo>> queryTplIds(String appId) {
        // A null srcLang turns off the text check, so every template of the app is listed.
        return queryTplIds(appId, null);
    }

    /**
     * As queryTplIds(appId), keeping only templates with texts in srcLang.
     */
    public Map<String, List<PrintTplInfo>> queryTplIds(String appId, String srcLang) {
        // All templates are read, not only the app's; the app filter runs per row below.
        List<PrintTplInfo> all = DB.query(DBRoute.basedata, "select fid,fname,fformid from t_svc_printmeta order by fnumber",
                new Object[0], rs -> {
                    List<PrintTplInfo> list = new ArrayList<>();
                    while (rs.next()) {
                        PrintTplInfo info = new PrintTplInfo();
                        info.setTplId(rs.getString(1));
                        info.setName(rs.getString(2));
                        info.setFormId(rs.getString(3));
                        list.add(info);
                    }
                    return list;
                });
        // LinkedHashMap keeps forms in the order of their first template by fnumber, and each
        // form's list stays in fnumber order.
        Map<String, List<PrintTplInfo>> result = new LinkedHashMap<>();
        for (PrintTplInfo info : all) {
            // Because appId.equals is used, a form whose app id comes back null is skipped rather
            // than failing.
            if (!appId.equals(AppMetadataCache.getAppIdByFormId(info.getFormId()))) {
                continue;
            }
            if (srcLang != null) {
                PrintMetadata metadata = MetadataUtil.getMetadata(info.getTplId(), srcLang);
                // Passing srcLang as both languages only asks whether any source text exists; a
                // template missing in that language, or with only blank texts, is left out.
                if (metadata == null || texts(metadata, srcLang, srcLang).isEmpty()) {
                    continue;
                }
            }
            // Groups by form id, creating the form's list at its first template.
            result.computeIfAbsent(info.getFormId(), k -> new ArrayList<>()).add(info);
        }
        return result;
    }

    /**
     * The texts of the templates in the source language with their target-language values.
     */
    public PrintMultiLangData loadMultiLangData(PrintMultiLangParam param) {
        PrintMultiLangData data = newData(param);
        // The texts of all templates go into one list in tplIds order, and a missing template
        // throws so nothing is returned.
        for (String tplId : param.getTplIds()) {
            data.getTexts().addAll(texts(load(tplId), param.getSrcLang(), param.getTargetLang()));
        }
        return data;
    }

    /**
     * Writes the non-blank translations into their templates and saves each template once.
     */
    public void applyMultiLangData(PrintMultiLangData data) {
        // Grouping first lets each template be loaded and saved once, whatever order the texts
        // arrive in.
        Map<String, List<PrintMultiLangData.LangText>> byTpl = new LinkedHashMap<>();
        for (PrintMultiLangData.LangText text : data.getTexts()) {
            byTpl.computeIfAbsent(text.getTplId(), k -> new ArrayList<>()).add(text);
        }
        for (Map.Entry<String, List<PrintMultiLangData.LangText>> entry : byTpl.entrySet()) {
            // An unknown tplId throws here; templates earlier in the map are already saved by
            // then, and later ones are not touched.
            PrintMetadata metadata = load(entry.getKey());
            for (PrintMultiLangData.LangText text : entry.getValue()) {
                // A text whose control or property no longer exists gives null and is skipped.
                LocaleValue<String> value = localeValue(metadata, text.getCtrlId(), text.getProp());
                // A blank target leaves the stored translation unchanged, so texts can be sent
                // back untranslated.
                if (value != null && StringUtils.isNotBlank(text.getTargetText())) {
                    value.put(data.getTargetLang(), text.getTargetText());
                }
            }
            // The template is saved even when none of its texts changed.
            DB.execute(DBRoute.basedata, "update t_svc_printmeta set fdata=? where fid=?",
                    new Object[]{metadata.toString(), entry.getKey()});
        }
    }

    /**
     * One JSON file per template ("number_targetLang.json") holding its multi-language data.
     */
    public List<PrintDeployFile> getMultiLangFile(PrintMultiLangParam param) {
        List<PrintDeployFile> files = new ArrayList<>();
        for (String tplId : param.getTplIds()) {
            PrintMetadata metadata = load(tplId);
            // A fresh data object for each template, so each file holds only its own texts.
            PrintMultiLangData data = newData(param);
            data.setTexts(texts(metadata, param.getSrcLang(), param.getTargetLang()));
            PrintDeployFile file = new PrintDeployFile();
            // The file name comes from the metadata key and the target language; for example, key
            // demo_tpl with en_US gives demo_tpl_en_US.json.
            file.setFileName(metadata.getKey() + "_" + param.getTargetLang() + ".json");
            // The whole PrintMultiLangData, languages included, is written as UTF-8 JSON.
            file.setContent(JSON.toJSONString(data).getBytes(StandardCharsets.UTF_8));
            files.add(file);
        }
        return files;
    }

    /**
     * Copies only the two languages; the texts start as the empty list.
     */
    private static PrintMultiLangData newData(PrintMultiLangParam param) {
        PrintMultiLangData data = new PrintMultiLangData();
        data.setSrcLang(param.getSrcLang());
        data.setTargetLang(param.getTargetLang());
        return data;
    }

    private static PrintMetadata load(String tplId) {
        // Asked with a null language; a null result means there is no such template and becomes a
        // KDBizException carrying the template id.
        PrintMetadata metadata = MetadataUtil.getMetadata(tplId, null);
        if (metadata == null) {
            throw new KDBizException(ResManager.loadKDString("模板%s不存在。", "PrintMultiLangService_0", "bos-print-service", tplId));
        }
        return metadata;
    }

    /** The template's texts that have a value in srcLang: the name first, then the controls in page order. */
    private static List<PrintMultiLangData.LangText> texts(PrintMetadata metadata, String srcLang, String targetLang) {
        List<PrintMultiLangData.LangText> texts = new ArrayList<>();
        // The template name comes first, with a null ctrlId and the prop NAME_PROP.
        addText(texts, metadata.getId(), null, NAME_PROP, metadata.getName(), srcLang, targetLang);
        // Pages, and the controls on each page, are walked in list order, which fixes the order of
        // the texts.
        for (List<Control> page : metadata.getPages()) {
            for (Control control : page) {
                for (Map.Entry<String, LocaleValue<?>> entry : control.getLocaleValues().entrySet()) {
                    // A control's other locale properties are never offered for translation.
                    if (TEXT_PROPS.contains(entry.getKey())) {
                        addText(texts, metadata.getId(), control.getId(), entry.getKey(), entry.getValue(), srcLang, targetLang);
                    }
                }
            }
        }
        return texts;
    }

    private static void addText(List<PrintMultiLangData.LangText> texts, String tplId, String ctrlId, String prop,
                                LocaleValue<?> value, String srcLang, String targetLang) {
        // A null LocaleValue counts the same as a missing source text.
        Object src = value == null ? null : value.get(srcLang);
        // Non-string or blank source values give no entry, so a value that has only a target text
        // is not listed.
        if (!(src instanceof String) || StringUtils.isBlank((String) src)) {
            return;
        }
        PrintMultiLangData.LangText text = new PrintMultiLangData.LangText();
        text.setTplId(tplId);
        text.setCtrlId(ctrlId);
        text.setProp(prop);
        text.setSrcText((String) src);
        // The target value is turned into a string with toString and stays null when missing;
        // blanks are not filtered out here.
        Object target = value.get(targetLang);
        text.setTargetText(target == null ? null : target.toString());
        texts.add(text);
    }

    /** The LocaleValue a text names: the template name, or the property of the control with that id. */
    @SuppressWarnings("unchecked")
    private static LocaleValue<String> localeValue(PrintMetadata metadata, String ctrlId, String prop) {
        if (ctrlId == null) {
            // A null ctrlId can only name the template name; any other prop gives null.
            return NAME_PROP.equals(prop) ? metadata.getName() : null;
        }
        for (List<Control> page : metadata.getPages()) {
            for (Control control : page) {
                // The first control with the id wins, and props outside TEXT_PROPS are refused
                // even if the control has them.
                if (ctrlId.equals(control.getId()) && TEXT_PROPS.contains(prop)) {
                    // The cast is unchecked, and a control without that property gives null.
                    return (LocaleValue<String>) control.getLocaleValues().get(prop);
                }
            }
        }
        // No control on any page has this id.
        return null;
    }
}
