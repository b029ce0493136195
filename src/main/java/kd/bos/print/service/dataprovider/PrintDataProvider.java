/*
 * Turns print data sources into lists of DataRowSet rows for bill and basedata templates.
 * queryDateRowSets picks a route by data source type: main and reference sources over bill or
 * basedata entities go to queryData, custom sources go to CustomDataProvider, and approval line or
 * activity sources go to WorkflowDataProvider. queryData gathers header and entry fields, builds
 * the filters, loads the objects, adds attachment text, sorts main sources, and lets mergePrint
 * fold all rows into one. The main entity type is stored by queryData through setMainEntityType,
 * and getEntityType and extendFields read it afterwards, so queryData must run first.
 */
package kd.bos.print.service.dataprovider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.EntityType;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.SubEntryType;
import kd.bos.entity.filter.FilterBuilder;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.FlexProp;
import kd.bos.entity.property.ItemClassProp;
import kd.bos.entity.property.ItemClassTypeProp;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.print.api.utils.ConfigConstUtil;
import kd.bos.print.core.ExecuteContext;
import kd.bos.print.core.data.DataRowSet;
import kd.bos.print.core.data.datasource.DsType;
import kd.bos.print.core.data.datasource.FormDataSource;
import kd.bos.print.core.data.datasource.MainDataSource;
import kd.bos.print.core.data.datasource.PrtDataSource;
import kd.bos.print.core.data.datasource.RefDataSource;
import kd.bos.print.core.data.datasource.WorkflowDataSource;
import kd.bos.print.core.data.field.CollectionField;
import kd.bos.print.core.data.field.Field;
import kd.bos.print.core.data.field.TextField;
import kd.bos.print.core.execute.importer.impl.R1PDataGrid_D2W;
import kd.bos.print.service.dataprovider.utils.DataRowSetHelper;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.svc.acl.AclAdapter;

/**
 * 基础资料、单据模板取数逻辑
 */
public class PrintDataProvider extends BaseDataProvider {

	private Log log = LogFactory.getLog(PrintDataProvider.class);
	/**
	 * Re-initialized with the current main entity type on each queryData call before any object is
	 * converted to a row.
	 */
	private DataRowSetHelper dataHelper = new DataRowSetHelper();
	/** 打印服务 关联数据查询上限 */
	private int refQueryCount = ConfigConstUtil.getRefQueryCount();

	public PrintDataProvider(){
		super();
	}

	/**
	 * Replaces the configured reference-data row cap; the RefDataSource count check in queryData
	 * compares against this value.
	 */
	public PrintDataProvider(int refQueryCount) {
		this.refQueryCount = refQueryCount;
	}

	/**
	 * A MAIN or REF source whose entity is neither a bill nor basedata, and any other type not
	 * listed, falls through to an empty list.
	 */
	@Override
	protected List<DataRowSet> queryDateRowSets(PrtDataSource dataSource) {
		DsType dsType = dataSource.getDsType();
		if (dsType == DsType.MAIN || dsType == DsType.REF ) {
			FormDataSource formDataSource = (FormDataSource) dataSource;
			MainEntityType mainEntityType = formDataSource.getMainEntityType();
			if (mainEntityType instanceof BillEntityType
					|| mainEntityType instanceof BasedataEntityType) {
				return this.queryData(formDataSource);
			}
		} else if (dsType == DsType.CUSTOM) {
			CustomDataProvider dataProvider = new CustomDataProvider();
			dataProvider.setPluginProxy(getPluginProxy());
			return dataProvider.getData(dataSource);
		}else if(dsType == DsType.APPROVELINE){
			return WorkflowDataProvider.getWorkflowApproveLine((WorkflowDataSource)dataSource);
		}else if(dsType == DsType.APPROVEACTIVITY){
			return WorkflowDataProvider.getWorkflowApproveActivity((WorkflowDataSource)dataSource);
		}

		return Collections.emptyList();
	}

	/**
	 * Keeps only the text after the last dot, so "bill.entryentity" is looked up as "entryentity"
	 * among the current main entity's entities; returns null when no entity has that key.
	 */
	private EntityType getEntityType(String dsName) {
		Map<String, EntityType> allEntities = getMainEntityType().getAllEntities();
		String dsKey = dsName.substring(dsName.lastIndexOf('.') + 1);
		return allEntities.get(dsKey);
	}

