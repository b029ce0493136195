package kd.bos.print.service.transform;

import kd.bos.print.api.metedata.control.grid.layoutgrid.LayoutGridCell;
import kd.bos.print.core.model.designer.GridCellObject;
import kd.bos.print.core.model.designer.common.IReportObject;

/**
 * Reads a grid cell (LayoutGridCell) into a GridCellObject with the text settings and fixed text
 * of a Text.
 */
public class GridCellReader extends AbstractTextReader {

    @Override
    public IReportObject createObject() {
        return new GridCellObject();
    }

    @Override
    public IReportObject parseObject(ControlDto dto) {
        GridCellObject cell = (GridCellObject) super.parseObject(dto);
        LayoutGridCell control = (LayoutGridCell) dto.getControl();
        if (control.getBindText() != null) {
            cell.setText(control.getBindText().getLocaleValue());
        }
        return cell;
    }
}
