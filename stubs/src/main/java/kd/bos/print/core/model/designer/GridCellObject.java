// Stand-in for the print engine: one cell of a data grid row (fixed text, bound field or formula).
package kd.bos.print.core.model.designer;

/**
 * A grid cell: shows its fixed text, its bound field of the current grid row, or a formula.
 */
public class GridCellObject extends AbstractTextObject {
}
