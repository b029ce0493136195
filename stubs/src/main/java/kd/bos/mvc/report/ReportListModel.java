// Stand-in for the platform: the rows of a report list (rows, selected rows and query filter as the host sets them).
package kd.bos.mvc.report;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

/**
 * The data of a report list: its row type, rows, the rows the user selected and the query parameter.
 */
public class ReportListModel {

    private final DynamicObjectType itemType;
    private final List<DynamicObject> rows = new ArrayList<>();
    private final TreeSet<Integer> selectedRows = new TreeSet<>();
    private final ReportQueryParam reportQueryParam = new ReportQueryParam();

    /** Creates an empty model whose rows are of the item type. */
    public ReportListModel(DynamicObjectType itemType) {
        this.itemType = itemType;
    }

    /** Host: appends a row. */
    public void addRow(DynamicObject row) {
        rows.add(row);
    }

    /** Host: marks rows (0-based indexes) as selected. */
    public void selectRows(int... indexes) {
        for (int index : indexes) {
            selectedRows.add(index);
        }
    }

    /** Returns the indexes of the selected rows, ascending. */
    public List<Integer> getSelectedRows() {
        return new ArrayList<>(selectedRows);
    }

    /** Returns the row type. */
    public DynamicObjectType getItemType() {
        return itemType;
    }

    /** Returns the number of rows. */
    public int getRowCount() {
        return rows.size();
    }

    /** Returns up to count rows from start; with onlySelected, only the selected ones among them. */
    public DynamicObjectCollection getRowData(int start, int count, boolean onlySelected) {
        DynamicObjectCollection result = new DynamicObjectCollection(itemType);
        int end = Math.min(rows.size(), start + count);
        for (int i = Math.max(0, start); i < end; i++) {
            if (!onlySelected || selectedRows.contains(i)) {
                result.add(rows.get(i));
            }
        }
        return result;
    }

    /** Returns the query parameter (its filter holds the values the user filtered by). */
    public ReportQueryParam getReportQueryParam() {
        return reportQueryParam;
    }
}
