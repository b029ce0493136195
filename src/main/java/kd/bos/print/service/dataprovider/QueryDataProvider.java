/*
 * Builds print rows for MAIN and REF sources from one flat query. It selects the head fields and
 * the prefixed entry fields, groups the rows by bill pk and, inside a bill, by entry pk. The first
 * row of each group gives the head or entry row, and sub-entries nest under their parent row by
 * recursion. CUSTOM and workflow sources are handed to their own providers, and every other type
 * yields no rows.
 */
package kd.bos.print.service.dataprovider;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IComplexProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntityType;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.SubEntryType;
import kd.bos.entity.filter.FilterBuilder;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.TimeProp;
import kd.bos.orm.query.QFilter;
import kd.bos.print.core.ExecuteContext;
import kd.bos.print.core.data.DataRowSet;
import kd.bos.print.core.data.datasource.DsType;
import kd.bos.print.core.data.datasource.FormDataSource;
import kd.bos.print.core.data.datasource.MainDataSource;
import kd.bos.print.core.data.datasource.PrtDataSource;
import kd.bos.print.core.data.datasource.RefDataSource;
import kd.bos.print.core.data.datasource.WorkflowDataSource;
import kd.bos.print.core.data.field.CollectionField;
import kd.bos.print.core.data.field.IntegerField;
import kd.bos.print.core.data.field.NullField;
import kd.bos.print.service.dataprovider.convert.ConvertParam;
import kd.bos.print.service.dataprovider.convert.PropConvertProxy;
import kd.bos.print.service.dataprovider.utils.DataRowSetHelper;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * Data provider for bill templates that are not a simple model: the fields bound in the data
 * sources are queried by the query service as flat rows (one per entry row) and regrouped into a
 * head row per bill with its entry and sub-entry rows.
 */
public class QueryDataProvider extends BaseDataProvider {

    @Override
    protected List<DataRowSet> queryDateRowSets(PrtDataSource dataSource) {
        DsType dsType = dataSource.getDsType();
        if (dsType == DsType.MAIN || dsType == DsType.REF) {
            return queryData((FormDataSource) dataSource);
        } else if (dsType == DsType.CUSTOM) {
            // Delegates with this provider's plug-in proxy, so custom data comes from the same
            // plug-ins.
            CustomDataProvider dataProvider = new CustomDataProvider();
            dataProvider.setPluginProxy(getPluginProxy());
            return dataProvider.getData(dataSource);
        } else if (dsType == DsType.APPROVELINE) {
            return WorkflowDataProvider.getWorkflowApproveLine((WorkflowDataSource) dataSource);
        } else if (dsType == DsType.APPROVEACTIVITY) {
            return WorkflowDataProvider.getWorkflowApproveActivity((WorkflowDataSource) dataSource);
        }
        // Any other source type gets an empty list, never null.
        return new ArrayList<>(0);
    }

    /** An entry data source with its entry type and its path from the head ("entry.subentry"). */
    private static final class EntrySource {
        private final PrtDataSource ds;
        private final EntryType type;
        private final String path;

        private EntrySource(PrtDataSource ds, EntryType type, String path) {
            this.ds = ds;
            this.type = type;
            this.path = path;
        }
    }

