/*
 * Builds DataRowSet trees from bill data for printing: one header row, a collection per entry data
 * source, and sub-entry collections nested inside each entry row. Each queried key is resolved by
 * dynamicObjectResolve and converted by PropConvertProxy, with a ConvertParam carrying the current
 * object and the headerObj and parentObj fields. These two fields are reassigned during traversal,
 * so the converters see the header and the current parent row. init must run before the
 * data-source overload of toDataRowSet, because entity lookup reads mainEntityType. Date and time
 * fields take their display format from formatMap, which is filled lazily per form id.
 */
package kd.bos.print.service.dataprovider.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.EntityType;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.SubEntryType;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.TimeProp;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.print.core.ExecuteContext;
import kd.bos.print.core.data.DataRowSet;
import kd.bos.print.core.data.datasource.DsType;
import kd.bos.print.core.data.datasource.FormDataSource;
import kd.bos.print.core.data.datasource.MainDataSource;
import kd.bos.print.core.data.datasource.PrtDataSource;
import kd.bos.print.core.data.field.CollectionField;
import kd.bos.print.core.data.field.Field;
import kd.bos.print.core.data.field.IntegerField;
import kd.bos.print.core.data.field.NullField;
import kd.bos.print.service.dataprovider.PropertyObject;
import kd.bos.print.service.dataprovider.convert.ConvertParam;
import kd.bos.print.service.dataprovider.convert.PropConvertProxy;
import kd.bos.print.service.util.FormApUtil;

/**
 * @desc: 将dynamicobject转换并将其放入datarowset中
 */
public class DataRowSetHelper {
    private static final Log logger = LogFactory.getLog(DataRowSetHelper.class);
    private MainEntityType mainEntityType;
    // 顶层单据头object
    private DynamicObject headerObj;
    // 当前字段的父一级 object
    private DynamicObject parentObj;


    private DynamicObjectResolve dynamicObjectResolve = new DynamicObjectResolve();

    /**
     * This map is read once when the helper is constructed, so the ExecuteContext must be set by
     * then; getFormat adds entries to it.
     */
    private Map<String, Map<String, String>> formatMap = ExecuteContext.get().getFormatMap();

    /**
     * This must be called before toDataRowSet(DynamicObject, FormDataSource), whose getEntityType
     * dereferences mainEntityType.
     */
    public void init(MainEntityType mainEntityType) {
        this.mainEntityType = mainEntityType;
    }

    public DataRowSet toDataRowSet(DynamicObject obj, FormDataSource dataSource) {
        // Header and parent both start as the bill; subEntryToDataRowList later points parentObj
        // at entry rows.
        this.headerObj = obj;
        this.parentObj = obj;
        List<String> queryField = dataSource.getQueryField();
        // "id" is appended to the data source's own query list on every call; the repeats are
        // removed by the distinct step in the private toDataRowSet.
        queryField.add("id");
        DataRowSet rowSet = dyObjToDataRowSet(obj, queryField);
        List<PrtDataSource> childrenDs = dataSource.getChildrenDs();
        for (PrtDataSource childDs : childrenDs) {
            //子数据源对应单据的分录名称
            String dsName = childDs.getDsName();
            queryField = childDs.getQueryField();
            //子数据源对应的分录类型
            EntityType entityType = getEntityType(dsName);
            // Unknown entities and attachment sources produce no collection. Sub-entries are also
            // skipped here, because they are built under each entry row.
            if (entityType == null) {
                continue;
            }
            if (DsType.ATTACH == childDs.getDsType()) {
                continue;
            }
            //跳过子分录
            if (entityType instanceof SubEntryType) {
                continue;
            }
            //当前分录的数据对象集合
            DynamicObjectCollection entryCollection = obj.getDynamicObjectCollection(entityType.getName());

            CollectionField collectionField = new CollectionField();
            // seq comes from the position in the full collection, so filtered rows leave gaps;
            // keeping only the first and third of three rows gives seq 1 and 3.
            for (int i = 0; i < entryCollection.size(); i++) {
                DynamicObject entryObj = entryCollection.get(i);
                if (dataSource instanceof MainDataSource) {
                    MainDataSource mainDataSource = (MainDataSource) dataSource;
                    // The key is the part after the last '.' plus "." plus the
                    // header id. When the map has this key, only entry ids in its set are kept;
                    // without the key every row is kept.
                    String pk = dsName.substring(dsName.lastIndexOf('.') + 1) + "." + obj.getString("id");
                    // For example, dsName "bill.entryentity" with header id 100 gives the key
                    // "entryentity.100".
                    if (mainDataSource.getEntryPkMap().containsKey(pk)) {
                        Set<String> pks = mainDataSource.getEntryPkMap().get(pk);
                        if (!pks.contains(entryObj.getString("id"))) {
                            continue;
                        }
                    }
                }
                DataRowSet entryRow = dyObjToDataRowSet(entryObj, queryField);
                entryRow.put("seq", new IntegerField(i + 1));
                collectionField.add(entryRow);
                //查找当前分录下的子分录
                subEntryToDataRowList(entryRow, entryObj, (EntryType) entityType,
                        childrenDs, dataSource, obj);
            }
            // The collection is stored under the entity name even when it is empty or every row
            // was filtered out.
            rowSet.put(entityType.getName(), collectionField);
        }
        return rowSet;
    }

