// Stand-in for the print engine: one row of a data grid; its children are its cells.
package kd.bos.print.core.model.designer;

import java.util.List;

/**
 * A grid row of a type such as "Head", "Data" or "Group" (as the template names it),
 * with its cells in template order.
 */
public class GridRowObject extends AbstractReportObject {

    private String rowType;

    /** Row type as the template names it (e.g. Head, Data, Group). */
    public String getRowType() {
        return rowType;
    }

    /** Sets the row type. */
    public void setRowType(String rowType) {
        this.rowType = rowType;
    }

    /** The row's cells in template order (the children that are cells). */
    public List<GridCellObject> getCells() {
        return children(GridCellObject.class);
    }
}
