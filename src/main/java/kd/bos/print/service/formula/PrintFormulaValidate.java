/*
 * Validates a print formula by evaluating it against sample field values instead of real data, and
 * turns engine failures into business errors that tell the user what to fix. The class overrides
 * hooks of its parent parser. getVariableValue picks a sample value from a field's textFormat and
 * the function at the head of funStack. beforeFieldExp and functionNestValidate reject badly
 * formed aggregate calls during parsing. executeFormulaCalculate runs each split function through
 * FormulaEngine with the registered user-defined functions and appends each result to one text.
 */
package kd.bos.print.service.formula;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.formula.FormulaEngine;
import kd.bos.formula.excel.UDFunction;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.print.business.designer.datasource.FieldType;
import kd.bos.print.business.formula.PrintFormulaManager;
import kd.bos.print.core.data.field.FlexField;
import kd.bos.print.core.data.field.MultiLangField;

/**
 * description: 公式验证器
 *
 */
public final class PrintFormulaValidate extends AbstractPrintFormulaParser {

    /**
     * error when the index value is out of range of the text
     */
    private static final String IDX_OUTOFRANGE_WARNING_CODE = "SYS.cts.WARNING_001";

    /**
     * error when the parameter of a YEAR, DAY or MONTH function is not a date
     */
    private static final String IDX_OUTOFRANGE_DATE_WARNING_CODE = "SYS.cts.DATE_WARNING_001";

    /**
     * error when the text is not complete after text break
     */
    private static final String LINEFEED_WARNING_CODE = "SYS.cts.LINEFEED_WARNING_001";

    /**
     * default text value
     */
    private static final String DEF_TEXT_200_CHARS;

    static {
        // Repeats the 4-character "text" 50 times, giving 4 × 50 = 200 characters. This is the
        // sample value for string fields, so a SUBSTRING start position past 200 fails during
        // validation, which is the limit the SUBSTRING error message quotes.
        StringBuilder temp = new StringBuilder();
        // Definition of a text:: which is 200 characters data
        String text = "text";
        for (int i = 0; i < 50; i++) {
            temp.append(text);
        }
        DEF_TEXT_200_CHARS = temp.toString();
    }

    /**
     * Used only to log a failed parse of the sample date.
     */
    private static final Log logger = LogFactory.getLog(PrintFormulaValidate.class);

    /**
     * Returns a sample value shaped like the field's textFormat so the formula engine can
     * type-check the formula. Before that, it throws if FLEXFIELD or GETMLLANGVAL is given a field
     * of the wrong kind. A null or unknown textFormat matches no branch and falls through to the
     * 200-character string.
     */
    @Override
    protected Object getVariableValue(Map fieldItem, Deque<FunctionInfo> funStack) {
        // 字段类型textFormat
        String tf = (String) fieldItem.get("textFormat");
        // Stays empty when no function is open, so no function-name check matches and only
        // textFormat decides the value.
        String funName = "";
        //函数中变量的值
        if (!funStack.isEmpty()) {
            funName = funStack.getFirst().getName();
        }
        //FlexField
        if (FLEXFIELD.getName().equals(funName)) {
            // Only a flex field may be the argument of FLEXFIELD; any other format fails here
            // before any value is returned.
            if (!FieldType.FlexField.getCode().equals(tf)) {
                throw new KDBizException(ResManager.loadKDString(
                    "FLEXFIELD函数参数错误，str参数只接受弹性域字段。",
                    "AbstractPrintFormulaParser_13", "bos-print-service"));
            }
        }
        //多语言
        if (GETMLLANGVAL.getName().equals(funName)) {
            if (!FieldType.MultiLangField.getCode().equals(tf)) {
                throw new KDBizException(ResManager.loadKDString(
                    "GETMLLANGVAL函数参数错误，mulilangtext参数只接受多语言文本字段。",
                    "AbstractPrintFormulaParser_16", "bos-print-service"));
            }
        }
        // 数字、金额
        if (FieldType.Number.getCode().equals(tf) || FieldType.Amount.getCode().equals(tf)) {
            // the number upper function gets one as value
            if (NUMBER_UPPER_FUN.getName().equals(funName)) {
                // NUMBER_UPPER_FUN gets 1, while every other numeric context gets
                // Integer.MAX_VALUE (2147483647).
                return 1;
            } else {
                return Integer.MAX_VALUE;
            }
        }
        // Date type
        else if (FieldType.Date.getCode().equals(tf)) {
            // the funname is TO_CHAR in other functions use the def date
            if (DATE_TO_CHAR.equals(funName)) {
                // Only DATE_TO_CHAR gets a real Date object; other date contexts get the same
                // moment as a string. The formatter is created per call rather than shared. If
                // parsing fails, the error is logged and null is returned.
                SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = null;
                try {
                    date = sf.parse("2018-08-08 01:02:03");
                } catch (ParseException e) {
                    logger.error(ResManager.loadKDString("PrintFormulaValidate.transferVariableValue解析日期失败。",
                        "FormulaCheckValue_0", "bos-print-service"));
                }
                return date;
            }
            // return the def value of date
            return "2018-08-08 01:02:03";
        }
        // Time type
        else if (FieldType.Time.getCode().equals(tf)) {
            // Time fields get a fixed time string rather than a Date.
            return "01:02:03";
        }
        // FlexField
        else if (FieldType.FlexField.getCode().equals(tf)) {
            // Empty flex and multi-language instances only need the right type for the engine's
            // argument checks.
            return new FlexField("");
        }
        // MultiLangField
        else if (FieldType.MultiLangField.getCode().equals(tf)) {
            return new MultiLangField("", new HashMap<>(0));
        }
        // String type
        else {
            // Any text format not matched above, including null, ends here.
            return DEF_TEXT_200_CHARS;
        }
    }

