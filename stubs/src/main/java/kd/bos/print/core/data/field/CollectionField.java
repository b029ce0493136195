// Stand-in for the print engine: the rows of an entry (a list of data rows).
package kd.bos.print.core.data.field;

import java.util.ArrayList;
import java.util.List;

import kd.bos.print.core.data.DataRowSet;

/**
 * Rows of an entry or sub-entry; prints as its row count.
 */
public class CollectionField extends Field<List<DataRowSet>> {

    /**
     * An empty collection.
     */
    public CollectionField() {
        super(new ArrayList<>());
    }

    /**
     * A collection over the given rows (kept by reference).
     */
    public CollectionField(List<DataRowSet> rows) {
        super(rows);
    }

    /**
     * Appends a row.
     */
    public void add(DataRowSet row) {
        getValue().add(row);
    }

    @Override
    protected String formatValue() {
        return getValue() == null ? "" : String.valueOf(getValue().size());
    }
}
