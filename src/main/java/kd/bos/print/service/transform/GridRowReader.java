/*
 * Cells become the row's children through the base class's recursive read with the LayoutGridCell
 * reader, and the row type is set after that.
 */
package kd.bos.print.service.transform;

import kd.bos.print.api.metedata.control.grid.layoutgrid.LayoutGridRow;
import kd.bos.print.core.model.designer.GridRowObject;
import kd.bos.print.core.model.designer.common.IReportObject;

/**
 * Reads a grid row (LayoutGridRow) into a GridRowObject with its row type; the cells come in as
 * children.
 */
public class GridRowReader extends AbstractR1ControlReader {

    @Override
    public IReportObject createObject() {
        return new GridRowObject();
    }

    @Override
    public IReportObject parseObject(ControlDto dto) {
        GridRowObject row = (GridRowObject) super.parseObject(dto);
        LayoutGridRow control = (LayoutGridRow) dto.getControl();
        // The row type is copied as the control gives it, null included.
        row.setRowType(control.getRowType());
        return row;
    }
}
