/*
 * Converts a numeric property value into a DecimalField for printing, setting its zero display,
 * scale and, for currency-controlled values, its currency code and symbol. The ConvertParam path
 * first takes a default scale from the property kind. It then looks for the field named by
 * getControlPropName on the current row, then on the header object, and last on the parent row
 * when the current row is a sub-entry. A unit control value supplies its "precision", and any
 * other control value goes through getDecimalControlInfo, which uses the main currency format for
 * a blank code or blank precisions. Every return on this path passes the field through
 * deDesensitive.
 */
package kd.bos.print.service.dataprovider.convert;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.SubEntryType;
import kd.bos.entity.datamodel.FmtInfoUtils;
import kd.bos.entity.property.AmountProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.PriceProp;
import kd.bos.entity.property.UnitProp;
import kd.bos.print.core.data.field.DecimalField;
import kd.bos.print.core.data.field.Field;
import kd.bos.print.service.dataprovider.PropertyObject;

/**
 * 数值型字段 转换
 */
public class DecimalPropConvert extends BaseConvert {

    @Override
    public Field convertToField(PropertyObject propObject) {
        Object value = propObject.getValue();
        // The value is cast straight to BigDecimal, so any other value type throws
        // ClassCastException; this path sets no scale or zero display.
        return new DecimalField((BigDecimal) value);
    }

    @Override
    public Field convertToField(ConvertParam convertParam) {
        PropertyObject propObject = convertParam.getPropObject();
        DynamicObject curObj = convertParam.getCurObj();
        DynamicObject headerObj = convertParam.getHeaderObj();
        DynamicObject parentObj = convertParam.getParentObj();
        DynamicProperty property = propObject.getProperty();
        Object value = propObject.getValue();
        Field field = new DecimalField((BigDecimal) value);
        // The property must be a DecimalProp, or this cast throws.
        DecimalProp decimalProp = (DecimalProp) property;
        DecimalField decimalField = (DecimalField) field;
        decimalField.setShowZero(decimalProp.isZeroShow());
        //先设置字段属性默认的精度，若数据字典中没有其他控制精度的字段，则采用默认精度，若有其他字段控制精度，则以其他字段控制
        int defaultScale = getDefaultScale(decimalProp);
        decimalField.setScale(defaultScale);
        String controlPropName = decimalProp.getControlPropName();
        if (StringUtils.isBlank(controlPropName)) {
            //如果没有控制精度的字段，则返回默认精度
            return deDesensitive(convertParam, field);
        }
        //精度/货币/单位 控制字段值
        DynamicObject controlPropValue = null;

        DynamicObjectType entityType = curObj.getDynamicObjectType();
        DynamicProperty controlProp = entityType.getProperty(controlPropName);
        if (controlProp != null) {
            controlPropValue = curObj.getDynamicObject(controlPropName);
        }
        // controlProp == null 表明该字段 不在当前分录/子分录中,需要往上一级元数据中查找
        if (controlProp == null) {
            // The header's type must be a MainEntityType. Because the header is searched before
            // the parent row, a control field declared on both is read from the header.
            MainEntityType mainEntityType = (MainEntityType) headerObj.getDynamicObjectType();
            controlProp = mainEntityType.getProperty(controlPropName);
            if (controlProp != null) {
                controlPropValue = headerObj.getDynamicObject(controlPropName);
            }
        }
        // The parent row is consulted only for sub-entry rows, and only when neither the current
        // row nor the header declares the field.
        if (controlProp == null && entityType instanceof SubEntryType && parentObj != null) {
            DynamicObjectType dataEntityType = parentObj.getDynamicObjectType();
            controlProp = dataEntityType.getProperty(controlPropName);
            if (controlProp != null) {
                controlPropValue = parentObj.getDynamicObject(controlPropName);
            }
        }
        // A control field that exists but holds no value leaves the default scale in place.
        if (controlProp != null && controlPropValue != null) {
            // 数量精度的情况
            if (controlProp instanceof UnitProp) {
                // A unit control overrides the scale whatever the property kind; for example, a
                // unit precision of 3 gives scale 3 even for an amount property.
                int precision = controlPropValue.getInt("precision");
                decimalField.setScale(precision);
            } else {
                // 除数量精度外的其他情况，都是货币精度获取方式(标价/价格/金额)
                DecimalControlInfo info = getDecimalControlInfo(decimalProp, controlPropValue);
                decimalField.setCode(info.code);
                decimalField.setSymbol(info.symbol);
                decimalField.setScale(info.scale);
            }
        }

        // 值为空且没有控制字段值时，精度置为 0
        // Once a control value is found, its scale is kept even for an empty value.
        if (StringUtils.isBlank(field.toString()) && controlPropValue == null) {
            ((DecimalField) field).setScale(0);
        }
        return deDesensitive(convertParam, field);
    }

    /**
     * 数值型精度
     */
    private static class DecimalControlInfo {
        //货币标志；例如：￥
        private String symbol;
        //货币代码；CNY
        private String code;
        //精度
        private int scale;
    }

    /**
     * @param controlPropValue 精度、货币、单位字段的值本身
     */
    private DecimalControlInfo getDecimalControlInfo(DecimalProp decimalProp, DynamicObject controlPropValue) {
        DecimalControlInfo info = new DecimalControlInfo();
        String code = controlPropValue.getString("number");
        String symbol = controlPropValue.getString("sign");
        int amountScale = controlPropValue.getInt("amtprecision");
        int priceScale = controlPropValue.getInt("priceprecision");
        // A blank currency number falls back to the main currency format's "cs" entry.
        if (StringUtils.isBlank(code)) {
            code = (String) FmtInfoUtils.getMainCurrencyFmt().get("cs");
        }
        info.code = code;
        info.symbol = symbol;

        // This tests the raw stored value rather than the int read above, so the fallback to the
        // main currency's "ap" depends on the value being empty, not on what getInt returned.
        if (StringUtils.isBlank(controlPropValue.get("amtprecision"))) {
            amountScale = (int) FmtInfoUtils.getMainCurrencyFmt().get("ap");
        }
        if (StringUtils.isBlank(controlPropValue.get("priceprecision"))) {
            priceScale = (int) FmtInfoUtils.getMainCurrencyFmt().get("pp");
        }
        // PriceProp is tested before AmountProp. A plain DecimalProp keeps its own scale and
        // ignores both currency precisions, although the code and symbol are still set.
        if (decimalProp instanceof PriceProp) {
            info.scale = priceScale;
        } else if (decimalProp instanceof AmountProp) {
            info.scale = amountScale;
        } else if (decimalProp instanceof DecimalProp) {
            info.scale = decimalProp.getScale();
        }
        return info;
    }


    /**
     * 根据其他字段，标价、单价、金额的不同，获取默认的精度
     */
    private int getDefaultScale(DecimalProp property) {
        int scale = 2;
        // Prices take the main currency's "pp", amounts its "ap", and other decimal properties
        // their own scale. This scale stays when no control field value is found.
        if (property instanceof PriceProp) {
            scale = (int) FmtInfoUtils.getMainCurrencyFmt().get("pp");
        } else if (property instanceof AmountProp) {
            scale = (int) FmtInfoUtils.getMainCurrencyFmt().get("ap");
        } else if (property instanceof DecimalProp) {
            scale = property.getScale();
        }
        return scale;
    }

}
