// Stand-in for the platform: the query service over the in-memory store (flat rows of selected fields).
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.query.QueryRows;

/**
 * Queries: the selected fields ("number", "material.name", "entryentity.qty") of the saved objects
 * that meet the filters, one row per entry row when entry fields are selected.
 */
public final class QueryServiceHelper {

    private QueryServiceHelper() {
    }

    /** The rows as objects whose properties are named as selected, in orderBy order. */
    public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters,
                                                String orderBy) {
        List<String> fields = QueryRows.fields(selectFields);
        return QueryRows.toObjects(entityName,
                QueryRows.rows(DataStore.find(entityName, filters, orderBy), fields), fields);
    }

    /** The first row, or null when nothing meets the filters. */
    public static DynamicObject queryOne(String entityName, String selectFields, QFilter[] filters) {
        DynamicObjectCollection rows = query(entityName, selectFields, filters, null);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The rows as a data set, in orderBy order. */
    public static DataSet queryDataSet(String algoKey, String entityName, String selectFields,
                                       QFilter[] filters, String orderBy) {
        List<String> fields = QueryRows.fields(selectFields);
        List<Row> rows = new ArrayList<>();
        for (Map<String, Object> row : QueryRows.rows(DataStore.find(entityName, filters, orderBy), fields)) {
            rows.add(new Row(row));
        }
        return new DataSet(rows);
    }
}
