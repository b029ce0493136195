package kd.bos.print.service.dataprovider.convert;

import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.property.CreateDateProp;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.ModifyDateProp;
import kd.bos.entity.property.MuliLangTextProp;
import kd.bos.print.core.data.field.Field;
import kd.bos.print.core.data.field.LongField;
import kd.bos.print.service.dataprovider.PropertyObject;

/**
 * Picks the converter for a resolved field by its property and value, and converts it to a print
 * field.
 */
public final class PropConvertProxy {

    private static final BaseConvert BASE = new BaseConvert();
    private static final DateTimePropConvert DATE_TIME = new DateTimePropConvert();
    private static final DecimalPropConvert DECIMAL = new DecimalPropConvert();
    private static final MuliLangTextPropConvert MULTI_LANG = new MuliLangTextPropConvert();
    /** Keeps a Long (an id) as a value, so rows can be matched and sorted by their pk. */
    private static final BaseConvert LONG = new BaseConvert() {
        @Override
        public Field convertToField(PropertyObject propObject) {
            return new LongField((Long) propObject.getValue());
        }
    };

    private PropConvertProxy() {
    }

    /**
     * Dates and times go to DateTimePropConvert, decimals to DecimalPropConvert, multi-language
     * texts to MuliLangTextPropConvert, Long values (ids) to a LongField, everything else to
     * BaseConvert.
     */
    public static Field convertToField(ConvertParam param) {
        return converterOf(param).convertToField(param);
    }

    private static BaseConvert converterOf(ConvertParam param) {
        DynamicProperty property = param.getPropObject().getProperty();
        if (property instanceof DateTimeProp || property instanceof CreateDateProp
                || property instanceof ModifyDateProp) {
            return DATE_TIME;
        }
        if (property instanceof DecimalProp) {
            return DECIMAL;
        }
        if (property instanceof MuliLangTextProp || param.getPropObject().getValue() instanceof OrmLocaleValue) {
            return MULTI_LANG;
        }
        if (param.getPropObject().getValue() instanceof Long) {
            return LONG;
        }
        return BASE;
    }
}
