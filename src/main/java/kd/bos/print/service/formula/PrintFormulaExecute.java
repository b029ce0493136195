/*
 * Evaluates print formulas by turning field values into engine-ready variables and running each
 * formula string through FormulaEngine. transferVariableValueProcess picks the conversion from the
 * data source, the text format and the enclosing function name. dealConGather copies the formula
 * tokens and, after each gather range, appends "+" and further copies of that range bound to fresh
 * variable names whose values go into the shared variable map. executeFormulaCalculateProcess then
 * evaluates every entry with the registered user-defined functions and concatenates the results,
 * logging and skipping entries that throw.
 */
package kd.bos.print.service.formula;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import kd.bos.formula.FormulaEngine;
import kd.bos.formula.excel.UDFunction;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.print.business.designer.datasource.FieldType;
import kd.bos.print.business.formula.PrintFormulaManager;
import kd.bos.print.core.ctrl.common.util.StringUtil;
import kd.bos.print.core.data.field.DateField;
import kd.bos.print.core.data.field.DateTimeField;
import kd.bos.print.core.data.field.DecimalField;
import kd.bos.print.core.data.field.Field;
import kd.bos.print.core.data.field.NullField;
import kd.bos.print.core.data.field.TextField;
import kd.bos.service.KDDateUtils;

/**
 * 打印公式计算实现，调用公式计算引擎得到结果。 <br/>
 * 计算出错时记录日志并跳过该公式；计算字段为空时按字段类型返回空字符串或0（见 {@code transferVariableValueProcess}方法） <br/>
 *
 */
public final class PrintFormulaExecute extends AbstractPrintFormulaParser {

    private static final Log log = LogFactory.getLog(PrintFormulaExecute.class);

    /**
     * 日期相关函数
     */
    private static final List<String> MONTH_FUN = Arrays.asList("YEAR", "MONTH", "DAY", "DATEDIF");


    /**
     * Only the map's "value" entry is used and funStack is ignored, so a missing key yields null.
     */
    @Override
    protected Object getVariableValue(Map fieldItem, Deque<FunctionInfo> funStack) {
        return fieldItem.get("value");
    }

    @Override
    protected Object transferVariableValue(Object value, String dataSource, String textFormat, String function) {
        return this.transferVariableValueProcess(value, dataSource, textFormat, function);
    }
    /**
     * The order of checks matters. The System data source returns the value unchanged before any
     * format test, and Number or Amount becomes a BigDecimal with NullField mapped to 0. A Date
     * becomes a full timestamp string inside YEAR, MONTH, DAY or DATEDIF, a Date object for
     * DATE_TO_CHAR, and otherwise its display value. Flex and multi-language values stay objects
     * only for their own function. Everything else becomes text, with NullField giving "".
     */
    public Object transferVariableValueProcess(Object value, String dataSource, String textFormat, String function) {
        // Nothing is ever appended, so this builder only supplies the empty string returned for a
        // NullField.
        StringBuilder result = new StringBuilder();
        if (StringUtil.equals(dataSource, "$DsKey=[System]")) {
            return value;
        } else {
            if (FieldType.Number.getCode().equals(textFormat) || FieldType.Amount.getCode().equals(textFormat)) {
                // Mapping an empty numeric field to 0 lets arithmetic and sums still evaluate
                // instead of meeting an empty string.
                if (value instanceof NullField)
                    return BigDecimal.ZERO;
                else
                    return toBigDecimal(value);
            }
            if (FieldType.Date.getCode().equals(textFormat)) {
                if (MONTH_FUN.contains(function)) {
                    return toDateFormat(value, true);
                } else {
                    if (DATE_TO_CHAR.equals(function)) {
                        return toDate(value);
                    }
                }
                return toDateFormat(value, false);
            }
            if (FieldType.FlexField.getCode().equals(textFormat)) {
                if (FLEXFIELD.getName().equals(function)) {
                    return value;
                }
                return value.toString();
            }
            if (FieldType.MultiLangField.getCode().equals(textFormat)) {
                if (GETMLLANGVAL.getName().equals(function)) {
                    return value;
                }
                return value.toString();
            }
            if (value instanceof NullField) {
                return result.toString();
            } else {
                // For ARCABSENUM a TextField passes its raw value instead of its toString form.
                if ("ARCABSENUM".equals(function) && (value instanceof TextField)) {
                    return ((TextField) value).getValue();
                }
                return value.toString();
            }
        }
    }
    /**
     * gatherIfIndexList is read as ascending start/end pairs of token positions and is consumed
     * from the front. Each token is copied as it is. When i equals the next start, that start and
     * the following end are polled. When i reaches end, the extra summed copies of start..end are
     * appended. Example: pair [2, 5] leaves tokens 0..5 copied, then at i = 5 appends "+" and
     * renamed copies of tokens 2..5.
     */
    @Override
    protected List<String> dealConGather(List<String> formulas, Deque<Integer> gatherIfIndexList, Map<String, FormulaFieldInfo> expressVarValue, Map<String, Object> variableMap) {
        List<String> formulaResult = new ArrayList<>(10);
        int dealNum = 0;
        int start = -1;
        int end = -1;
        for (int i = 0; i < formulas.size(); i++) {
            formulaResult.add(formulas.get(i));
            Integer firstIndex = gatherIfIndexList.peekFirst();
            if (firstIndex != null && firstIndex == i) {
                gatherIfIndexList.pollFirst();
                start = firstIndex;
                // If no end follows a start, end keeps its earlier value, which is already below
                // i, so that start never triggers an expansion.
                firstIndex = gatherIfIndexList.pollFirst();
                if (firstIndex != null) {
                    end = firstIndex;
                }
            }
            if (end == i) {
                //拼加法公式
                addFormulaSumIf(formulas, formulaResult, expressVarValue, variableMap, start, end, dealNum);
            }
        }
        return formulaResult;
    }

