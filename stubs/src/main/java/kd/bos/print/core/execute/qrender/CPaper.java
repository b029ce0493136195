// Stand-in for the print engine: one rendered page (its task, template, bill, numbers and text lines).
package kd.bos.print.core.execute.qrender;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One rendered page of a bill: the text lines the engine wrote for it.
 */
public class CPaper implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String taskId;
    private final String tplId;
    private final Object pkId;
    private final int pageIndex;
    private final int seq;
    private final List<String> lines = new ArrayList<>();

    /**
     * A page of the task's bill: pageIndex counts within the bill, seq within the task (both from 1).
     */
    public CPaper(String taskId, String tplId, Object pkId, int pageIndex, int seq) {
        this.taskId = taskId;
        this.tplId = tplId;
        this.pkId = pkId;
        this.pageIndex = pageIndex;
        this.seq = seq;
    }

    /**
     * The task the page belongs to.
     */
    public String getTaskId() {
        return taskId;
    }

    /**
     * The template it was rendered with.
     */
    public String getTplId() {
        return tplId;
    }

    /**
     * Pk id of the bill, or null for a template without bills.
     */
    public Object getPkId() {
        return pkId;
    }

    /**
     * Page number within the bill.
     */
    public int getPageIndex() {
        return pageIndex;
    }

    /**
     * Page number within the task.
     */
    public int getSeq() {
        return seq;
    }

    /**
     * The page's text lines (a live list).
     */
    public List<String> getLines() {
        return lines;
    }

    /**
     * The lines joined with line breaks.
     */
    public String getText() {
        return String.join("\n", lines);
    }
}