    private DataRowSet dyObjToDataRowSet(DynamicObject obj, List<String> queryField) {
        return toDataRowSet(new DataRowSet(), obj, queryField);
    }

    /**
     * Converts a single object that serves as its own header and parent.
     */
    public DataRowSet toDataRowSet(DynamicObject obj, List<String> queryField) {
        this.headerObj = obj;
        this.parentObj = obj;
        return toDataRowSet(new DataRowSet(), obj, queryField);
    }


    /**
     * Converts obj while giving the converters the other object as both header and parent, so
     * control fields can be found on it.
     */
    public DataRowSet toDataRowSet(DynamicObject obj, DynamicObject parentObj, List<String> queryField) {
        this.headerObj = parentObj;
        this.parentObj = parentObj;
        return toDataRowSet(new DataRowSet(), obj, queryField);
    }

    /**
     * Scans every child data source for sub-entries whose parent is this entry type, and nests
     * their rows in the entry row under the sub-entry name.
     */
    private void subEntryToDataRowList(DataRowSet entryDataRowSet,
                                       DynamicObject obj,
                                       EntryType entryType,
                                       List<PrtDataSource> childrenDs,
                                       FormDataSource dataSource, DynamicObject mainObj) {
        for (PrtDataSource prtDs : childrenDs) {
            String tempName = prtDs.getDsName();
            EntityType tempEntryType = getEntityType(tempName);
            // The entry row becomes the parent so that sub-entry converters can find control
            // fields on it; this runs for every child source, matching or not.
            this.parentObj = obj;
            if (tempEntryType instanceof SubEntryType) {
                SubEntryType subEntryType = (SubEntryType) tempEntryType;
                // 父分录类型
                String parentName = subEntryType.getParent().getName();
                if (StringUtils.equals(parentName, entryType.getName())) {

                    DynamicObjectCollection subCollection = obj.getDynamicObjectCollection(subEntryType.getName());
                    List<DataRowSet> dataRowSets = new ArrayList<>(16);
                    for (int i = 0, size = subCollection.size(); i < size; i++) {
                        DynamicObject subObj = subCollection.get(i);
                        if (dataSource instanceof MainDataSource) {
                            MainDataSource mainDataSource = (MainDataSource) dataSource;
                            // The key pairs the sub-entry's entity name with the bill's id, not
                            // the entry row's id, so one id set filters that sub-entry across all
                            // entry rows of the bill.
                            String pk = subObj.getDataEntityType().getName() + "." + mainObj.getString("id");
                            if (mainDataSource.getEntryPkMap().containsKey(pk)) {
                                Set<String> pks = mainDataSource.getEntryPkMap().get(pk);
                                if (!pks.contains(subObj.getString("id"))) {
                                    continue;
                                }
                            }
                        }
                        DataRowSet rowSet = dyObjToDataRowSet(subObj, prtDs.getQueryField());
                        rowSet.put("seq", new IntegerField(i + 1));
                        dataRowSets.add(rowSet);
                    }
                    entryDataRowSet.put(subEntryType.getName(), new CollectionField(dataRowSets));
                }
            }
        }

    }

