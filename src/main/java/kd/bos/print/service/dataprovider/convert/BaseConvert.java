/*
 * Base converter that turns a property value into a print Field and then applies privacy rules to
 * it. convertToField(ConvertParam) first builds the field from the value, then passes it through
 * deDesensitive. That step checks field view permission for the form and its main organization,
 * and masks sensitive values while privacy is enabled. DateTimePropConvert overrides the value
 * conversion and reuses deDesensitive.
 */
package kd.bos.print.service.dataprovider.convert;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.MainEntityType;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.print.core.ExecuteContext;
import kd.bos.print.core.data.field.Field;
import kd.bos.print.core.data.field.FlexField;
import kd.bos.print.core.data.field.NullField;
import kd.bos.print.core.data.field.TextField;
import kd.bos.print.core.service.ISensitiveService;
import kd.bos.print.service.dataprovider.PropertyObject;
import kd.bos.print.service.provider.SensitiveServiceProvider;

public class BaseConvert {

	private Log log = LogFactory.getLog(BaseConvert.class);
	
	/**
	 * String values become TextField, FlexField values pass through as they are, and anything
	 * else, including null, becomes NullField.
	 */
	public Field convertToField(PropertyObject propObject) {
		Object value = propObject.getValue();
		return value instanceof String ? new TextField((String) value)
				: (value instanceof FlexField ? (FlexField) value : NullField.get());
	}

	protected Field deDesensitive(ConvertParam convertParam, Field field) {
		ISensitiveService sensitiveService = ExecuteContext.get().getServiceProxy().getSensitiveService();
		// With privacy disabled the field is returned untouched and no permission check is made.
		if (!sensitiveService.enablePrivacy())
			return field;

		try {		
			PropertyObject propObject = convertParam.getPropObject();
			DynamicProperty property = propObject.getProperty();
			
			DynamicObject headerObj = convertParam.getHeaderObj();
			// The header's entity type must be a MainEntityType, and the service must be a
			// SensitiveServiceProvider; a failed cast, like any error below, is caught and logged,
			// and the field is returned as it then stands.
			MainEntityType mainEntityType = (MainEntityType) headerObj.getDataEntityType();
			String formId = mainEntityType.getName();// 获取表单标识
			long orgId = getMainOrg(headerObj, mainEntityType);// 获取组织id

			IDataEntityType parent = property.getParent();
			String fieldKey = convertParam.getFieldKey();
			if (sensitiveService != null && StringUtils.isNotBlank(fieldKey)) {
				// Permission is checked on the first path segment only, e.g. fieldKey
				// "entry.amount" gives "entry".
				String[] fieldArr = fieldKey.split("\\.");
				field = ((SensitiveServiceProvider) sensitiveService).doFieldViewPermission(formId, orgId, fieldArr[0], field);
				// A field already masked by the permission check skips privacy masking.
				if (field.isDesensitive()) {
					return field;
				}
			}
			// A NullField has no value to mask.
			if (field instanceof NullField) {
				return field;
			}
			if (sensitiveService != null && sensitiveService.enablePrivacy()) {
				// Masking runs only for properties with a parent entity type, passing the current
				// object's entity name as the data source.
				if (parent != null) {
					SensitiveServiceProvider sensitiveProvider = (SensitiveServiceProvider) sensitiveService;
					String dataSource = convertParam.getCurObj().getDataEntityType().getName();// 当前实体的编码
					sensitiveProvider.deDesensitive(formId, dataSource, fieldKey, parent, property, field, headerObj);
				}
			}
		} catch (Exception e) {
			log.warn("脱敏异常", e);
		}
		return field;
	}
	
	public Field convertToField(ConvertParam context) {
		Field field = this.convertToField(context.getPropObject());
		return deDesensitive(context, field);
	}

	/**
	 * Returns 0 when the entity has no main-organization property or that property holds null; a
	 * DynamicObject gives its primary key, and any other value is parsed as a long, e.g. "100"
	 * gives 100.
	 */
	private long getMainOrg(DynamicObject headerObj, MainEntityType mainEntityType) {
		long orgId = 0;

		String mainOrg = mainEntityType.getMainOrg();
		if (StringUtils.isNotBlank(mainOrg)) {
			Object mainOrgObj = headerObj.get(mainOrg);
			if (mainOrgObj != null) {
				if (mainOrgObj instanceof DynamicObject) {
					orgId = (Long) ((DynamicObject) mainOrgObj).getPkValue();
				} else {
					orgId = Long.parseLong(mainOrgObj.toString());
				}
			}
		}
		return orgId;
	}
}