    /**
     * Sample values already have the needed shape, so validation returns them unchanged.
     */
    @Override
    protected Object transferVariableValue(Object value, String dataSource, String textFormat, String function) {
        return value;
    }

    @Override
    protected void splitExceptionProcess() {
        // A failure to split the formula is reported with the general syntax checklist.
        throw new KDBizException(ResManager.loadKDString(getExceptionTips(), "FormulaParseValue_0", "bos-print-service"));
    }

    /**
     * Inside an aggregate function, a field followed directly by another field (a Map) means the
     * comma between them is missing. For example, with expressions [fieldA, fieldB] and index 0,
     * this throws.
     */
    @Override
    protected void beforeFieldExp(Deque<FunctionInfo> funStack, int index, List<Object> expressions) {
        //集合函数中参数之间使用逗号分隔
        if (isGather(funStack) && index + 1 < expressions.size() && expressions.get(index + 1) instanceof Map) {
            throw new KDBizException(ResManager.loadKDString("集合函数中参数之间需以逗号相隔。",
                    "PrintFormulaValidate_0", "bos-print-service"));
        }
    }

    /**
     * Literals need no extra check during validation.
     */
    @Override
    protected void beforeLiteralExp(Deque<FunctionInfo> funStack, String literalExp, int index, List<Object> expressions) {
    }

    /**
     * Rejects an aggregate or aggregate-if function when it is not inside quotes and the last
     * entry of funStack is an aggregate-if function. The assignment to firstFun inside the
     * condition only runs when funStack is non-empty.
     */
    @Override
    protected void functionNestValidate(Deque<FunctionInfo> funStack, Deque<Character> quotesStack, FunctionInfo functionInfo) {
        //不允许嵌套集合函数条件必须
        FunctionInfo firstFun = null;
        if ((functionInfo.isGatherIf() || functionInfo.isGather()) && quotesStack.isEmpty() && !funStack.isEmpty() &&
                (firstFun = funStack.peekLast()) != null && firstFun.isGatherIf()) {
            throw new KDBizException(ResManager.loadKDString("不支持嵌套集合函数。",
                    "PrintFormulaValidate_2", "bos-print-service"));
        }
    }

    /**
     * 公共的异常信息描述
     * 请检查核对函数语法后重新输入：
     * 1.符号是否为英文输入状态下输入；
     * 2.手动输入文本时，是否使用英文双引号标识 (如 "输入的文字")；
     * 3.函数中是否存在多余的逗号，(如 函数(1,))；
     * 4.函数是否缺少参数或参数类型不匹配；
     * 5.是否存在并行函数，如函数(1)函数(1)；
     * 6.是否存在换行符导致函数不完整。
     *
     * @return the tip text
     */
    public static String getExceptionTips() {
        // Returns the localized six-point syntax checklist, which is reused as the message for
        // split and parse failures.
        return ResManager.loadKDString("请检查核对函数语法后重新输入：" +
                        " 1.符号是否为英文输入状态下输入；" +
                        "2.手动输入文本时，是否使用英文双引号标识 (如 \"输入的文字\")；" +
                        "3.函数中是否存在多余的逗号，(如 函数(1,))；" +
                        "4.函数是否缺少参数或参数类型不匹配；" +
                        "5.是否存在并行函数，如函数(1)函数(1)；" +
                        "6.是否存在换行符导致函数不完整。",
                "FormulaParseValue_0", "bos-print-service");
    }

