// Stand-in for the print engine: loads the data of a bill through the runtime model's data provider.
package kd.bos.print.core.execute;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.orm.query.QFilter;
import kd.bos.print.core.data.DataRowSet;
import kd.bos.print.core.data.IPrintDataProvider;
import kd.bos.print.core.data.datasource.CustomDataSource;
import kd.bos.print.core.data.datasource.MainDataSource;
import kd.bos.print.core.data.datasource.PrtDataSource;
import kd.bos.print.core.data.datasource.RefDataSource;
import kd.bos.print.core.data.datasource.RefParam;
import kd.bos.print.core.data.datasource.RefType;
import kd.bos.print.core.data.datasource.WorkflowDataSource;
import kd.bos.print.core.data.field.CollectionField;
import kd.bos.print.core.data.field.Field;

/**
 * Loads one bill: the main data source filtered to the bill's pk ids, then the related data
 * sources joined to its values, then the custom, workflow and system data sources.
 */
class BillDataLoader {

    private final RuntimeModel model;

    BillDataLoader(RuntimeModel model) {
        this.model = model;
    }

    /**
     * The data of the bills with these pk ids (one id, or several printed merged); no ids loads
     * the main data source without a pk filter (e.g. a report).
     */
    BillData load(List<Object> pkIds) {
        IPrintDataProvider provider = model.getDataProvider();
        Map<String, PrtDataSource> dataSources = model.getDataSources();
        Object pkId = pkIds.isEmpty() ? null : pkIds.get(0);
        MainDataSource mainDs = findMain(dataSources);
        DataRowSet mainRow = null;
        if (mainDs != null) {
            if (!pkIds.isEmpty()) {
                String pkName = mainDs.getMainEntityType().getPrimaryKey().getName();
                mainDs.setQFilter(pkIds.size() == 1 ? new QFilter(pkName, "=", pkId) : new QFilter(pkName, "in", pkIds));
                mainDs.setSortPKIds(new ArrayList<>(pkIds));
                fillEntryPks(mainDs);
            }
            List<DataRowSet> rows = load(provider, mainDs);
            mainRow = rows.isEmpty() ? null : rows.get(0);
        }
        BillData bill = new BillData(pkId, mainDs, mainRow, dataSources);
        if (mainDs != null) {
            for (RefDataSource ref : mainDs.getRefDs()) {
                bill.putRows(ref.getDsName(), loadRef(provider, ref, mainRow));
            }
        }
        for (PrtDataSource ds : dataSources.values()) {
            if (ds == mainDs || ds instanceof RefDataSource) {
                continue;
            }
            if (ds instanceof CustomDataSource) {
                ((CustomDataSource) ds).setPkId(pkId);
            } else if (ds instanceof WorkflowDataSource) {
                ((WorkflowDataSource) ds).setBusinessKey(pkId == null ? null : String.valueOf(pkId));
            }
            bill.putRows(ds.getDsName(), load(provider, ds));
        }
        return bill;
    }

    private static MainDataSource findMain(Map<String, PrtDataSource> dataSources) {
        for (PrtDataSource ds : dataSources.values()) {
            if (ds instanceof MainDataSource) {
                return (MainDataSource) ds;
            }
        }
        return null;
    }

    /** The model's entry pks as the main data source's entry filter ("entryName.billId" -> ids as text). */
    private void fillEntryPks(MainDataSource mainDs) {
        mainDs.getEntryPkMap().clear();
        if (model.getEntryPks() == null) {
            return;
        }
        for (Map.Entry<String, List<Object>> entry : model.getEntryPks().entrySet()) {
            Set<String> ids = new HashSet<>();
            for (Object id : entry.getValue()) {
                ids.add(String.valueOf(id));
            }
            mainDs.getEntryPkMap().put(entry.getKey(), ids);
        }
    }

    /** Rows of the related data source whose join field holds one of the main bill's values. */
    private static List<DataRowSet> loadRef(IPrintDataProvider provider, RefDataSource ds, DataRowSet mainRow) {
        RefParam param = ds.getRefParam();
        if (param == null || mainRow == null) {
            return Collections.emptyList();
        }
        Set<Object> values = new LinkedHashSet<>();
        String mainField = param.getMainField();
        int dot = mainField.indexOf('.');
        CollectionField entry = dot > 0 ? mainRow.getCollectionField(mainField.substring(0, dot)) : null;
        if (param.getRefType() == RefType.Entry2Head && entry != null) {
            for (DataRowSet row : entry.getValue()) {
                addValue(values, row.getField(mainField.substring(dot + 1)));
            }
        } else {
            addValue(values, mainRow.getField(mainField));
        }
        if (values.isEmpty()) {
            return Collections.emptyList();
        }
        ds.setQFilter(new QFilter(param.getRefField(), "in", new ArrayList<>(values)));
        return load(provider, ds);
    }

    private static void addValue(Set<Object> values, Field<?> field) {
        if (field != null && field.getValue() != null) {
            values.add(field.getValue());
        }
    }

    private static List<DataRowSet> load(IPrintDataProvider provider, PrtDataSource ds) {
        List<DataRowSet> rows = provider.getData(ds);
        return rows == null ? Collections.emptyList() : rows;
    }
}