    /**
     * maxSize is the largest value count among all fields in expressVarValue, not only those in
     * the range. Copy 0 is the original tokens already in formulaResult, so copies 1 to maxSize-1
     * are added. Example: maxSize 3 and range [$#a, *, 2] append "+ $#a_v01 * 2 + $#a_v02 * 2". A
     * field with fewer values gets a converted NullField, giving 0 for numbers and "" for text.
     */
    private void addFormulaSumIf(List<String> formulas, List<String> formulaResult, Map<String, FormulaFieldInfo> expressVarValue, Map<String, Object> variableMap, int start, int end, int delNum) {

        // A one-element array lets the forEach lambda update the maximum, since a lambda cannot
        // assign a local variable.
        final int[] maxSize = {0};
        int v = 1;
        expressVarValue.forEach((field, fieldInfo) -> maxSize[0] = Math.max(maxSize[0], fieldInfo.getValues().size()));
        //最外层循环用于变量与字段达成一一对应，拼加公式
        for (int index = 1; index < maxSize[0]; index++) {
            formulaResult.add("+");
            for (int i = start; i <= end; i++) {
                String nowStr = formulas.get(i);
                if (expressVarValue.containsKey(nowStr)) {
                    FormulaFieldInfo formulaFieldInfo = expressVarValue.get(nowStr);
                    List<Object> fieldValueList = formulaFieldInfo.getValues();
                    // v counts across every field and every copy within one call, so with delNum 0
                    // the twelfth renamed token is named like "$#a_v012".
                    String entryVarNew = nowStr + "_v" + delNum + (v++);
                    formulaResult.add(entryVarNew);
                    //如果字段集合本身不存在该下标的值，则将该字段值按空值处理
                    if (index > fieldValueList.size() - 1) {
                        Field nullField = NullField.get();
                        variableMap.put(entryVarNew, transferVariableValue(nullField, formulaFieldInfo.getDataSource(), formulaFieldInfo.getTextFormat(), formulaFieldInfo.getFunction()));
                    } else {
                        variableMap.put(entryVarNew, transferVariableValue(fieldValueList.get(index), formulaFieldInfo.getDataSource(), formulaFieldInfo.getTextFormat(), formulaFieldInfo.getFunction()));
                    }
                } else {
                    formulaResult.add(nowStr);
                }
            }
        }
    }

    @Override
    protected StringBuilder executeFormulaCalculate(List<String> functions, Map<String, Object> variableMap) {
        return this.executeFormulaCalculateProcess(functions, variableMap);
    }
    /**
     * Each entry is evaluated on its own and the results are joined with no separator, while ENTER
     * becomes a line separator. A BigDecimal result uses toPlainString, so 1E+3 prints as 1000. A
     * null result adds nothing. An exception is logged at warn level and the remaining entries
     * still run.
     */
    public StringBuilder executeFormulaCalculateProcess(List<String> functions, Map<String, Object> variableMap) {
        StringBuilder result = new StringBuilder();
        for (String function : functions) {
            if (ENTER.equals(function)) {
                result.append(System.lineSeparator());
                continue;
            }
            try {
                Object execResult = FormulaEngine.execExcelFormula(function, variableMap, PrintFormulaManager.getInstance().getUdFunctions().toArray(new UDFunction[0]));
                if (execResult != null) {
                    if (execResult instanceof BigDecimal) {
                        result.append(((BigDecimal) execResult).toPlainString());
                    } else {
                        result.append(execResult);
                    }
                }
            } catch (Exception e) {
                log.warn("引擎进行计算有特殊情况：" + e);
            }
        }
        return result;
    }

