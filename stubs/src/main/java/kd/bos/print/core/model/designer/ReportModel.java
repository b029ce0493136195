// Stand-in for the print engine: the report model read from a template (paper settings + pages).
package kd.bos.print.core.model.designer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kd.bos.print.core.ctrl.reportone.r1.print.common.R1PrintInfo;

/**
 * A template read for printing: its paper settings and its pages in order.
 * Walk: getPages() -> IR1Page.getChildren() -> TextObject (bound field or formula data),
 * PictureObject, BarcodeObject, RichTextObject, GridObject.getRows() -> GridRowObject.getCells().
 */
public class ReportModel {

    private R1PrintInfo r1PrintInfo;
    private boolean hasRichText;
    private final List<IR1Page> pages = new ArrayList<>();

    /** Sets the paper settings. */
    public void setR1PrintInfo(R1PrintInfo r1PrintInfo) {
        this.r1PrintInfo = r1PrintInfo;
    }

    /** Whether any page holds a rich text control. */
    public boolean hasRichText() {
        return hasRichText;
    }

    /** Marks whether a rich text control is present. */
    public void setHasRichText(boolean hasRichText) {
        this.hasRichText = hasRichText;
    }

    /** Appends a page. */
    public void addPage(IR1Page page) {
        pages.add(page);
    }

    /** The pages in template order (read-only view). */
    public List<IR1Page> getPages() {
        return Collections.unmodifiableList(pages);
    }
}