	private List<DataRowSet> queryData(FormDataSource dataSource) {
		MainEntityType mainEntityType = dataSource.getMainEntityType();
		// Must be stored before getEntityType and extendFields run, because both read the main
		// entity type back through getMainEntityType.
		setMainEntityType(mainEntityType);
		dataHelper.init(mainEntityType);
		List<String> queryField = dataSource.getQueryField();
		Set<String> querySetField = new HashSet<>();
		querySetField.addAll(queryField);
		/** 加入主键、子单据主键 */
		querySetField.add("id");
		List<PrtDataSource> childrenDs = dataSource.getChildrenDs();
		// 获取 关联的附件面板
		Set<String> attachKeys = new HashSet<>(16);
		for (PrtDataSource childDs : childrenDs) {
			// Attachment children only add their keys to attachKeys; their fields are never put
			// into the entity query.
			if (DsType.ATTACH == childDs.getDsType()) {
				attachKeys.addAll(childDs.getQueryField());
				continue;
			}
			final EntityType entityType = getEntityType(childDs.getDsName());
			if (entityType instanceof EntryType) {
				List<String> entryField = childDs.getQueryField();
				// id and seq are removed and then added back at the end of the child's own list,
				// so each appears once; the query gets them entity-qualified, e.g.
				// "entryentity.id" and, only when the entry has a seq property, "entryentity.seq".
				entryField.remove("id");
				entryField.remove("seq");
				querySetField.addAll(entryField);
				querySetField.add(entityType.getName() + ".id");
				entryField.add("id");
				if (entityType.getProperty("seq") != null) {
					querySetField.add(entityType.getName() + ".seq");
					entryField.add("seq");
				}
			}
		}
		List<QFilter> qFilters = new ArrayList<>();
		QFilter qFilter = dataSource.getQFilter();
		// Without a QFilter on the data source nothing is loaded and the method returns an empty
		// list.
		if (qFilter != null) {
			qFilters.add(qFilter);
			FilterCondition filterCondition = dataSource.getFilterCondition();
			if (filterCondition != null) {
				// The template's filter condition is built against the main entity type and passed
				// as an extra filter next to the source's own QFilter.
				FilterBuilder filterBuilder = new FilterBuilder(getMainEntityType(), filterCondition, true);
				filterBuilder.buildFilter(true);
				QFilter filter = filterBuilder.getQFilter();
				if (filter != null) {
					qFilters.add(filter);
				}
			}
			QFilter[] filters = qFilters.toArray(new QFilter[0]);
			StringBuilder orderBy = new StringBuilder();
			// Reference sources are counted before loading; with a cap of 1000, a count of 1001
			// throws KDBizException, and loaded rows are ordered by primary key descending, while
			// main sources use an empty order string.
			if (dataSource instanceof RefDataSource) {
				// 关联数据需限制查询条数,防止误操作极大数据占用资源
				ORM orm = ORM.create();
				int count = orm.count("printQueryData", getMainEntityType().getName(), filters);
				if(count > refQueryCount)
				{
					throw new KDBizException(String.format(ResManager.loadKDString("关联数据已超过%s条，请检查模板关联条件。",
							"PrintDataProvider_0", "bos-print-service", new Object[0]), refQueryCount));
				}
				String idName = getMainEntityType().getPrimaryKey().getName();
				orderBy.append(idName).append(" desc");
			}
			// Adds the control, organization, version and flex fields the loaded objects need,
			// plus name and number fields for multi-type basedata.
			Set<String> searchKeys = extendFields(querySetField, getMainEntityType(), dataSource);
			Map<Object, DynamicObject> dyMap = BusinessDataServiceHelper.loadFromCache(
					getMainEntityType().getName(),
					String.join(",", searchKeys),
					filters, orderBy.toString());
			// attachKeys有附件，获取附件
			List<String> ids = dyMap.entrySet().stream().map(item -> String.valueOf(item.getKey())).collect(Collectors.toList());
			Map<String, Map<String, List<String>>> dataMap = new HashMap<>();
			// Attachment data is fetched only when attachment children exist; otherwise dataMap
			// stays empty and the per-row attachment step is skipped.
			if(!attachKeys.isEmpty()){
				dataMap = AttachDataProvider.getAttachPanelObjs(dataSource, ids, attachKeys);
			}
			List<DataRowSet> rowSetList = new ArrayList<>(dyMap.size());
			for (DynamicObject obj : dyMap.values()) {
				DataRowSet rowSet = dataHelper.toDataRowSet(obj, dataSource);
				// 添加附件数据
				if (!dataMap.isEmpty()) {
					String pk = String.valueOf(obj.getPkValue());
					Map<String, List<String>> data = dataMap.get(pk);
					if (data != null && !data.isEmpty()) {
						for (String attachKey : attachKeys) {
							if (data.containsKey(attachKey)) {
								// Several attachment names for one key are joined with newlines
								// into a single text field stored under that attachment key.
								String attachName = StringUtils.join(data.get(attachKey).toArray(), "\n");
								rowSet.put(attachKey, new TextField(attachName));
							}
						}
					}
				}
				rowSetList.add(rowSet);
			}
			// Main sources are put back into the order given by their sort primary keys, since the
			// loaded map does not keep that order.
			if (dataSource instanceof MainDataSource) {
				sortRowSet(rowSetList, ((MainDataSource) dataSource).getSortPKIds());
			}
			// May replace the list's contents with a single merged row.
			mergePrint(dataSource, rowSetList);
			return rowSetList;
		}
		return Collections.EMPTY_LIST;
	}

