/*
 * Reuses TextReader's parsing unchanged and only creates a GridCellObject instead, which must be
 * an AbstractTextObject because TextReader casts to that type.
 */
package kd.bos.print.service.transform;

import kd.bos.print.core.model.designer.GridCellObject;
import kd.bos.print.core.model.designer.common.IReportObject;

/**
 * Reads a grid cell (LayoutGridCell, a Text) into a GridCellObject, as TextReader reads a Text.
 */
public class GridCellReader extends TextReader {

    @Override
    public IReportObject createObject() {
        return new GridCellObject();
    }
}
