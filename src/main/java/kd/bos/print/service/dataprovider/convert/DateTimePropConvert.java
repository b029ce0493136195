/*
 * Converts date and date-time property values into print fields whose display text follows the
 * user's date format, time format and locale. Their time zone comes from the related organization.
 * convertToField(ConvertParam) passes the header, parent and current objects so formatDate can
 * find that organization through getTimeZone, then applies the inherited privacy masking. The
 * deprecated one-argument form passes no objects, so the time zone is looked up for organization
 * 0.
 */
package kd.bos.print.service.dataprovider.convert;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.SubEntryType;
import kd.bos.entity.format.DateFormatObject;
import kd.bos.entity.property.CreateDateProp;
import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.ModifyDateProp;
import kd.bos.print.core.ExecuteContext;
import kd.bos.print.core.data.field.DateField;
import kd.bos.print.core.data.field.DateTimeField;
import kd.bos.print.core.data.field.Field;
import kd.bos.print.core.data.field.TextField;
import kd.bos.print.core.service.IUserService;
import kd.bos.print.service.dataprovider.PropertyObject;
import kd.bos.service.InteTimeZone;
import kd.bos.service.KDDateUtils;

public class DateTimePropConvert extends BaseConvert {

	@Override
	public Field convertToField(ConvertParam context) {
		Field field = this.convertToField(context.getPropObject(), context.getHeaderObj(), context.getParentObj(), context.getCurObj());
		return deDesensitive(context, field);
	}

	private Field convertToField(PropertyObject propObject, DynamicObject headerObj, DynamicObject parentObj, DynamicObject curObj){
		return formatDate(propObject, headerObj, parentObj, curObj);
	}

	/**
	 * 废弃
	 */
	@Override
	@Deprecated
	public Field convertToField(PropertyObject propObject) {
		return formatDate(propObject, null, null, null);
	}
	
	/**
	 * Builds the display text first, then wraps the raw value: Timestamp as DateTimeField, any
	 * other Date as DateField, and anything else, including null, as TextField holding the text,
	 * which is empty for null. Timestamp is tested first because it is itself a Date.
	 */
	private Field formatDate(PropertyObject propObject, DynamicObject headerObj, DynamicObject parentObj, DynamicObject curObj) {
		String tf = "timeFormat";
		String format = "";
		Object value = propObject.getValue();
		IDataEntityProperty prop = propObject.getProperty();
		TimeZone timeZone = KDDateUtils.getSysTimeZone();
		if (value != null) {
			IUserService userService = ExecuteContext.get().getServiceProxy().getUserService();
			String dateFormat = userService.getDateFormat();
			Map<String, String> timeFormat = userService.getTimeFormat();
			//获取用户日期格式地区配置
			DateFormatObject dateFormatObject = userService.getDateFormatObject();
			Locale locale;
			String localeStr;
			// A locale tag such as "zh-CN" from the user's format settings wins; otherwise the JVM
			// default format locale is used.
			if (dateFormatObject != null && StringUtils.isNotBlank(localeStr = dateFormatObject.getLocaleStr())) {
				locale = Locale.forLanguageTag(localeStr);
			} else {
				//如果地区配置没有值，使用默认值
				locale = Locale.getDefault(Locale.Category.FORMAT);
			}
			SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, locale);

			// Date-only properties print with the date pattern alone, in the time zone of their
			// related organization.
			if (prop instanceof DateProp) {
				DateProp dProp = (DateProp) prop;
				InteTimeZone inteTimeZone = getTimeZone(dProp,headerObj, parentObj, curObj);
				timeZone = inteTimeZone.getTimeZone();
				sdf.setTimeZone(timeZone);
				format = sdf.format((Date) value);
			} else if (prop instanceof CreateDateProp || prop instanceof ModifyDateProp) {
				// Create and modify stamps add the time pattern, e.g. "yyyy-MM-dd" and "HH:mm:ss"
				// give "yyyy-MM-dd HH:mm:ss", and are shown in the system time zone rather than an
				// organization's.
				sdf = new SimpleDateFormat(dateFormat + " " + timeFormat.get(tf), locale);
				timeZone = KDDateUtils.getSysTimeZone();
				sdf.setTimeZone(timeZone);
				InteTimeZone sysTz = InteTimeZone.getSysTimeZone();
				format = sysTz.format((Date) value, sdf);
			} else {
				// Any other property is cast to DateTimeProp; region type 2 adds the time pattern,
				// while other types keep the date-only pattern.
				DateTimeProp dProp = (DateTimeProp) prop;
				if (dProp.getRegionType() == 2) {
					sdf = new SimpleDateFormat(dateFormat + " " + timeFormat.get(tf), locale);
				}
				InteTimeZone inteTimeZone = getTimeZone(dProp,headerObj, parentObj, curObj);
				timeZone = inteTimeZone.getTimeZone();
				sdf.setTimeZone(timeZone);
				format = sdf.format((Date) value);
			}
		}