    /**
     * The entity type is recorded first, before the early return below, so it is set even when
     * nothing is queried.
     */
    private List<DataRowSet> queryData(FormDataSource dataSource) {
        MainEntityType type = dataSource.getMainEntityType();
        setMainEntityType(type);
        QFilter qFilter = dataSource.getQFilter();
        // As in the simple model: without a base filter nothing is queried.
        if (qFilter == null) {
            return new ArrayList<>(0);
        }
        List<QFilter> filters = new ArrayList<>();
        filters.add(qFilter);
        // A filter condition of the data source becomes a second QFilter, passed with the base
        // filter; if the builder produces nothing, the base filter stands alone.
        FilterCondition filterCondition = dataSource.getFilterCondition();
        if (filterCondition != null) {
            FilterBuilder filterBuilder = new FilterBuilder(type, filterCondition, true);
            filterBuilder.buildFilter(true);
            if (filterBuilder.getQFilter() != null) {
                filters.add(filterBuilder.getQFilter());
            }
        }
        // The pk is always selected, because bills are grouped by it below; headFields keeps the
        // unprefixed head keys for toRowSet.
        String pkName = type.getPrimaryKey().getName();
        Set<String> headFields = new LinkedHashSet<>(dataSource.getQueryField());
        headFields.add(pkName);
        Set<String> select = new LinkedHashSet<>(headFields);
        List<EntrySource> entries = new ArrayList<>();
        for (PrtDataSource child : dataSource.getChildrenDs()) {
            String dsName = child.getDsName();
            // The entity is looked up by the last segment of the ds name: "demo_bill.entryentity"
            // looks up "entryentity".
            EntityType entityType = type.getAllEntities().get(dsName.substring(dsName.lastIndexOf('.') + 1));
            // Attachment children and children that do not name an entry are not queried.
            if (child.getDsType() == DsType.ATTACH || !(entityType instanceof EntryType)) {
                continue;
            }
            EntrySource entry = new EntrySource(child, (EntryType) entityType, entryPath(entityType));
            entries.add(entry);
            // Each entry's pk is selected under its path so entryRows can group flat rows into
            // entry rows; fields follow as "path.field".
            select.add(entry.path + "." + entityType.getPrimaryKey().getName());
            for (String field : child.getQueryField()) {
                select.add(entry.path + "." + field);
            }
        }
        // Related rows come newest first, as in the simple model.
        String orderBy = dataSource instanceof RefDataSource ? pkName + " desc" : null;
        List<DynamicObject> rows = QueryServiceHelper.query(type.getName(), String.join(",", select),
                filters.toArray(new QFilter[0]), orderBy);

        // group keeps query order and drops rows whose bill pk is null.
        Map<Object, List<DynamicObject>> bills = group(rows, pkName);
        List<Object> billIds = new ArrayList<>(bills.keySet());
        if (dataSource instanceof MainDataSource && ((MainDataSource) dataSource).getSortPKIds() != null) {
            List<Object> sortPKIds = ((MainDataSource) dataSource).getSortPKIds();
            // Bills follow their position in sortPKIds, compared as text. Ids not in the list get
            // -1 and come first, in query order, since List.sort is stable: sortPKIds [B, A] with
            // query order A, B gives B, A.
            billIds.sort((a, b) -> indexOf(sortPKIds, a) - indexOf(sortPKIds, b));
        }
        List<DataRowSet> result = new ArrayList<>(billIds.size());
        for (Object billId : billIds) {
            List<DynamicObject> billRows = bills.get(billId);
            // Head fields repeat on every flat row of a bill, so its first row is enough.
            DataRowSet head = toRowSet(type, billRows.get(0), null, headFields);
            for (EntrySource entry : entries) {
                // Only entries directly under the head go here; sub-entries are nested in
                // entryRows under their parent row.
                if (!(entry.type instanceof SubEntryType)) {
                    head.put(entry.type.getName(), entryRows(type, billRows, entry, entries, dataSource, billId));
                }
            }
            result.add(head);
        }
        return result;
    }

    /**
     * The rows of one entry within the flat rows of a bill (or of a parent entry row), each with
     * its 1-based seq and its sub-entries. Entry rows not chosen in the data source's entry pk
     * map are left out.
     */
    private CollectionField entryRows(MainEntityType type, List<DynamicObject> rows, EntrySource entry,
                                      List<EntrySource> entries, FormDataSource dataSource, Object billId) {
        Set<String> chosen = null;
        if (dataSource instanceof MainDataSource) {
            // The key is "<entry name>.<bill pk>", e.g. "entryentity.1001"; no set for it means
            // every row is kept.
            chosen = ((MainDataSource) dataSource).getEntryPkMap().get(entry.type.getName() + "." + billId);
        }
        Set<String> fields = new LinkedHashSet<>(entry.ds.getQueryField());
        fields.add(entry.type.getPrimaryKey().getName());
        CollectionField collection = new CollectionField();
        int seq = 0;
        for (Map.Entry<Object, List<DynamicObject>> group
                : group(rows, entry.path + "." + entry.type.getPrimaryKey().getName()).entrySet()) {
            // seq counts before the chosen filter, so it is the row's place among all entry rows:
            // with rows e1, e2, e3 and only e1 and e3 chosen, they print with seq 1 and 3.
            seq++;
            if (chosen != null && !chosen.contains(String.valueOf(group.getKey()))) {
                continue;
            }
            DataRowSet row = toRowSet(type, group.getValue().get(0), entry.path, fields);
            row.put("seq", new IntegerField(seq));
            for (EntrySource sub : entries) {
                // Sub-entries get only this row's flat rows, so their rows belong to this entry
                // row; the parent is matched by identity.
                if (sub.type instanceof SubEntryType && sub.type.getParent() == entry.type) {
                    row.put(sub.type.getName(), entryRows(type, group.getValue(), sub, entries, dataSource, billId));
                }
            }
            collection.add(row);
        }
        return collection;
    }

