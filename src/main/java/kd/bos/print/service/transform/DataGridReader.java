/*
 * SubDataGrid controls also map to this reader in the registry, so they take the same path.
 */
package kd.bos.print.service.transform;

import kd.bos.print.api.metedata.control.grid.datagrid.DataGrid;
import kd.bos.print.core.model.designer.GridObject;
import kd.bos.print.core.model.designer.common.IReportObject;

/**
 * Reads a DataGrid (or sub grid) into a GridObject bound to the grid's data source; the rows
 * come in as children.
 */
public class DataGridReader extends AbstractR1ControlReader {

    @Override
    public IReportObject createObject() {
        return new GridObject();
    }

    @Override
    public IReportObject parseObject(ControlDto dto) {
        GridObject grid = (GridObject) super.parseObject(dto);
        DataGrid dataGrid = (DataGrid) dto.getControl();
        // The base version copies the data source only for BaseDsControl controls; this sets it
        // from the DataGrid itself in every case.
        grid.setDataSource(dataGrid.getDataSource());
        return grid;
    }
}
