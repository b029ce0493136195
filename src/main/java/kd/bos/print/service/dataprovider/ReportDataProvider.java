/*
 * Builds the print data for a report page from the report view that is still open in the session.
 * Custom sources go to CustomDataProvider, and non-main sources get an empty list. For a main
 * source, the non-blank filter values are written into the first report row, every report row
 * becomes a numbered DataRowSet shared by all child sources, and the header fields are read from
 * that first row. The result is a list with one row when the page's view is a ReportView and an
 * empty list otherwise.
 */
package kd.bos.print.service.dataprovider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.property.ItemClassProp;
import kd.bos.entity.report.FilterItemInfo;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.SessionManager;
import kd.bos.mvc.report.ReportListModel;
import kd.bos.mvc.report.ReportView;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.print.core.data.DataRowSet;
import kd.bos.print.core.data.datasource.DsType;
import kd.bos.print.core.data.datasource.MainDataSource;
import kd.bos.print.core.data.datasource.PrtDataSource;
import kd.bos.print.core.data.field.CollectionField;
import kd.bos.print.core.data.field.Field;
import kd.bos.print.core.data.field.IntegerField;
import kd.bos.print.service.dataprovider.utils.DataRowSetHelper;
import kd.bos.servicehelper.user.UserConfigServiceHelper;

/**
 * 报表管理打印取值逻辑.
 *
 */
public class ReportDataProvider extends BaseDataProvider {


	private static final Log log = LogFactory.getLog(ReportDataProvider.class);
	/**
	 * Key inside the user's print setting JSON that says whether only selected report rows are
	 * printed.
	 */
	private static final String SELECT_ENTRY = "selectentry";

	/**
	 * 注意: WEB代理视图非WEB主线程从SessionManager获取视图时, 可能需要考虑异常FormNotExistException
	 *
	 * @param pageId
	 * @return
	 */
	private IFormView getFormView(String pageId) {
		// 报表过滤是根据前端所加载插件暂存视图获得，理论上应获取与前端所绑定插件一致
		try {
			// Tries the view with plugins first and falls back to the plugin-less view when none
			// is found or the lookup throws.
			IFormView view = SessionManager.getCurrent().getView(pageId);
			if (view != null) {
				return view;
			}
			// 若获取不到视图尝试获取无插件视图
			return SessionManager.getCurrent().getViewNoPlugin(pageId);
		} catch (Exception e) {
			// 使用catch抛出异常形式判断, 性能差, 可考虑减少使用
			log.warn(e);
			return SessionManager.getCurrent().getViewNoPlugin(pageId);
		}

	}

	/**
	 * Initialized with the report's main entity type on each call before rows are converted.
	 */
	private DataRowSetHelper dataHelper = new DataRowSetHelper();

