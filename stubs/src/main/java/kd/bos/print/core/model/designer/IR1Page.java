// Stand-in for the print engine: one page of a report model; its children are the objects on the page.
package kd.bos.print.core.model.designer;

import kd.bos.print.core.model.designer.common.IReportObject;

/**
 * A report page. Its children (getChildren) are the objects placed on it; extra values ride as
 * named extend properties ("pi" holds the shared R1PrintInfo).
 */
public interface IR1Page extends IReportObject {

    /** Stores a named extra value on the page. */
    void setExtendProperty(String name, Object value);
}