	/**
	 * 执行合并打印
	 *
	 * @param rowSetList
	 */
	private void mergePrint(FormDataSource dataSource, List<DataRowSet> rowSetList) {
		// 合并打印模板 - dsKey
		// 取表单中的dsKey, 判断是否是合并打印模板？
		// 若不是, 结束
		// 若是, 遍历数据, 对子列表进行数据合并
		Set<String> dsSet =
				ExecuteContext.get().getHasMergePrintDsMap().getOrDefault(ExecuteContext.get().getTplKey(), new HashSet<>(0));
		// Merge printing applies only when the current template key has merge-print data sets in
		// the execution context, the list is non-empty and the source is a main source.
		if (dsSet.isEmpty()) {
			return;
		}
		if (rowSetList.size() == 0) {
			return;
		}
		if (!(dataSource instanceof MainDataSource)) {
			return;
		}
		// 获取HEAD字段

		List<String> queryField = dataSource.getQueryField();
		Set<String> querySetField = new HashSet<>();
		querySetField.addAll(queryField);
		// 取第一组数据作为要保留的最终数据
		DataRowSet dataRowSet = rowSetList.get(0);

		CollectionField rowSetCollection = new CollectionField();
		// The first row is kept as the result and gets a collection under the merge-head key
		// holding every original row, including itself.
		dataRowSet.put(R1PDataGrid_D2W.getMergeHeadDs(dataSource.getDsName()), rowSetCollection);

		List<PrtDataSource> childrenDs = dataSource.getChildrenDs();
		// 遍历每一行 并取出子数据
		for (int i = 0; i < rowSetList.size(); i++) {
			DataRowSet mergeData = rowSetList.get(i);
			if (rowSetCollection != null) {
				rowSetCollection.add(mergeData);
			}
			for (PrtDataSource childDs : childrenDs) {
				// 取出，子数据，
				// 分录 - 将Head数据放条目行
				// 子分录 - 存储在每一个行中，并将Head数据将每一行
				String dsName = childDs.getDsName();
				EntityType entityType = getEntityType(dsName);
				// Children that are not entities of the main entity type, attachment children and
				// children without merge printing are left as loaded.
				if (entityType == null) {
					continue;
				}
				if (DsType.ATTACH == childDs.getDsType()) {
					continue;
				}
				if (!childDs.isMergePrint()) {
					// 没有要进行合并打印的子数据
					continue;
				}
				// For sub-entries, head fields go into every sub-entry row; for entries, head
				// fields go into every entry row, and rows of later bills are appended to the
				// first row's entry collection, so three bills with 2, 1 and 4 entry rows leave
				// seven rows there.
				if (entityType instanceof SubEntryType) {
					// 单条分录将数据merge
					mergeHeadFieldToSubEntry(querySetField, mergeData, entityType);
				} else {
					// 多条分录的处理
					CollectionField collectionField = dataRowSet.getCollectionField(entityType.getName());
					CollectionField mergeValue = mergeData.getCollectionField(entityType.getName());
					// 为每个分录添加head字段的值
					headFieldPutToRow(querySetField, mergeData, mergeValue.getValue());
					// The first row's entry rows are already in its own collection, so appending
					// them again would duplicate them.
					if (i == 0) {
						continue;
					}
					List<DataRowSet> value = collectionField.getValue();
					value.addAll(mergeValue.getValue());
				}
			}
		}
		// The caller's list now holds only the merged first row.
		rowSetList.clear();
		rowSetList.add(dataRowSet);
	}

