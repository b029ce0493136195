// Stand-in for the platform: the design element of an attachment panel (how its files are sorted).
package kd.bos.metadata.form.control;

import kd.bos.metadata.form.ControlAp;

/**
 * An attachment panel: sort field ("fileName", "uploadTime", "fileSize"), sort type ("ASC" or
 * descending) and whether the user's drag order applies.
 */
public class AttachmentPanelAp extends ControlAp<Object> {

    private String sortField;
    private String sortType;

    /** Returns the sort field. */
    public String getSortField() {
        return sortField;
    }

    /** Sets the sort field. */
    public void setSortField(String sortField) {
        this.sortField = sortField;
    }

    /** Returns the sort type. */
    public String getSortType() {
        return sortType;
    }

    /** Sets the sort type. */
    public void setSortType(String sortType) {
        this.sortType = sortType;
    }

    /** Returns whether the drag order applies: false, as nothing here sets it. */
    public boolean getDragAtm() {
        return false;
    }
}
