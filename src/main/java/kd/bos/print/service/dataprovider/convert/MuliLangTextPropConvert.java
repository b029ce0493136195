/*
 * Turns a multi-language text value into a MultiLangField that carries one chosen text and a copy
 * of all locale entries. The cached system parameter bos_PRINT_MULTILANG_CONVERT, treated as
 * "true" when absent, chooses between a fallback chain and a strict lookup of the print language
 * alone. A value that is not an OrmLocaleValue, or a value with no usable text, yields NullField.
 */
package kd.bos.print.service.dataprovider.convert;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.param.CustomParam;
import kd.bos.lang.Lang;
import kd.bos.print.api.PrintContext;
import kd.bos.print.core.data.field.Field;
import kd.bos.print.core.data.field.MultiLangField;
import kd.bos.print.core.data.field.NullField;
import kd.bos.print.service.dataprovider.PropertyObject;
import kd.bos.servicehelper.inte.InteServiceHelper;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;

/**
 * 多语言
 */
public class MuliLangTextPropConvert extends BaseConvert {

    @Override
    public Field convertToField(PropertyObject propObject) {
        CustomParam customParam = new CustomParam();
        customParam.getSearchKeySet().add("bos_PRINT_MULTILANG_CONVERT");
        // The parameter is loaded before the type check, so it is read on every call, including
        // calls for non-locale values.
        Map<String, String> parameterMap = SystemParamServiceHelper.loadCustomParameterFromCache(customParam);
        String multiLangConvert = parameterMap.getOrDefault("bos_PRINT_MULTILANG_CONVERT","true");
        Object value = propObject.getValue();
        if (!(value instanceof OrmLocaleValue)) {
            return NullField.get();
        }
        OrmLocaleValue ormLocaleValue = (OrmLocaleValue) value;
        // The locale entries are copied into a plain HashMap, so the field receives a HashMap
        // rather than the OrmLocaleValue itself.
        Map<String,String> localeMap =  new HashMap<>(ormLocaleValue.size());
        localeMap.putAll(ormLocaleValue);
        if ("true".equals(multiLangConvert)) {
            // 依次取打印语言、GLang、默认语言、简体中文中第一个非空的值
            String curValue;
            // Each branch body is empty because the assignment inside the condition does the work.
            // For example, with a blank print-language text and GLang set to "Hello", curValue
            // ends as "Hello".
            if (StringUtils.isNotBlank(curValue = ormLocaleValue.get(PrintContext.get().getLang()))) {
            } else if (StringUtils.isNotBlank(curValue = ormLocaleValue.get("GLang"))) {
            } else if (StringUtils.isNotBlank(curValue = ormLocaleValue.get(InteServiceHelper.getDefaultLangNumber()))) {
            } else if (StringUtils.isNotBlank(curValue = ormLocaleValue.get(Lang.zh_CN.toString()))) {
            } else {
                return NullField.get();
            }
            return new MultiLangField(curValue, localeMap);
        }
        // Strict mode accepts any non-null text for the print language, even a blank one, which
        // the fallback chain would skip.
        if (ormLocaleValue.get(PrintContext.get().getLang()) != null) {
            return new MultiLangField(ormLocaleValue.get(PrintContext.get().getLang()),localeMap);
        } else {
            return NullField.get();
        }
    }

}