    /**
     * 业务对象转 数据行对象
     */
    private DataRowSet toDataRowSet(DataRowSet dataRowSet, DynamicObject obj, List<String> queryField) {
        // Duplicates are dropped with first-occurrence order kept, so each key is converted once.
        queryField = queryField.stream().distinct().collect(Collectors.toList());
        for (String queryKey : queryField) {
            PropertyObject propObject = dynamicObjectResolve.getPropObject(obj, queryKey);
            if (propObject == null) {
                // Unresolved keys still get an entry, so every requested key appears in the row.
                dataRowSet.put(queryKey, NullField.get());
                continue;
            }
            DynamicProperty property = propObject.getProperty();
            // 日期类型 单独处理
            if (property instanceof TimeProp || property instanceof DateTimeProp) {
                // The format is looked up by the last path segment only; for example,
                // "entry.bizdate" uses "bizdate".
                String[] split = queryKey.split("\\.");
                String prop = split[(split.length - 1)];
                String format = getFormat(formatMap, prop, property);
                propObject.setFormat(format);
            }

            ConvertParam convertParam = new ConvertParam();
            convertParam.setFieldKey(queryKey);
            convertParam.setCurObj(obj);
            convertParam.setHeaderObj(headerObj);
            convertParam.setParentObj(parentObj);
            convertParam.setPropObject(propObject);

            Field field = PropConvertProxy.convertToField(convertParam);
            dataRowSet.put(queryKey, field);
        }
        return dataRowSet;
    }


    private EntityType getEntityType(String dsName) {
        Map<String, EntityType> allEntities = mainEntityType.getAllEntities();
        // Only the text after the last '.' is used; a name without '.' is used whole, since
        // lastIndexOf returns -1.
        String dsKey = dsName.substring(dsName.lastIndexOf('.') + 1);
        return allEntities.get(dsKey);
    }


    /**
     * 获取日期字段的显示格式
     */
    public static String getFormat(Map<String, Map<String, String>> formatMap, String prop, DynamicProperty property) {
        // This returns "" when the key or form id is missing, and null when the form's map has no
        // entry for the property.
        if (prop == null) {
            return "";
        }
        IDataEntityType parent = property.getParent();
        String formId = getFormId(parent);
        if (StringUtils.isBlank(formId)){
            return "";
        }
        Map<String, String> formats = formatMap.get(formId);
        if (formats == null) {
            // A failed lookup is cached as an empty map, so that form is not retried and its
            // fields get a null format.
            Map<String, String> fieldFormatMap = getFieldMaskMap(formId);
            formatMap.put(formId, fieldFormatMap);
        }
        formats = formatMap.get(formId);
        return formats.get(prop);
    }

    /**
     * Walks up at most two levels: a bill, an entry of a bill, or a sub-entry of an entry of a
     * bill. Anything else gives "".
     */
    private static String getFormId(IDataEntityType dynamicObjectType) {
        if (dynamicObjectType instanceof BillEntityType) {
            return dynamicObjectType.getName();
        }
        if (dynamicObjectType instanceof EntryType) {
            IDataEntityType parent = dynamicObjectType.getParent();
            if (parent instanceof BillEntityType) {
                return parent.getName();
            }
            if (parent instanceof EntryType) {
                parent = parent.getParent();
                if (parent instanceof BillEntityType) {
                    return parent.getName();
                }
            }
        }
        return "";
    }


    /**
     * 获取表单中日期字段的格式掩码
     */
    private static Map<String, String> getFieldMaskMap(String formId) {
        try {
            return FormApUtil.dateFieldMaskMap(formId);
        } catch (Exception e) {
            logger.error(e);
        }
        return new HashMap<>(0);
    }
}
