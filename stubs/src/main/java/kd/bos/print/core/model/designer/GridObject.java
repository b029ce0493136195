// Stand-in for the print engine: a DataGrid control on a report page; its children are its rows.
package kd.bos.print.core.model.designer;

import java.util.List;

/**
 * A data grid bound to a data source (getDataSource); its rows (getRows) hold the cells.
 * Header and total rows print once; data rows print once per row of the data source.
 */
public class GridObject extends AbstractReportObject {

    /** The grid's rows in template order (the children that are rows). */
    public List<GridRowObject> getRows() {
        return children(GridRowObject.class);
    }
}