		Field field = null;
		if (value instanceof Timestamp) {
			field = new DateTimeField((Timestamp) value);
			field.setDisplayVal(format);
			field.setTimeZone(timeZone);
		} else if (value instanceof java.util.Date) {
			field = new DateField((Date) value);
			field.setDisplayVal(format);
			field.setTimeZone(timeZone);
		} else {
			field = new TextField(format);
		}
		// The property's own format is copied onto whichever field type was built.
		field.setFormat(propObject.getFormat());
		return field;
	}

	/**
	 * 获取指定数值对应的时区：关联组织属性,获取组织类路径
	 */
	private InteTimeZone getTimeZone(DateTimeProp dateTimeProp, DynamicObject headerObj, DynamicObject parentObj, DynamicObject curObj){


		// Organization 0 is used when any of the three objects is missing, as in the deprecated
		// conversion.
		Long orgId = 0L;
		if (headerObj == null || parentObj == null || curObj == null){
			//没有单据数据
			return dateTimeProp.getTimeZone(orgId);
		}
		//表头情况，或者是分录字段，使用父级单据主动域
		//单据主业务组织，表头获取表头，分度获取表头
		MainEntityType mainEntityType = null;
		DynamicObjectType dynamicObjectType = headerObj.getDynamicObjectType();
		if (dynamicObjectType instanceof MainEntityType) {
			mainEntityType = (MainEntityType)dynamicObjectType;
		}


		// 获取当前实体 的关联组织属性
		String relateOrg = dateTimeProp.getRelateOrg();

		// Without a configured related organization, the header's main business organization
		// property is used.
		if (StringUtils.isBlank(relateOrg)){
			//如果没有配置关联组织，从表头获取组织属性
			if (mainEntityType != null){
				//不为空时，获取主业务组织路径
				relateOrg = mainEntityType.getMainOrg();
			}
		}
		DynamicObject orgObj = null;
		//属性从当前实体获取，是否有取值
		DynamicObjectType entityType = curObj.getDynamicObjectType();
		//表头的关联组织属性路径，分录的关联组织属性路径
		DynamicProperty controlProp =  entityType.getProperty(relateOrg);
		if (controlProp != null){
			//属性属于当前实体获取（可能是表头，也可能是分录）
			orgObj = curObj.getDynamicObject(relateOrg);
		}
		if (controlProp == null && mainEntityType != null){
			controlProp = mainEntityType.getProperty(relateOrg);
			if (controlProp != null){
				//属性属于表头
				orgObj = headerObj.getDynamicObject(relateOrg);
			}
		}

		if (controlProp == null && entityType instanceof SubEntryType && parentObj != null){
			//分录，从父级属性获取
			DynamicObjectType dataEntityType = parentObj.getDynamicObjectType();
			controlProp = dataEntityType.getProperty(relateOrg);
			if (controlProp != null){
				orgObj = parentObj.getDynamicObject(relateOrg);
			}
		}

		// An unset organization value keeps orgId at 0.
		if (orgObj != null){
			orgId = (Long) orgObj.getPkValue();
		}

		return dateTimeProp.getTimeZone(orgId);
	}
}
