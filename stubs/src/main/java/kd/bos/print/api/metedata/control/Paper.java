// Stand-in for the print API: the paper of a template (size, margins, paging settings).
package kd.bos.print.api.metedata.control;

import java.util.List;

import com.alibaba.fastjson.JSONObject;

/**
 * The paper: root of every page's control tree (top-level controls have its id as parentId).
 * Sizes and margins are the template's numbers as text, e.g. "210".
 */
public class Paper extends BaseControl {

    /** Wraps the paper's JSON object. */
    public Paper(JSONObject json) {
        super(json);
    }

    /** Top margin. */
    public String getMarginTop() {
        return json.getString("marginTop");
    }

    /** Left margin. */
    public String getMarginLeft() {
        return json.getString("marginLeft");
    }

    /** Bottom margin. */
    public String getMarginBottom() {
        return json.getString("marginBottom");
    }

    /** Right margin. */
    public String getMarginRight() {
        return json.getString("marginRight");
    }

    /** "vertical" for portrait; anything else is landscape. */
    public String getPaperDirection() {
        return json.getString("paperDirection");
    }

    /** Paper name, e.g. "A4" or "Custom". */
    public String getPaperType() {
        return json.getString("paperType");
    }

    /** Whether the paper grows with its content. */
    public boolean isDynamicPaper() {
        return json.getBooleanValue("dynamicPaper");
    }

    /** Sets whether the paper grows with its content. */
    public void setDynamicPaper(boolean dynamicPaper) {
        json.put("dynamicPaper", dynamicPaper);
    }

    /** Whether bills are packed vertically to save paper. */
    public boolean isVerticalEconomize() {
        return json.getBooleanValue("verticalEconomize");
    }

    /** Whether bills are packed horizontally to save paper. */
    public boolean isHorizonEconomize() {
        return json.getBooleanValue("horizonEconomize");
    }

    /** Whether the background image is printed. */
    public boolean isShowBgImage() {
        return json.getBooleanValue("showBgImage");
    }

    /** Resource id of the background image. */
    public String getBgImgRcId() {
        return json.getString("bgImgRcId");
    }

    /** Output file name items (texts and field maps); null when none. */
    public List<Object> getFileName() {
        return json.getJSONArray("fileName");
    }

    /** Whether bills are printed one after another on the same pages. */
    public boolean isSplicePrint() {
        return json.getBooleanValue("splicePrint");
    }

    /** Whether a watermark is printed. */
    public boolean isShowWaterMark() {
        return json.getBooleanValue("showWaterMark");
    }
}