    /**
     * Evaluates the functions in list order against the shared variableMap and concatenates their
     * results. The first failure stops the loop and throws a KDBizException chosen by the kind and
     * message of the error.
     */
    @Override
    protected StringBuilder executeFormulaCalculate(List<String> functions, Map<String, Object> variableMap) {
        // calculated result
        StringBuilder result = new StringBuilder();
        for (String function : functions) {
            //换行使用系统换行符
            if (ENTER.equals(function)) {
                // ENTER entries are not evaluated; they only add the platform line separator.
                result.append(System.lineSeparator());
                continue;
            }
            try {
                // The user-defined function list is fetched and turned into an array again for
                // every function.
                Object execResult = FormulaEngine.execExcelFormula(function, variableMap,
                        PrintFormulaManager.getInstance().getUdFunctions().toArray(new UDFunction[0]));
                // throw exception when return result is null
                if (execResult != null) {
                    if (execResult instanceof BigDecimal) {
                        // toPlainString avoids exponent notation, so a BigDecimal of 1E+3 appends
                        // "1000".
                        result.append(((BigDecimal) execResult).toPlainString());
                    } else {
                        result.append(execResult);
                    }
                } else {
                    // A null result is treated as a syntax error and carries the same checklist
                    // text.
                    throw new KDBizException(ResManager.loadKDString("请检查核对函数语法后重新输入：" +
                                    " 1.符号是否为英文输入状态下输入；" +
                                    "2.手动输入文本时，是否使用英文双引号标识 (如 \"输入的文字\")；" +
                                    "3.函数中是否存在多余的逗号，(如 函数(1,))；" +
                                    "4.函数是否缺少参数或参数类型不匹配；" +
                                    "5.是否存在并行函数，如函数(1)函数(1)；" +
                                    "6.是否存在换行符导致函数不完整。",
                            "FormulaParseValue_0", "bos-print-service"));
                }
            } catch (ClassCastException e) {
                // A type mismatch inside the engine surfaces as a ClassCastException.
                throw new KDBizException(ResManager.loadKDString("函数参数类型不对，请检查函数语法后重新输入。",
                        "FormulaParseValue_8", "bos-print-service"));
            }
            // for /0
            catch (ArithmeticException e) {
                // Covers errors such as division by zero and passes the exception's own text
                // through.
                throw new KDBizException(e.toString());
            } catch (Exception e) {
                // Other exceptions are classified by message text in this order: "parse", exactly
                // "0", SUBSTRING index errors, date function errors, a line break inside the
                // function, and otherwise the raw message. The first match wins.
                String msg = e.getMessage();
                if (msg != null && msg.contains("parse")) {
                    throw new KDBizException(ResManager.loadKDString(getExceptionTips(), "FormulaParseValue_0",
                            "bos-print-service"));
                } else if ("0".equals(msg)) {
                    throw new KDBizException(ResManager.loadKDString("集合函数参数不能为空，至少输入一个参数。",
                            "FormulaParseValue_2", "bos-print-service"));
                }
                //截取
                else if (function.contains("SUBSTRING") && null != e.getMessage() &&
                        e.getMessage().contains("String index out of range")) {
                    // Raised when the start position exceeds the 200-character sample string.
                    ErrorCode errorCode = new ErrorCode(IDX_OUTOFRANGE_WARNING_CODE, ResManager.loadKDString("start_num起始位置的值过大" +
                                    "" +
                                    "（绑定字段最大值为200），请检查是否设置正确。",
                            "FormulaParseValue_4", "bos-print-service"));
                    throw new KDBizException(errorCode, null);
                }
                //当时间表达式报错时
                else if ((function.contains("YEAR") || function.contains("DAY") || function.contains("MONTH")) && null != e.getMessage()
                        && (e.getMessage().contains("Illegal date string:") ||
                            e.getMessage().contains(ResManager.loadKDString("函数条件只接受日期字段", "PrintFormulaValidate_1", "bos-print-service")))) {
                    // The checks use substring matching, so any function text containing YEAR, DAY
                    // or MONTH qualifies when the message names an illegal or non-date argument.
                    ErrorCode errorCode = new ErrorCode(IDX_OUTOFRANGE_DATE_WARNING_CODE, ResManager.loadKDString("时间函数参数只接受日期字段。",
                            "FormulaParseValue_5", "bos-print-service"));
                    throw new KDBizException(errorCode, null);
                } else if (function.contains(ENTER) && null != e.getMessage()) {
                    // A function text that contains ENTER was cut short by a line break.
                    ErrorCode errorCode = new ErrorCode(LINEFEED_WARNING_CODE, ResManager.loadKDString("换行符导致函数不完整，请检查函数。",
                            "FormulaParseValue_7", "bos-print-service"));
                    throw new KDBizException(errorCode, null);
                } else {
                    // Unrecognized failures pass their message through as is.
                    throw new KDBizException(e.getMessage());
                }
            }
        }
        // Holds every function's output in order, with a line separator wherever ENTER appeared.
        return result;
    }
}
