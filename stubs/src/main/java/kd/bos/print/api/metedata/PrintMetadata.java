// Stand-in for the print API: a print template read from its JSON (paper + pages of controls).
package kd.bos.print.api.metedata;

import java.util.List;

import com.alibaba.fastjson.JSONObject;

import kd.bos.print.api.metedata.control.Control;
import kd.bos.print.api.metedata.control.Paper;

/**
 * A print template. It keeps the template JSON and reads and writes it in place, so toString()
 * gives the template JSON with every change made through this object or its controls.
 * Read it with MetadataUtil.
 */
public class PrintMetadata {

    private final JSONObject root;
    private final Paper paper;
    private final List<List<Control>> pages;

    PrintMetadata(JSONObject root, Paper paper, List<List<Control>> pages) {
        this.root = root;
        this.paper = paper;
        this.pages = pages;
    }

    /** Template id (fid of t_svc_printmeta). */
    public String getId() {
        return root.getString("id");
    }

    /** Template number. */
    public String getKey() {
        return root.getString("key");
    }

    /** Template name per language. */
    public LocaleValue<String> getName() {
        return LocaleValue.from(root, "name", String.class);
    }

    /** Form id of the main data source, e.g. "demo_bill". */
    public String getFormId() {
        return root.getString("formId");
    }

    /** Template type; "PrintTplMetadata" for a system (light) template. */
    public String getType() {
        return root.getString("type");
    }

    /** Business type ("1" allows dynamic paper on any paper type). */
    public String getBizType() {
        return root.getString("bizType");
    }

    /** Template format version, e.g. "6.0". */
    public String getVersion() {
        return root.getString("version");
    }

    /** Sets the template format version. */
    public void setVersion(String version) {
        root.put("version", version);
    }

    /** Language the template always prints in; blank when it follows the print language. */
    public String getFixedLang() {
        return root.getString("fixedLang");
    }

    /** Print plug-ins as JSON text (a list of plug-in maps); null when none. */
    public String getPlugins() {
        return root.getString("plugins");
    }

    /** Related (reference) data sources as JSON text (a list of maps with formId, ...); null when none. */
    public String getRefDs() {
        return root.getString("refDs");
    }

    /** The paper. */
    public Paper getPaper() {
        return paper;
    }

    /** Pages, each the list of its controls in template order. */
    public List<List<Control>> getPages() {
        return pages;
    }

    /** The template JSON. */
    @Override
    public String toString() {
        return root.toJSONString();
    }
}