	/**
	 * head数据扩展到分录
	 *
	 * @param querySetField
	 * @param mergeData
	 * @param mergeValue
	 */
	private void headFieldPutToRow(Set<String> querySetField, DataRowSet mergeData, List<DataRowSet> mergeValue) {
		// Each entry row gets every head field under its merge-head field name; needStat is
		// cleared on all but the last row, which keeps whatever value it already had, so one bill
		// with 3 rows has only row 3 counted in statistics.
		for (int i = 0; i < mergeValue.size(); i++) {
			DataRowSet rowSet = mergeValue.get(i);
			for (String headField : querySetField) {
				rowSet.put(R1PDataGrid_D2W.getMergeHeadField(headField),
						mergeData.getField(headField));
			}
			// 最后一行需要进行统计
			if (i != mergeValue.size() - 1) {
				rowSet.setNeedStat(false);
			}
		}
	}

	/**
	 * 将Head数据放入每个子分录行中，仅最后一个子分录行参与统计
	 *
	 * @param querySetField
	 * @param mergeData
	 * @param entityType
	 */
	private void mergeHeadFieldToSubEntry(Set<String> querySetField, DataRowSet mergeData, EntityType entityType) {
		// Sub-entry rows are reached through their parent entry's collection; if the parent
		// collection has no rows, nothing changes.
		String name = entityType.getParent().getName();
		CollectionField entry = mergeData.getCollectionField(name);
		List<DataRowSet> entryValue = entry.getValue();
		if (CollectionUtils.isEmpty(entryValue)) {
			return;
		}
		// Tracks the last sub-entry row across all entry rows; every row gets needStat false, then
		// only this one is set back to true.
		DataRowSet endRow = null;
		for (int j = 0; j < entryValue.size(); j++) {
			DataRowSet rowSet = entryValue.get(j);
			CollectionField subEntry = rowSet.getCollectionField(entityType.getName());
			List<DataRowSet> subEntryValue = subEntry.getValue();
			if (CollectionUtils.isEmpty(subEntryValue)) {
				continue;
			}
			for (int k = 0; k < subEntryValue.size(); k++) {
				DataRowSet subRow = subEntryValue.get(k);
				endRow = subRow;
				for (String headField : querySetField) {
					subRow.put(R1PDataGrid_D2W.getMergeHeadField(headField),
							mergeData.getField(headField));
				}
				subRow.setNeedStat(false);
			}
		}
		if (endRow != null) {
			endRow.setNeedStat(true);
		}
	}

