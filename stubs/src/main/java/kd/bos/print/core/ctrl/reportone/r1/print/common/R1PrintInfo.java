// Stand-in for the print engine: paper settings of a report model (size, margins, orientation, paging).
package kd.bos.print.core.ctrl.reportone.r1.print.common;

/**
 * Paper settings that the template reader fills once per report model.
 */
public class R1PrintInfo {

    private int marginTop;
    private int marginLeft;
    private int marginBottom;
    private int marginRight;
    private String orientation;
    private int paperWidth;
    private int paperHeight;
    private String paperName;
    private boolean verEconomizePaper;
    private boolean horEconomizePaper;
    private boolean dynamicPaper;
    private String pageNumType;
    private boolean showBgImage;
    private String bgImageUrl;

    /** Sets: top margin. */
    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
    }

    /** Sets: left margin. */
    public void setMarginLeft(int marginLeft) {
        this.marginLeft = marginLeft;
    }

    /** Sets: bottom margin. */
    public void setMarginBottom(int marginBottom) {
        this.marginBottom = marginBottom;
    }

    /** Sets: right margin. */
    public void setMarginRight(int marginRight) {
        this.marginRight = marginRight;
    }

    /** Sets: orientation: PORTRAIT or LANDSCAPE. */
    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    /** Sets: paper width. */
    public void setPaperWidth(int paperWidth) {
        this.paperWidth = paperWidth;
    }

    /** Sets: paper height. */
    public void setPaperHeight(int paperHeight) {
        this.paperHeight = paperHeight;
    }

    /** Sets: paper type name, e.g. A4 or Custom. */
    public void setPaperName(String paperName) {
        this.paperName = paperName;
    }

    /** Whether vertical paper economizing is on. */
    public boolean isVerEconomizePaper() {
        return verEconomizePaper;
    }

    /** Sets: whether vertical paper economizing is on. */
    public void setVerEconomizePaper(boolean verEconomizePaper) {
        this.verEconomizePaper = verEconomizePaper;
    }

    /** Whether horizontal paper economizing is on. */
    public boolean isHorEconomizePaper() {
        return horEconomizePaper;
    }

    /** Sets: whether horizontal paper economizing is on. */
    public void setHorEconomizePaper(boolean horEconomizePaper) {
        this.horEconomizePaper = horEconomizePaper;
    }

    /** Sets: whether the paper grows with its content (no paging). */
    public void setDynamicPaper(boolean dynamicPaper) {
        this.dynamicPaper = dynamicPaper;
    }

    /** Sets: page numbering type of the run. */
    public void setPageNumType(String pageNumType) {
        this.pageNumType = pageNumType;
    }

    /** Sets: whether the background image is printed. */
    public void setShowBgImage(boolean showBgImage) {
        this.showBgImage = showBgImage;
    }

    /** Sets: background image resource id or URL. */
    public void setBgImageUrl(String bgImageUrl) {
        this.bgImageUrl = bgImageUrl;
    }
}