    /**
     * A DecimalField is first rounded to its own scale and any other Field is unwrapped with
     * getValue. The result is then converted by type: a String is trimmed and parsed, and a
     * non-numeric string throws NumberFormatException to the caller. Any other type, including
     * null, gives 0.
     */
    private BigDecimal toBigDecimal(Object value) {
        if(value instanceof DecimalField) {
            DecimalField decimalField = (DecimalField) value;
            BigDecimal bigDecimal = decimalField.getValue();
            // Rounds to the field's scale with half-up; 0.515 at scale 2 becomes 0.52.
            value = bigDecimal.setScale(decimalField.getScale(), RoundingMode.HALF_UP);
        }else if(value instanceof Field){
            value = ((Field)value).getValue();
        }
        BigDecimal ret = BigDecimal.ZERO;
        if (value instanceof BigDecimal) {
            ret = (BigDecimal) value;
        } else if (value instanceof String) {
            ret = new BigDecimal(((String) value).trim());
        } else if (value instanceof Integer) {
            ret = new BigDecimal(((Integer) value).intValue());
        } else if (value instanceof BigInteger) {
            ret = new BigDecimal((BigInteger) value);
        } else if (value instanceof Long) {
            ret = new BigDecimal(((Long) value).longValue());
        } else if (value instanceof Number) {
            // This goes through double, so a Float such as 0.1f becomes 0.10000000149011612.
            ret = BigDecimal.valueOf(((Number) value).doubleValue());
        }
        return ret;
    }

    /**
     * 将公式中日期字段的时间格式化
     * @param field 字符串、日期字段或日期时间字段
     * @param useDateFunc 日期类型是否走日期相关函数，如果是将返回 yyyy-MM-dd HH:mm:ss
     * @return 字段显示值或格式化后的String类型yyyy-MM-dd HH:mm:ss
     */
    private String toDateFormat(Object field, Boolean useDateFunc) {
        // A String passes through unchanged. For a date or datetime field the display value wins
        // unless date functions are requested or it is null. Only then is the raw value formatted
        // with the field's time zone. Any other input, or a field with no value, gives null.
        String displayVal = null;
        Timestamp timestamp = null;
        Date date = null;
        if(field instanceof String){
            return (String) field;
        }
        if(field instanceof DateTimeField){
            DateTimeField dateTimeField = (DateTimeField) field;
            displayVal = dateTimeField.getDisplayVal();
            timestamp = dateTimeField.getValue();
        }else if(field instanceof DateField){
            DateField dateField = (DateField) field;
            displayVal = dateField.getDisplayVal();
            date = dateField.getValue();
        }
        if(!useDateFunc && null != displayVal){
            return displayVal;
        }
        if(null != timestamp){
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            setTimeZone(field, sdf);
            return sdf.format(new Date(timestamp.getTime()));
        }
        if(null != date){
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            setTimeZone(field, sdf);
            return sdf.format(date);
        }
        return null;
    }

    /**
     * The field's own zone is preferred and the system zone is the fallback, so the formatted text
     * follows the zone attached to the data.
     */
    private void setTimeZone(Object field, SimpleDateFormat sdf) {
        if(field instanceof Field) {
            TimeZone timeZone = ((Field) field).getTimeZone();
            if (timeZone == null) {
                timeZone = KDDateUtils.getSysTimeZone();
            }
            sdf.setTimeZone(timeZone);
        }
    }

    /**
     * A datetime field with a value becomes a Date at the same instant, a date field returns its
     * value, and any other input gives null.
     */
    private Date toDate(Object field){
        Timestamp timestamp;
        if(field instanceof DateTimeField && null != (timestamp = ((DateTimeField)field).getValue())){
            return new Date(timestamp.getTime());
        }else if(field instanceof DateField){
            return ((DateField)field).getValue();
        }
        return null;
    }
}