    /** Converts the fields (relative to prefix) of a flat row into a data row. */
    private DataRowSet toRowSet(MainEntityType type, DynamicObject flatRow, String prefix, Set<String> fields) {
        DataRowSet rowSet = new DataRowSet();
        for (String field : fields) {
            // The flat row is read by the full path, but the field is stored under its relative
            // key.
            String key = prefix == null ? field : prefix + "." + field;
            DynamicProperty property = propertyOf(type, key);
            // A key that names no property, or that the flat row does not carry, is stored as
            // NullField, so the row keeps every expected key.
            if (property == null || !flatRow.containsProperty(key)) {
                rowSet.put(field, NullField.get());
                continue;
            }
            PropertyObject propObject = new PropertyObject(property, flatRow.get(key));
            if (property instanceof DateTimeProp || property instanceof TimeProp) {
                propObject.setFormat(DataRowSetHelper.getFormat(ExecuteContext.get().getFormatMap(),
                        property.getName(), property));
            }
            // A flat row carries head and entry columns alike, so it serves as the current, header
            // and parent object.
            ConvertParam param = new ConvertParam();
            param.setFieldKey(field);
            param.setCurObj(flatRow);
            param.setHeaderObj(flatRow);
            param.setParentObj(flatRow);
            param.setPropObject(propObject);
            rowSet.put(field, PropConvertProxy.convertToField(param));
        }
        return rowSet;
    }

    /** The entity property a dotted key names (through entries and base data), or null. */
    private static DynamicProperty propertyOf(DynamicObjectType type, String key) {
        // Walks segment by segment: "entryentity.qty" goes through the entry's item type to qty,
        // and "customer.name" through the base data type to name.
        String[] segs = key.split("\\.");
        for (int i = 0; i < segs.length; i++) {
            DynamicProperty property = type.getProperty(segs[i]);
            if (property == null || i == segs.length - 1) {
                return property;
            }
            IDataEntityType next = null;
            if (property instanceof EntryProp) {
                next = ((EntryProp) property).getDynamicCollectionItemPropertyType();
            } else if (property instanceof IComplexProperty) {
                next = ((IComplexProperty) property).getComplexType();
            }
            // A segment that is neither an entry nor a complex property leading to a dynamic type
            // ends the walk with null.
            if (!(next instanceof DynamicObjectType)) {
                return null;
            }
            type = (DynamicObjectType) next;
        }
        return null;
    }

    /** The path of an entry from the head: "entryentity", or "entryentity.subentryentity". */
    private static String entryPath(EntityType entryType) {
        StringBuilder path = new StringBuilder(entryType.getName());
        IDataEntityType parent = entryType.getParent();
        // Parent names are prepended while the parent is an entry, so a sub-entry under
        // entryentity gets "entryentity.<sub-entry name>"; the walk stops at the head.
        while (parent instanceof EntryType) {
            path.insert(0, parent.getName() + ".");
            parent = parent.getParent();
        }
        return path.toString();
    }

    /** Flat rows grouped by the value of key (rows where it is null are left out), in order. */
    private static Map<Object, List<DynamicObject>> group(List<DynamicObject> rows, String key) {
        // LinkedHashMap keeps groups in order of first appearance, which preserves the query's
        // order.
        Map<Object, List<DynamicObject>> groups = new LinkedHashMap<>();
        for (DynamicObject row : rows) {
            Object value = row.get(key);
            if (value != null) {
                groups.computeIfAbsent(value, k -> new ArrayList<>()).add(row);
            }
        }
        return groups;
    }

    /** Position of the id in the list, comparing as text; -1 (first) when absent. */
    private static int indexOf(List<Object> ids, Object id) {
        for (int i = 0; i < ids.size(); i++) {
            // Ids are compared as text, so a Long 5 in the list matches a String "5".
            if (String.valueOf(ids.get(i)).equals(String.valueOf(id))) {
                return i;
            }
        }
        return -1;
    }
}