	@Override
	protected List<DataRowSet> queryDateRowSets(PrtDataSource prtDataSource) {

		if (prtDataSource.getDsType() == DsType.CUSTOM) {
			CustomDataProvider dataProvider = new CustomDataProvider();
			dataProvider.setPluginProxy(getPluginProxy());
			return dataProvider.getData(prtDataSource);
		}
		List<DataRowSet> rowSetList = new ArrayList<>(1);
		// Only MainDataSource produces report rows.
		if (!(prtDataSource instanceof MainDataSource)) {
			return rowSetList;
		}
		DataRowSet resultRow = new DataRowSet();
		MainDataSource dataSource  = (MainDataSource)prtDataSource;
		List<String> filterFields = dataSource.getQueryField();
		// All child fields are flattened into one list and used for every report row, whichever
		// child requested them.
		List<String> reportEntryFields = dataSource.getChildrenDs().stream()
				.flatMap(childDs -> childDs.getQueryField().stream()).collect(Collectors.toList());

		IFormView rptFormView = getFormView(dataSource.getPageId());
		if (rptFormView instanceof ReportView) {
			ReportView reportView = (ReportView)rptFormView;
			ReportListModel listModel = reportView.getReportList().getReportModel();
			// 已筛选的参数
			LinkedHashMap<String, Object> filterValueMap = listModel
					.getReportQueryParam().getFilter().getFilterItems().stream()
					.filter(f -> StringUtils.isNotBlank(f.getPropName()) && f.getValue() != null)
					.collect(Collectors.toMap(FilterItemInfo::getPropName, FilterItemInfo::getValue,
							(t1, t2) -> t2, LinkedHashMap::new));

			dataHelper.init(dataSource.getMainEntityType());
			boolean isSelect = false;
			FormShowParameter formShowParameter = rptFormView.getFormShowParameter();
			String formId = formShowParameter.getFormConfig().getEntityTypeId();
			// isSelect becomes true only when the user's setting is "true" and the entry state
			// holds a non-empty selRows list.
			if ("true".equals(isSelectEntry(formId))) {

				Object selRows = reportView.getReportList().getEntryState().get("selRows");
				if (selRows != null && selRows instanceof List) {
					isSelect = ((List) selRows).size() > 0;
				}
			}
			DynamicObjectCollection dynamicObjects = listModel.getRowData(0, listModel.getRowCount(), isSelect);
			List<DataRowSet> reportRows = new ArrayList<>(listModel.getRowCount());
			DynamicObject dynamicObject = null;
			if(dynamicObjects.size() > 0)
			{
				dynamicObject = dynamicObjects.get(0);
				assert dynamicObject != null;
				for (int i = 0; i < dynamicObjects.size(); i++) {
					DynamicObject obj = dynamicObjects.get(i);
					// Filter values are written only into the first row object, which later also
					// serves as the header source.
					if (i == 0){
						Iterator<Map.Entry<String, Object>> iterator = filterValueMap.entrySet().iterator();
						List<Map.Entry<String, Object>> itemClassProps = new ArrayList<>(5);
						while (iterator.hasNext()) {
							Map.Entry<String, Object> entry = iterator.next();
							final IDataEntityProperty iDataEntityProperty = listModel.getItemType().getProperty(entry.getKey());
							// Multi-type basedata filter values are applied after every other
							// filter value has been set.
							if(iDataEntityProperty instanceof ItemClassProp){
								// 多类别基础资料的筛选值延后赋值
								itemClassProps.add(entry);
							}else {
								setFilterValue2DynamicObject(dynamicObject, entry);
							}
						}
						if(!CollectionUtils.isEmpty(itemClassProps)){
							for (Map.Entry<String, Object> itemClassProp : itemClassProps) {
								setFilterValue2DynamicObject(dynamicObject, itemClassProp);
							}
						}
					}
					DataRowSet dataRowSet = dataHelper.toDataRowSet(obj, reportEntryFields);
					// seq is 1-based, so the first report row gets 1.
					dataRowSet.put("seq", new IntegerField(i + 1));
					reportRows.add(dataRowSet);
				}
			}

			// Each child gets its own CollectionField, but all of them hold the same reportRows
			// list, keyed by the text after the last dot of the child's name.
			dataSource.getChildrenDs()
					.stream()
					.map(m -> m.getDsName().substring(m.getDsName().lastIndexOf(".") + 1)) // 取分录或子分录的短实体标识
					.filter(StringUtils::isNotBlank)
					.forEach(childDsName -> {
						CollectionField collectionField = new CollectionField();
						collectionField.setValue(reportRows);
						resultRow.put(childDsName, collectionField);
					});
			// 增加主实体数据
			if (dynamicObject != null){
				// 拿到第一行的数据 作为表头数据
				DataRowSet filterRow = dataHelper.toDataRowSet(dynamicObject, filterFields
						.stream().map(m -> m.substring(m.indexOf(".") + 1)).collect(Collectors.toList()));
				// Header fields are read without their prefix up to the first dot, so "report.org"
				// is read as "org", then stored under the full name.
				for (String fieldName : filterFields) {
					resultRow.put(fieldName, filterRow.getField(fieldName.substring(fieldName.indexOf(".") + 1)));
				}
			}
			// The result row is added only when the page's view is a ReportView.
			rowSetList.add(resultRow);
		}
		return rowSetList;
	}

	/**
	 * Sets the value only if the object has that property; any Throwable is swallowed, leaving the
	 * field as it was.
	 */
	private void setFilterValue2DynamicObject(DynamicObject dynamicObject, Map.Entry<String, Object> entry) {
		try {
			if(dynamicObject.containsProperty(entry.getKey())){
				dynamicObject.set(entry.getKey(), entry.getValue());
			}
		} catch (Throwable ignore) {
		}
	}


	/**
	 * Reads the "<formId>_printsetting" user setting; a blank setting gives "false", and a setting
	 * without the key gives "null", which the caller treats as not selecting.
	 */
	private String isSelectEntry(String formId) {
		// 读取用户打印设置中的selectentry选项
		String userId = RequestContext.get().getUserId();
		String key = formId + "_printsetting";
		String setting = UserConfigServiceHelper.getSetting(Long.parseLong(userId), key);
		if (StringUtils.isNotBlank(setting)) {
			Map<String, Object> settingData =(Map<String, Object>) SerializationUtils.fromJsonString(setting, Map.class);
			return String.valueOf(settingData.get(SELECT_ENTRY));
		}
		return "false";
	}

}
