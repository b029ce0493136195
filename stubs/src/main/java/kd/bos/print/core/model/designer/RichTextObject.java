// Stand-in for the print engine: a RichText control on a report page (formatted HTML text or a bound field).
package kd.bos.print.core.model.designer;

/**
 * A rich text box: its HTML content, or the bound field's value.
 */
public class RichTextObject extends AbstractReportObject {

    private String content;

    /** Fixed HTML content (null when bound or empty). */
    public String getContent() {
        return content;
    }

    /** Sets the fixed HTML content. */
    public void setContent(String content) {
        this.content = content;
    }
}