	/**
	 * 扩展其它字段，如控制单位
	 */
	private Set<String> extendFields(Set<String> usedFields, MainEntityType mainEntityType, FormDataSource dataSource) {
		// Maps each data source name (children and the source itself) to its source, so a basedata
		// field's id can be added to the source that owns it.
		Map<String, PrtDataSource> dsMap = new HashMap<>(4);
		for(PrtDataSource ds : dataSource.getChildrenDs())
		{
			dsMap.put(ds.getDsName(), ds);
		}
		dsMap.put(dataSource.getDsName(), dataSource);
		Iterator<String> it = usedFields.iterator();
		List<String> controlFields = new ArrayList<>(10);
		Set<String> itemClassFields = new HashSet<>(16);
		String fieldKey;
		//关联基础资料属性集合
		Set<String> flexRefBaseDataSet = new HashSet<>(16);
		Map<String, IDataEntityProperty> allFields = mainEntityType.getAllFields();
		// Only the first segment of a field key is looked up, so "material.name" is checked as the
		// property "material".
		while (it.hasNext()) {
			fieldKey = it.next();
			String[] fieldKeyArr = fieldKey.split("\\.");
			String usedKey = fieldKeyArr[0];
			IDataEntityProperty property = allFields.get(usedKey);
			if (property instanceof DecimalProp) {
				DecimalProp decimalProp = ((DecimalProp)property);
				String controlPropName = decimalProp.getControlPropName();
				if (StringUtils.isNotBlank(controlPropName)) {
					controlFields.add(controlPropName);
				}
			} else if (property instanceof ItemClassProp) {
				String typePropName = ((ItemClassProp) property).getTypePropName();
				controlFields.add(typePropName);
				itemClassFields.addAll(getItemClassNameAndNumberField(allFields, property, typePropName));
			} else if (property instanceof DateTimeProp) {
				DateTimeProp dateTimeProp = ((DateTimeProp) property);
				// 日期控件的时区逻辑，加入字段, 会从组织处获取
				String relateOrg;
				if (StringUtils.isNotBlank(relateOrg = dateTimeProp.getRelateOrg())) {
					controlFields.add(relateOrg);
				}
			}
			/* 基础资料字段: 在对应数据源中加入其id */
			if(property instanceof BasedataProp) {
				String dsName = getDsName(property);
				PrtDataSource prtDataSource = dsMap.get(dsName);
				if(null != prtDataSource)
				{
					prtDataSource.getQueryField().add(property.getName() + ".id");
				}
			}
			/* 增加对基础资料属性关联的字段属性获取处理 */
			if(property instanceof FlexProp){
				FlexProp flexProp = ((FlexProp)property);
				String basePropertyKey = flexProp.getBasePropertyKey();
				flexRefBaseDataSet.add(basePropertyKey);
			}
		}
		// Extra fields are collected in separate lists and added only after iteration, since
		// adding to usedFields while iterating it would throw ConcurrentModificationException.
		usedFields.addAll(controlFields);
		/* 增加业务单元 */
		final String mainOrg = mainEntityType.getMainOrg();
		if(StringUtils.isNotBlank(mainOrg)){
			usedFields.add(mainOrg);
		}
		/* 增加基础资料版本控制字段 */
		final String versionControlField = AclAdapter.getBasedataVersionService().getVersionControl(mainEntityType);
		if(StringUtils.isNotBlank(versionControlField)){
			usedFields.add(versionControlField);
		}
		usedFields.addAll(flexRefBaseDataSet);
		/* 将itemClassFields返回 */
		Set<String> returnFields = new HashSet<>(16);
		returnFields.addAll(usedFields);
		returnFields.addAll(itemClassFields);
		return returnFields;
	}

	/**
	 * 增加对多类别基础资料名称和编码的扩展
	 * @param allFields
	 * @param property
	 * @param typePropName
	 * @return
	 */
	private Set<String> getItemClassNameAndNumberField(Map<String, IDataEntityProperty> allFields, IDataEntityProperty property, String typePropName) {
		// For a field "item" whose type field lists a basedata type with name property "name" and
		// number property "number", this returns "item.name" and "item.number"; it stays empty
		// when the type field is not an ItemClassTypeProp.
		Set<String> itemClassFields = new HashSet<>(16);
		IDataEntityProperty itemclassType = allFields.get(typePropName);
		if(itemclassType instanceof ItemClassTypeProp){
			ItemClassTypeProp itemClassTypeProp = (ItemClassTypeProp)itemclassType;
			Map<String, DynamicObjectType> itemTypes = itemClassTypeProp.getItemTypes();
			Collection<DynamicObjectType> values = itemTypes.values();
			for (DynamicObjectType dynamicObjectType : values) {
				if(dynamicObjectType instanceof BasedataEntityType){
					BasedataEntityType refEntityType = (BasedataEntityType)dynamicObjectType;
					String nameProperty = refEntityType.getNameProperty();
					if(StringUtils.isNotBlank(nameProperty)){
						itemClassFields.add(property.getName() + "." + nameProperty);
					}
					String numberProperty = refEntityType.getNumberProperty();
					if(StringUtils.isNotBlank(numberProperty)){
						itemClassFields.add(property.getName() + "." + numberProperty);
					}
				}
			}
		}
		return itemClassFields;
	}

	/**
	 * Rows follow the position of their id in sortPKIds; an id not in the list gets -1 and sorts
	 * before all listed ids.
	 */
	private void sortRowSet(List<DataRowSet> rowSetList, List<Object> sortPKIds) {
		Collections.sort(rowSetList, new Comparator<DataRowSet>() {
			@Override
			public int compare(DataRowSet o1, DataRowSet o2) {
				Field fieldOne = o1.getField("id");
				Object valueOne = fieldOne.getValue();
				Field fieldTwo = o2.getField("id");
				Object valueTwo = fieldTwo.getValue();
				int io1 = sortPKIds.indexOf(valueOne);
				int io2 = sortPKIds.indexOf(valueTwo);
				return io1 - io2;
			}
		});
	}

}
