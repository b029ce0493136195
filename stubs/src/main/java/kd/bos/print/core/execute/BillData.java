// Stand-in for the print engine: the data of one printed bill (main row plus the rows of the other data sources).
package kd.bos.print.core.execute;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.entity.EntityType;
import kd.bos.print.core.data.DataRowSet;
import kd.bos.print.core.data.datasource.DsType;
import kd.bos.print.core.data.datasource.MainDataSource;
import kd.bos.print.core.data.datasource.PrtDataSource;
import kd.bos.print.core.data.field.CollectionField;
import kd.bos.print.core.data.field.Field;
import kd.bos.print.core.data.field.NullField;

/**
 * Rows of every data source for one bill. Entry ("bill.entryentity") and sub-entry rows are read
 * from the main row's collections, attachment fields from the main row.
 */
class BillData {

    private final Object pkId;
    private final MainDataSource mainDs;
    private final DataRowSet mainRow;
    private final Map<String, List<DataRowSet>> rowsByDs = new HashMap<>();
    private final Map<String, PrtDataSource> dataSources;

    BillData(Object pkId, MainDataSource mainDs, DataRowSet mainRow, Map<String, PrtDataSource> dataSources) {
        this.pkId = pkId;
        this.mainDs = mainDs;
        this.mainRow = mainRow;
        this.dataSources = dataSources;
    }

    /** Pk id of the bill (the first one when bills are merged), or null. */
    Object getPkId() {
        return pkId;
    }

    /** The main row, or null when the template has no main data source or the bill was not found. */
    DataRowSet getMainRow() {
        return mainRow;
    }

    /** Whether a bill was asked for by pk id and the main data source has no row of it. */
    boolean isMissing() {
        return pkId != null && mainDs != null && mainRow == null;
    }

    /** Keeps the loaded rows of a data source other than the main one. */
    void putRows(String dsName, List<DataRowSet> rows) {
        rowsByDs.put(dsName, rows == null ? Collections.emptyList() : rows);
    }

    /** Whether the data source is the main one (one row per bill). */
    private boolean isMain(String dsName) {
        return mainDs != null && mainDs.getDsName().equals(dsName);
    }

    /** The data source of that name: a top-level one or a child of the main one; null when none. */
    PrtDataSource dataSource(String dsName) {
        PrtDataSource ds = dataSources.get(dsName);
        if (ds == null && mainDs != null) {
            for (PrtDataSource child : mainDs.getChildrenDs()) {
                if (child.getDsName().equals(dsName)) {
                    return child;
                }
            }
        }
        return ds;
    }

    /** Rows of the data source for this bill (empty when it has none); worked out once per data source. */
    List<DataRowSet> rows(String dsName) {
        return dsName == null ? Collections.emptyList() : rowsByDs.computeIfAbsent(dsName, this::mainRowRows);
    }

    /** Rows read from the main row: itself for the main and attachment data sources, else entry rows. */
    private List<DataRowSet> mainRowRows(String dsName) {
        if (mainRow == null) {
            return Collections.emptyList();
        }
        PrtDataSource ds = dataSource(dsName);
        // Attachment panel names are put into the main row.
        if (isMain(dsName) || ds != null && ds.getDsType() == DsType.ATTACH) {
            return Collections.singletonList(mainRow);
        }
        if (dsName.startsWith(mainDs.getDsName() + ".")) {
            return entryRows(dsName);
        }
        return Collections.emptyList();
    }

    /** Entry rows sit in the main row; sub-entry rows in each row of their parent entry. */
    private List<DataRowSet> entryRows(String dsName) {
        String key = dsName.substring(dsName.lastIndexOf('.') + 1);
        CollectionField entry = mainRow.getCollectionField(key);
        if (entry != null) {
            return entry.getValue();
        }
        if (mainDs.getMainEntityType() == null) {
            return Collections.emptyList();
        }
        EntityType type = mainDs.getEntityType(dsName);
        IDataEntityType parent = type == null ? null : type.getParent();
        CollectionField parentRows = parent == null ? null : mainRow.getCollectionField(parent.getName());
        List<DataRowSet> rows = new ArrayList<>();
        if (parentRows != null) {
            for (DataRowSet parentRow : parentRows.getValue()) {
                CollectionField sub = parentRow.getCollectionField(key);
                if (sub != null) {
                    rows.addAll(sub.getValue());
                }
            }
        }
        return rows;
    }

    /** The field of the data source's first row, or the empty field. */
    Field<?> first(String dsName, String field) {
        List<DataRowSet> rows = rows(dsName);
        return rows.isEmpty() ? NullField.get() : fieldOf(rows.get(0), field);
    }

    /** The row's field, or the empty field. */
    static Field<?> fieldOf(DataRowSet row, String field) {
        Field<?> value = field == null ? null : row.getField(field);
        return value == null ? NullField.get() : value;
    }
}
