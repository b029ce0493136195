/*
 * Evaluates a print formula given as a mixed list, in which Map items are data fields and every
 * other item is literal formula text. executeExp walks the list once. All items share one variable
 * map, one fragment list, one function stack, one quote stack and one list of gather-if positions.
 * Field items go to an IFormulaFieldParser, which writes a variable name into the formula text and
 * the variable's value into the map. Literal items are trimmed and scanned for function calls and
 * brackets. Afterwards the fragments are joined, reworked by dealConGather when a gather-if call
 * was seen, split by splitFunctions and passed to collectResult. Subclasses supply field values,
 * value conversion, the calculation and optional hooks, and the static block registers nine user
 * functions with PrintFormulaManager at class load.
 */
package kd.bos.print.service.formula;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ArrayUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.format.CurrencyFormatObject;
import kd.bos.entity.format.FormatFactory;
import kd.bos.entity.format.FormatObject;
import kd.bos.entity.format.FormatTypes;
import kd.bos.entity.format.NumberFormatObject;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.exception.KDException;
import kd.bos.lang.Lang;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.print.api.facade.param.IPrintUDFunction;
import kd.bos.print.api.facade.param.PrintFunctionType;
import kd.bos.print.business.formula.PrintFormulaManager;
import kd.bos.print.core.ExecuteContext;
import kd.bos.print.core.ctrl.common.util.StringUtil;
import kd.bos.print.core.ctrl.common.variant.Variant;
import kd.bos.print.core.ctrl.reportone.r1.print.common.currency.CurrencyFormatManager;
import kd.bos.print.core.data.field.FlexField;
import kd.bos.print.core.data.field.MultiLangField;
import kd.bos.print.core.model.UppercaseType;
import kd.bos.print.core.service.I18nService;
import kd.bos.print.core.service.IUserService;
import kd.bos.print.service.provider.I18nServiceProvider;

/**
 * 算式解析基类
 */
public abstract class AbstractPrintFormulaParser {
    private static final Log log = LogFactory.getLog(AbstractPrintFormulaParser.class);
    /**
     * 函数片段最少包含的字符数
     */
    private static final int MIN_FUN_LENGTH = 2;

    /**
     * 函数$变量的算式中用双引号表示
     */
    private static final char D_QUOTES = '\"';
    /**
     * 函数$变量的算式中用单引号表示
     */
    private static final char S_QUOTES = '\'';

    /**
     * 字符左括号
     */
    private static final char LEFT_CHAR = '(';
    /**
     * 字符右括号
     */
    private static final char RIGHT_CHAR = ')';

    /**
     * 空格
     */
    private static final char BLANK_SPACE = ' ';
    /**
     * 字符下划线
     */
    private static final char UNDERLINE_CHAR = '_';

    private static final String LEFT_STR = "(";

    private static final String RIGHT_STR = ")";

    private static final String UNDERLINE = "_";


    /** 公式中的逗号 */
    protected static final String COMMA_STR = ",";

    /**
     * 运算符号
     */
    private static final char[] OPERATE_SYMBOL = new char[]{'+', '-', '*', '/', '>', '<', '=', '!', '&'};

    /** 表达式换行符 */
    protected static final String ENTER = "_enter_";

    /** 转换函数 */
    protected static final String DATE_TO_CHAR = "TO_CHAR";

    /**
     * Suffix counter for renamed variables. It belongs to the instance and is only ever
     * incremented, so repeated executeExp calls on one parser keep producing new suffixes such as
     * qty_1, then qty_2.
     */
    private int varIndex = 1;

    /**
     * 中文大写
     */
    protected static final int TYPE_ZH = 1;

    /**
     * 英文大写
     */
    protected static final int TYPE_EN = 2;

    /**
     * 越南大写
     */
    private static final int TYPE_VI = 3;

    /**
     * 泰文大写
     */
    private static final int TYPE_TH = 4;



    /**
     * 执行算式
     */
    public String executeExp(List<Object> expressions) {
        // Default field handler: each field adds one or more variable names to the formula text
        // and their converted values to the variable map. A field outside any function is wrapped
        // in brackets so that it stands as its own formula piece.
        IFormulaFieldParser parser = new IFormulaFieldParser() {

            @Override
            public boolean parseField(FormulaFieldContext context) {
                List<Object> expressions = context.getExpressions();
                Deque<FunctionInfo> funStack = context.getFunStack();
                int index = context.getIndex();
                // The hook runs before the field is read, so a subclass can still change the
                // function stack that getVariableValue and the rest of this method see.
                beforeFieldExp(funStack, index, expressions);
                Map fieldItem = context.getExpression();
                // String.valueOf turns a missing key into the text "null", so neither dataSource
                // nor textFormat is ever null from here on.
                String dataSource = String.valueOf(fieldItem.get("dataSource"));

                String variable = getBindField(fieldItem, dataSource);
                String textFormat = String.valueOf(fieldItem.get("textFormat"));
                //获取fieldType
                Object fieldType = fieldItem.get("fieldType");
                // A non-empty fieldType replaces textFormat and is written back into fieldItem, so
                // getVariableValue reads the same format that is used for conversion below.
                if (fieldType != null && StringUtils.isNotEmpty(fieldType.toString())) {
                    textFormat = fieldType.toString();
                    fieldItem.put("textFormat", textFormat);
                }
                // A List result means several values feed this one field, and each value may
                // become its own variable. Any other result is handled as a single value.
                Object fieldValue = getVariableValue(fieldItem, funStack);
                StringBuilder exp = context.getExp();
                Map<String, Object> variableMap = context.getVariableMap();
                Map<String, FormulaFieldInfo> expressVarValue = context.getExpressVarValue();
                List<String> formulas = context.getFormulas();
                if (fieldValue instanceof List) {
                    // 收集函数取值
                    List<Object> fieldValues = (List<Object>) fieldValue;
                    // Outside a function, the opening bracket is added once before the first
                    // value, and only when the list has at least one value.
                    if (funStack.isEmpty() && fieldValues.size() > 0) {
                        exp.append(LEFT_STR);
                    }
                    for (int i = 0; i < fieldValues.size(); i++) {
                        // The base name is kept while it is still free; after that each value gets
                        // a suffix. Tracing "qty" with an empty map and varIndex 1: value 0
                        // becomes qty, value 1 becomes qty_1, value 2 becomes qty_2.
                        StringBuilder entryVar = new StringBuilder(variable);
                        String function = currentFunctionName(funStack);
                        if (variableMap.containsKey(variable)) {
                            entryVar.append(UNDERLINE).append(varIndex++);
                        }
                        // Every value stores the whole value list, not just its own element,
                        // together with source, format and the enclosing function name.
                        // dealConGather can then read all rows from expressVarValue through any
                        // one of the variable names.
                        FormulaFieldInfo formulaFieldInfo = new FormulaFieldInfo(fieldValues, dataSource, textFormat, function);
                        expressVarValue.put(entryVar.toString(), formulaFieldInfo);
                        exp.append(entryVar);
                        // The enclosing function name is passed on, so conversion can differ
                        // inside a function; outside any function the name is the empty string.
                        variableMap.put(entryVar.toString(), transferVariableValue(fieldValues.get(i), dataSource, textFormat, function));
                        // Commas are added only inside a gather function, so three values produce
                        // qty,qty_1,qty_2 as the arguments of that call.
                        if (i < fieldValues.size() - 1 && isGather(funStack)) {
                            exp.append(COMMA_STR);
                        }
                        // Outside a function, isGather is false, so the closing bracket is added
                        // and the loop stops after the first value, giving "(qty)".
                        if (funStack.isEmpty()) {
                            exp.append(RIGHT_STR);
                        }
                        // Each value's text is flushed into formulas and exp is emptied straight
                        // away, so exp never carries text over to the next item.
                        formulas.add(exp.toString());
                        exp.setLength(0);
                        // Inside a non-gather function only the first value is used as well, since
                        // the loop ends here after one pass.
                        if (!isGather(funStack)) {
                            break;
                        }
                    }
                } else {
                    if (funStack.isEmpty()) {
                        exp.append(LEFT_STR);
                    }
                    // Same renaming rule as for list values: a name already present in the map
                    // gets an underscore and the next counter value.
                    if (variableMap.containsKey(variable)) {
                        variable = variable + UNDERLINE + varIndex++;
                    }
                    exp.append(variable);
                    // 非收集函数
                    variableMap.put(variable, transferVariableValue(fieldValue, dataSource, textFormat, currentFunctionName(funStack)));
                    if (funStack.isEmpty()) {
                        exp.append(RIGHT_STR);
                    }
                    formulas.add(exp.toString());
                    exp.setLength(0);
                }
                // Returning true lets executeExp go on to the next item; false would abort the
                // whole evaluation.
                return true;
            }

            @Override
            public Map<String, Object> collectResult(List<String> functions, Map<String, Object> variableMap) {
                // Capacity 1 suits the single "result" entry this map holds.
                Map<String, Object> resultMap = new HashMap<>(1);
                StringBuilder result = executeFormulaCalculate(functions, variableMap);

                resultMap.put("result", result.toString());

                // Both collections were built by the executeExp call that invokes this method.
                // They are emptied once the text has been calculated.
                functions.clear();
                variableMap.clear();
                return resultMap;
            }
        };
        // The single-argument form returns null when the parser aborts, because the abort path
        // returns a map without a "result" key.
        Map<String, Object> resultMap = executeExp(expressions, parser);
        return (String) resultMap.get("result");
    }

    public Map<String, Object> executeExp(List<Object> expressions, IFormulaFieldParser parser) {
        // An empty list or a missing parser gives {"result": ""} without scanning anything.
        if (CollectionUtils.isEmpty(expressions) || parser == null) {
            Map<String, Object> resultMap = new HashMap<>(1);
            resultMap.put("result", "");
            return resultMap;
        }

        // Insertion order is kept, so variables are listed in the order they first appear in the
        // formula.
        Map<String, Object> variableMap = new LinkedHashMap<>(16);
        List<String> formulas = new ArrayList<>(10);
        StringBuilder exp = new StringBuilder();
        Deque<FunctionInfo> funStack = new LinkedList<>();
        // Both the quote stack and the gather-if positions live across items, so a quoted string
        // or a gather-if call can span several literal and field items.
        Deque<Character> quotesStack = new LinkedList<>();
        Deque<Integer> gatherIfIndexList = new LinkedList<>();
        // Holds per-variable value lists only for List-valued fields; dealConGather is its only
        // reader in this class.
        Map<String, FormulaFieldInfo> expressVarValue = new HashMap<>(16);
        for (int index = 0; index < expressions.size(); index++) {
            Object expression = expressions.get(index);
            if (expression instanceof Map) {
                // A fresh context per field item wraps the same shared collections, so the parser
                // writes straight into the state of this run.
                boolean parseResult = parser.parseField(new FormulaFieldContext(expressions,
                        index,
                        (Map) expression,
                        variableMap,
                        formulas,
                        funStack,
                        exp,
                        expressVarValue));

                // A false result ends the run with an empty map: no "result" key, and
                // collectResult is not called.
                if (!parseResult) {
                    return new HashMap<>(0);
                }
            } else {
                // 字符串处理
                literalExp(expressions, formulas, funStack, quotesStack, gatherIfIndexList, index, expression);
            }
        }
        // 处理收集if函数的表达式
        if (gatherIfIndexList.size() > 0) {
            // dealConGather receives the positions recorded by literalExp and may return a
            // different fragment list; the default returns the list unchanged.
            formulas = dealConGather(formulas, gatherIfIndexList, expressVarValue, variableMap);
        }
        // The value lists are cleared before splitting, so only dealConGather can read them.
        expressVarValue.clear();
        // If splitting throws, this empty list stays and splitExceptionProcess runs. collectResult
        // is then called with no formulas but with the full variable map.
        List<String> functions = new ArrayList<>(formulas.size());
        try {
            // The fragments are joined into one string without separators and then split again by
            // bracket and quote structure.
            functions = splitFunctions(String.join("", formulas));
        } catch (Exception e) {
            splitExceptionProcess();
        }

        return parser.collectResult(functions, variableMap);
    }

    /**
     * 处理收集函数的条件表达式
     * @param formulas        表达式集合
     * @param gatherIfIndexList 收集if函数索引集合
     * @param expressVarValue 表达式变量集合
     * @param variableMap     变量集合
     * @return List<String>表达式
     */
    protected List<String> dealConGather(List<String> formulas, Deque<Integer> gatherIfIndexList,
                                         Map<String, FormulaFieldInfo> expressVarValue,
                                         Map<String, Object> variableMap) {
        // 缺省什么都不处理
        return formulas;
    }

    /**
     * 字段表达式执行前处理
     * @param funStack    函数栈
     * @param index       索引
     * @param expressions 表达式集合
     */
    protected void beforeFieldExp(Deque<FunctionInfo> funStack, int index, List<Object> expressions) {
        // 缺省什么都不处理
    }

    private void literalExp(List<Object> expressions, List<String> formulas, Deque<FunctionInfo> funStack,
                            Deque<Character> quotesStack, Deque<Integer> gatherIfIndexList, int index, Object expression) {
        // trim removes spaces outside quotes first, so "SUM ( a )" is scanned as SUM(a) while 'a
        // b' keeps its space.
        String literalExp = trim(new StringBuilder(expression.toString()));
        // The hook sees the trimmed text together with the current function stack, before any
        // character of this item is scanned.
        beforeLiteralExp(funStack, literalExp, index, expressions);
        StringBuilder liter = new StringBuilder();
        // The line-break marker is compared with the untrimmed item. It is dropped while a
        // function is open or a quote is open, and kept as a fragment only at top level outside
        // quotes.
        if (ENTER.equals(expression) && (!funStack.isEmpty() ||
                (!quotesStack.isEmpty() && (quotesStack.size() <= 2 || !quotesStack.getFirst().equals(quotesStack.getLast()))))) {
            return;
        }
        for (char c : literalExp.toCharArray()) {
            liter.append(c);
            // Each '(' ends the current fragment. The text up to and including the bracket is
            // flushed, either whole or split for a gather-if call.
            if (LEFT_CHAR == c) {
                boolean containGatherIfFun = false;
                boolean isFunctionCall = false;
                int literIndex = 0;
                // The backward walk skips the '(' itself and stops at the first character that is
                // not an ASCII letter or underscore. For "1+SUMIF(" it stops at '+', so literIndex
                // is 2 and the candidate is "SUMIF(". An all-letter buffer leaves literIndex at 0.
                if (liter.length() > 1) {
                    // 遍历寻找是否存在函数，liter.lengh-1减去当前字符左括号,如"1+(", -2到"1+("中的加法符号位置
                    for (int i = liter.length() - 2; i >= 0; i--) {
                        char currentChar = liter.charAt(i);
                        boolean isLetter = (currentChar >= 'A' && currentChar <= 'Z') ||
                                (currentChar >= 'a' && currentChar <= 'z') ||
                                currentChar == UNDERLINE_CHAR;
                        if (!isLetter) {
                            literIndex = i + 1;
                            break;
                        }
                    }
                    // 判断是否符合函数规则，如SUMIF(0<
                    char[] funChars = parseFunctionChars(liter.substring(literIndex));
                    // Only a recognised name outside quotes becomes a function. The last element
                    // of funChars is the type label that FunctionInfo reads: '1' for gather and
                    // '2' for gather-if.
                    if (funChars.length > 0 && quotesStack.isEmpty()) {
                        FunctionInfo functionInfo = new FunctionInfo(getFunctionName(funChars), getFunLabel(funChars));
                        containGatherIfFun = functionInfo.isGatherIf();
                        isFunctionCall = true;
                        // Validation runs before the push, so the hook sees the stack of enclosing
                        // functions without the new call.
                        functionNestValidate(funStack, quotesStack, functionInfo);
                        funStack.push(functionInfo);
                    }
                }

                // 判断如1+( ，if函数中第一个参数存在自带括号情况
                if (!isFunctionCall && quotesStack.isEmpty() && !funStack.isEmpty()) {
                    // A '(' that starts no function inside a gather-if counts as an inner bracket.
                    // In SUMIF((a>1),b), the second '(' raises leftNum to 1, so its ')' lowers the
                    // count instead of closing SUMIF.
                    FunctionInfo topFun = funStack.peek();
                    if (topFun != null && topFun.isGatherIf()) {
                        topFun.setLeftNum(topFun.getLeftNum() + 1);
                    }
                }

                // For "1+SUMIF(" the fragments become "1+", "(" and "SUMIF(", and the index of
                // "SUMIF(" is recorded. A blank prefix is left out, so "SUMIF(" alone adds only
                // "(" and "SUMIF(".
                if (containGatherIfFun) {
                    String leftStr = liter.substring(0, literIndex);
                    String rightStr = liter.substring(literIndex);
                    if (StringUtils.isNotBlank(leftStr)) {
                        formulas.add(leftStr);
                    }
                    // 为了拼成条件或者值的表达式时，必须要自带上函数的左边括号
                    formulas.add(LEFT_STR);
                    // 不需要放在栈中，因为拆分字符串内部又会扫描一栏，栈中会有函数，将此不需要放入栈的参数记住位置，拼公式时再获取
                    formulas.add(rightStr);
                    // 记录函数片段的位置，供拼接公式时使用
                    gatherIfIndexList.add(formulas.size() - 1);
                } else {
                    // Ordinary brackets and other function calls keep the whole buffer, including
                    // the '(', as one fragment.
                    formulas.add(liter.toString());
                }
                // 当前拼写字符串无效
                liter.setLength(0);
            } else if (RIGHT_CHAR == c) {
                // A ')' stays in the buffer and reaches formulas with the next flush; this block
                // only updates the stack. A ')' inside quotes, or with no open function, changes
                // no state.
                if (quotesStack.isEmpty() && !funStack.isEmpty()) {
                    FunctionInfo funStackPeek = funStack.peek();
                    if (funStackPeek != null && funStackPeek.isGatherIf() && funStackPeek.getLeftNum() > 0) {
                        funStackPeek.setLeftNum(funStackPeek.getLeftNum() - 1);
                    } else {
                        // When a gather-if closes, a separate ")" fragment is added before the
                        // text still held in liter, and its index is recorded for dealConGather.
                        if (funStackPeek != null && funStackPeek.isGatherIf()) {
                            // 为了将公式拼接完整，必须要收集if最后公式需要放入")"
                            formulas.add(RIGHT_STR);
                            // 记录位置，在公式拼接时将)还原
                            gatherIfIndexList.add(formulas.size() - 1);
                        }
                        // Plain and gather functions are popped on any unquoted ')'. A gather-if
                        // is popped only once its inner-bracket count is back to zero.
                        funStack.pop();
                    }
                }
            } else if (S_QUOTES == c || D_QUOTES == c) {
                // The same quote on top closes; the other quote inside a string is text.
                if (!quotesStack.isEmpty() && quotesStack.peek() == c) {
                    // Only the outer quote kind is tracked: in "it's", the single quote is text
                    // and the double quote stays open until the next double quote.
                    quotesStack.pop();
                } else if (quotesStack.isEmpty()) {
                    // A quote of the other kind while one is open is ignored, so the stack never
                    // holds more than one entry here.
                    quotesStack.push(c);
                }
            }
        }
        // Text after the last '(' is flushed as a final fragment. An item with no brackets, such
        // as "a+b", becomes one fragment.
        if (liter.length() > 0) {
            formulas.add(liter.toString());
        }
    }

    /**
     * 函数嵌套检查
     * @param funStack     函数栈
     * @param quotesStack  引号栈
     * @param functionInfo 函数信息
     */
    protected void functionNestValidate(Deque<FunctionInfo> funStack, Deque<Character> quotesStack, FunctionInfo functionInfo) {
        // 缺省什么都不处理
    }

    /**
     * 未参与拼公式的表达式执行前处理
     * @param funStack    函数栈
     * @param literalExp  文字表达式
     * @param index       索引
     * @param expressions 表达式集合
     */
    protected void beforeLiteralExp(Deque<FunctionInfo> funStack, String literalExp, int index, List<Object> expressions) {
        // 缺省什么都不处理
    }

    /**
     * 表达式拆解出异常后处理，代表存在特殊公式表达式，缺省处理为不做任何处理
     */
    protected void splitExceptionProcess() {

    }

    /**
     * True only when the innermost open function is a gather function; an empty stack gives false.
     */
    protected boolean isGather(Deque<FunctionInfo> funStack) {
        return !funStack.isEmpty() && funStack.peek().gather;
    }

    /**
     * The innermost function's name, or the empty string when no function is open; peek on an
     * empty deque returns null.
     */
    private String currentFunctionName(Deque<FunctionInfo> funStack) {
        return funStack.peek() == null ? "" : funStack.peek().name;
    }

    /**
     * One open call on the function stack, with the innermost call on top. gather and gatherIf
     * come from the type label. leftNum counts unmatched inner '(' inside a gather-if, so that its
     * own ')' can be told apart.
     */
    public static class FunctionInfo {
        /**
         * 函数名
         */
        private String name;
        /**
         * 是否收集函数
         */
        private boolean gather;
        /**
         * 是否收集条件函数
         */
        private boolean gatherIf;
        /**
         * 条件参数左括号的数量
         */
        private int leftNum;

        /**
         * Sets the gather flag directly; gatherIf stays false.
         */
        FunctionInfo(String name, boolean gather) {
            this.name = name;
            this.gather = gather;
        }

        /**
         * Label '1' marks a gather function and '2' a gather-if. Any other label, including '0'
         * from getFunLabel, leaves both flags false.
         */
        FunctionInfo(String name, char funLabel) {
            this.name = name;
            if (funLabel == '1') {
                // 收集函数
                this.gather = true;
            } else if (funLabel == '2') {
                // 收集条件函数
                this.gatherIf = true;
            }
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isGather() {
            return gather;
        }

        public boolean isGatherIf() {
            return gatherIf;
        }

        public void setGather(boolean gather) {
            this.gather = gather;
        }

        public int getLeftNum() {
            return leftNum;
        }

        public void setLeftNum(int leftNum) {
            this.leftNum = leftNum;
        }
    }

    /**
     * Row data kept for one variable created from a List-valued field: the full list, source,
     * format and the enclosing function name at that moment.
     */
    static class FormulaFieldInfo {
        private final List<Object> values;
        private final String dataSource;
        private final String textFormat;
        private final String function;


        public FormulaFieldInfo(List<Object> values, String dataSource, String textFormat, String function) {
            this.values = values;
            this.dataSource = dataSource;
            this.textFormat = textFormat;
            this.function = function;
        }

        public List<Object> getValues() {
            return values;
        }

        public String getDataSource() {
            return dataSource;
        }


        public String getTextFormat() {
            return textFormat;
        }

        public String getFunction() {
            return function;
        }

    }


    /**
     * A missing bindField gives the text "null". Other sources return the name unchanged.
     */
    private String getBindField(Map fieldItem, String dataSource) {
        String variable = String.valueOf(fieldItem.get("bindField"));
        // 系统公式字段，去掉绑定字段中的=和括号
        if (StringUtil.equals(dataSource, "$DsKey=[System]")
                && (variable.contains("=") || variable.contains("(") || variable.contains(")"))) {
            // For the "$DsKey=[System]" source, '=' and brackets are removed so the name cannot
            // start a bracket or comparison in the formula. For example, "=NOW()" becomes "NOW".
            variable = variable.replace("=", "")
                    .replace("(", "")
                    .replace(")", "");
        }
        return variable;
    }

    /**
     * Returns the field's value. A List result makes the default field handler create one variable
     * per element.
     */
    protected abstract Object getVariableValue(Map fieldItem, Deque<FunctionInfo> funStack);

    /**
     * Converts one raw value into what is stored in the variable map, given its source, format and
     * the enclosing function name ("" outside functions).
     */
    protected abstract Object transferVariableValue(Object value,
                                                    String dataSource,
                                                    String textFormat,
                                                    String function);

    /**
     * Evaluates the split formulas against the variable map and returns the text that becomes the
     * "result" entry.
     */
    protected abstract StringBuilder executeFormulaCalculate(List<String> functions,
                                                             Map<String, Object> variableMap);

    /**
     * 去除空格
     * @param expression 表达式
     */
    private String trim(StringBuilder expression) {
        // A quote opens only when none is open and closes only on the same kind. In a'b"c'd, the
        // double quote is plain text.
        Stack<Character> inQuote = new Stack<>();
        char[] chars = expression.toString().toCharArray();
        // Every deletion shifts later characters in the builder one place left, so i - offset maps
        // the array index to the builder. For "a b c" the spaces at 1 and 3 are deleted at 1 and
        // then 2.
        int offset = 0;
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == S_QUOTES) {
                if (inQuote.isEmpty()) {
                    inQuote.push(chars[i]);
                } else if (inQuote.peek() == S_QUOTES) {
                    inQuote.pop();
                }
            }

            if (chars[i] == D_QUOTES) {
                if (inQuote.isEmpty()) {
                    inQuote.push(chars[i]);
                } else if (inQuote.peek() == D_QUOTES) {
                    inQuote.pop();
                }
            }

            // 不在引号内并且为空格
            if (chars[i] == BLANK_SPACE && inQuote.isEmpty()) {
                expression.deleteCharAt(i - offset);
                offset++;
            }
        }

        return expression.toString();
    }

    /**
     * 解析自定义函数字符，获取函数，如NUMBERUPPER(
     * @param function 公式片段
     */
    private char[] parseFunctionChars(String function) {
        // A candidate shorter than two characters, or one not starting with a letter, cannot name
        // a function; for example, a bare "(" gives an empty array.
        if (function.length() < MIN_FUN_LENGTH || !Character.isLetter(function.charAt(0))) {
            return new char[0];
        }

        // The first position of either quote kind is taken, or -1 when there are no quotes.
        int firstIndex = -1;
        int dFirstIndex = function.indexOf(D_QUOTES);
        int sFirstIndex = function.indexOf(S_QUOTES);

        if (dFirstIndex != -1 && sFirstIndex != -1) {
            firstIndex = Math.min(dFirstIndex, sFirstIndex);
        } else if (dFirstIndex != -1) {
            firstIndex = dFirstIndex;
        } else if (sFirstIndex != -1) {
            firstIndex = sFirstIndex;
        }

        int lastIndex = Math.max(function.lastIndexOf(D_QUOTES), function.lastIndexOf(S_QUOTES));

        // Everything from the first quote through the last quote of either kind is cut out, so
        // ab'x'c( becomes abc(.
        if (firstIndex != -1 && lastIndex != -1) {
            function = function.substring(0, firstIndex) + function.substring(lastIndex + 1);
        }

        // f indexes the candidate arrays and w the position inside one candidate. Both persist
        // across iterations of the outer loop and are reset after each attempt.
        char[] funChars = function.toCharArray();
        char[][] revFunChars = null;
        int f = 0, w = 1;
        char[][] revFun = null;

        // The scan runs from the last character backwards. A character whose index yields
        // candidate arrays arms revFunChars, and the following characters are then compared with
        // those candidates.
        for (int i = funChars.length - 1; i >= 0; i--) {
            char c = Character.toLowerCase(funChars[i]);
            int index = PrintFormulaManager.getInstance().charToIndex(c);

            // startIndex lets every candidate comparison restart from the same character after a
            // mismatch.
            if (revFunChars != null) {
                int startIndex = i;
                while (f < revFunChars.length) {
                    boolean match = true;
                    // A candidate whose length differs from the length of the whole text is
                    // skipped without any comparison.
                    if (funChars.length != revFunChars[f].length) {
                        f += 1;
                        continue;
                    }

                    // Compares candidate elements from index 1 up to, but not including, the last
                    // element (the label) with the text read backwards, lowercased.
                    while (w < revFunChars[f].length - 1 && i >= 0) {
                        c = Character.toLowerCase(funChars[i]);
                        if (c != revFunChars[f][w++]) {
                            match = false;
                            break;
                        }
                        i--;
                    }

                    // The first candidate that runs through without a mismatch is returned as it
                    // is, label included.
                    if (match) {
                        return revFunChars[f];
                    }

                    i = startIndex;
                    w = 1;
                    f += 1;
                }

                // When no candidate matches, the scan continues one character earlier with
                // revFunChars cleared, so a fresh lookup can start from there.
                i = startIndex;
                w = 1;
                f = 0;
                revFunChars = null;
            } else if ((revFun = PrintFormulaManager.getInstance().getRevFun(index)) != null) {
                revFunChars = revFun;
            }
        }

        return new char[0];
    }

    /**
     * 根据函数字符获取函数名
     * @param funChars 表达式
     */
    private String getFunctionName(char[] funChars) {
        // One element or fewer leaves no name once the label is dropped, so the result is the
        // empty string.
        if (funChars == null || funChars.length <= 1) {
            return "";
        }

        // All elements except the last are read in reverse order and uppercased. For example,
        // {'x','y','1'} gives "YX".
        StringBuilder funStr = new StringBuilder();
        for (int i = funChars.length - 2; i >= 0; i--) {
            funStr.append(Character.toUpperCase(funChars[i]));
        }
        return funStr.toString();
    }

    /**
     * 获取函数类型标识
     * @param funChars 表达式
     */
    private char getFunLabel(char[] funChars) {
        // An empty or null array gives label '0', which FunctionInfo treats as a plain function.
        if (funChars == null || funChars.length <= 0) {
            return '0';
        }

        return funChars[funChars.length - 1];
    }

    /**
     * 拆解函数
     * @param function 函数
     */
    private List<String> splitFunctions(String function) {
        // Splits the joined formula into top-level pieces. A piece ends when the outermost bracket
        // closes, when a top-level quoted string closes, or when the buffer is exactly the
        // line-break marker. breakStack holds open '(' and top-level quote characters; quotesStack
        // tracks whether the scan is inside quotes.
        List<String> result = new ArrayList<>(10);
        StringBuilder splitFun = new StringBuilder();
        Deque<Character> breakStack = new LinkedList<>();
        Deque<Character> quotesStack = new LinkedList<>();
        char[] chars = function.toCharArray();
        for (char c : chars) {
            // Quote characters are not appended here; the quote branch below appends them after
            // deciding whether they start a new piece.
            if (D_QUOTES != c && S_QUOTES != c) {
                splitFun.append(c);
            }
            // When the buffer is exactly the marker, it becomes its own entry in the result.
            if (ENTER.equals(splitFun.toString())) {
                formulaEndRight(result, splitFun);
            }
            if (quotesStack.isEmpty() && LEFT_CHAR == c) {
                // 只有栈为空或栈顶为左括号时才入栈，引号内的括号不计入
                if (breakStack.isEmpty() || breakStack.peek() == LEFT_CHAR) {
                    // A '(' is pushed only when the stack is empty or already holds '(' on top.
                    breakStack.push(c);
                }
            } else if (quotesStack.isEmpty() && RIGHT_CHAR == c) {
                // A ')' is ignored while a top-level quote is on top of breakStack. With an empty
                // stack, pop throws NoSuchElementException, and executeExp then falls back to an
                // empty function list.
                if (!breakStack.isEmpty() && breakStack.peek() != LEFT_CHAR) {
                    continue;
                }

                breakStack.pop();
                // Closing the outermost bracket ends a piece, so "(a)(b)" gives "(a)" and "(b)".
                if (breakStack.isEmpty()) {
                    formulaEndRight(result, splitFun);
                }
            } else if (D_QUOTES == c || S_QUOTES == c) {
                // A quote closes only on the same kind that opened it; the other kind inside is
                // treated as text.
                if (!quotesStack.isEmpty() && quotesStack.peek() == c) {
                    quotesStack.pop();
                } else if (quotesStack.isEmpty()) {
                    quotesStack.push(c);
                }
                // Inside brackets the quote is just kept. The top equals the quote only for a
                // string opened at top level, and its closing quote ends that piece.
                if (!breakStack.isEmpty()) {
                    if (breakStack.peek() == c) {
                        splitFun.append(c);
                        breakStack.pop();
                        if (breakStack.isEmpty()) {
                            formulaEndRight(result, splitFun);
                        }
                    } else {
                        splitFun.append(c);
                    }
                } else {
                    // A top-level opening quote flushes the text before it. Tracing "(a)>'x'":
                    // "(a)" is flushed at ')', ">" stays in the buffer, the quoted text follows,
                    // and ">'x'" is then glued onto "(a)".
                    breakStack.push(c);
                    formulaEndLeft(result, splitFun);
                    splitFun.append(c);
                }
            }
        }
        // Whatever is left, for example a plain "a+b", becomes the last piece.
        formulaEndRight(result, splitFun);
        return result;

    }

    /**
     * 当出右括号或记了新公式片段时调用，将新公式片段放入结果里
     * @param result      最终的公式片段集合
     * @param newFunction 新公式片段
     */
    private void formulaEndRight(List<String> result, StringBuilder newFunction) {
        // Blank buffers add nothing and are not cleared.
        if (StringUtils.isBlank(newFunction)) {
            return;
        }

        // 兼容 字段 运算符 字段，例如A+B-C这种，如果新片段以运算符开头，则直接加到上个元素后面
        // 比如解析>'财务会计'则继续加到上个元素后面
        if (result.size() > 0 && ArrayUtils.contains(OPERATE_SYMBOL, newFunction.charAt(0))) {
            // A piece that starts with an operator joins the previous entry. ["(a)"] with buffer
            // "+(b)" becomes ["(a)+(b)"].
            int lastIndex = result.size() - 1;
            result.set(lastIndex, result.get(lastIndex) + newFunction);
        } else {
            result.add(newFunction.toString());
        }
        // Emptied only after the text has been stored, so the next piece starts fresh.
        newFunction.setLength(0);
    }

    /**
     * 当出左括号或记了新公式片段时调用，将新公式片段放入结果里
     * @param result      最终的公式片段集合
     * @param newFunction 新公式片段
     */
    private void formulaEndLeft(List<String> result, StringBuilder newFunction) {
        // Blank buffers are ignored here too.
        if (StringUtils.isBlank(newFunction)) {
            return;
        }

        // 兼容 字段 运算符 字段，例如A+B-C这种，以运算符开头的片段保留，继续拼接
        if (result.size() > 0 && ArrayUtils.contains(OPERATE_SYMBOL, newFunction.charAt(0))) {
            // With an operator at the start, the buffer is kept uncleared. The quoted string then
            // attaches to it, and formulaEndRight glues both onto the previous piece.
            return;
        }
        result.add(newFunction.toString());
        newFunction.setLength(0);
    }


    /**
     * 构建NUMBERUPPER自定义函数
     */

    final static IPrintUDFunction NUMBER_UPPER_FUN = new IPrintUDFunction() {

        @Override
        public String getName() {
            return "NUMBERUPPER";
        }

        @Override
        public String toString() {
            return getName();
        }

        public PrintFunctionType getFunctionType() {
            return PrintFunctionType.NORMAL;
        }

        @Override
        public Object call(Object... objects) {
            // Checks run in order: first three arguments, then a number, a string and a number.
            // The first failure throws KDBizException with a localised message.
            if (objects.length != 3) {
                throw new KDBizException(ResManager.loadKDString("NUMBERUPPER函数需要3个参数,格式：NUMBERUPPER(<数字>,<货币符号>,<金额大写的类型>)。", "AbstractPrintFormulaParser_1", "bos-print-service", new Object[0]));
            }
            if (!(objects[0] instanceof Number)) {
                throw new KDBizException(ResManager.loadKDString("NUMBERUPPER函数第一个参数必须为数字。", "AbstractPrintFormulaParser_2", "bos-print-service", new Object[0]));
            }
            if (!(objects[1] instanceof String)) {
                throw new KDBizException(ResManager.loadKDString("NUMBERUPPER函数第二个参数必须为字符串。", "AbstractPrintFormulaParser_3", "bos-print-service", new Object[0]));
            }
            if (!(objects[2] instanceof Number)) {
                throw new KDBizException(ResManager.loadKDString("NUMBERUPPER函数第三个参数必须为数字。", "AbstractPrintFormulaParser_4", "bos-print-service", new Object[0]));
            }
            String amount;
            // toPlainString keeps BigDecimal values out of exponent form, so 1E+3 is passed as
            // "1000".
            if (objects[0] instanceof BigDecimal) {
                amount = ((BigDecimal) objects[0]).toPlainString();
            } else {
                amount = ((Number) objects[0]).toString();
            }

            String currencyCode = (String) objects[1];
            // intValue truncates the type, so 1.9 selects type 1 (Chinese).
            int type = ((Number) objects[2]).intValue();
            I18nService i18nService = I18nServiceProvider.getProvider();
            try {
                // Type 1 is Chinese, 2 English, 3 Vietnamese and 4 Thai. Every other type throws.
                if (type == TYPE_ZH) {
                    if (StringUtils.isBlank(currencyCode)) {
                        // A blank currency code takes the locale from the execution language, with
                        // '_' replaced by '-' for Locale.forLanguageTag, so zh_CN is read as
                        // zh-CN. Without a language, or with an empty language part, simplified
                        // Chinese is used.
                        Locale l = ExecuteContext.get().getLang() == null ? null : Locale.forLanguageTag(ExecuteContext.get().getLang().replace('_', '-'));

                        Locale localeLang = Locale.SIMPLIFIED_CHINESE;
                        if (l != null && !l.getLanguage().isEmpty()) {
                            localeLang = l;
                        }
                        // The amount is wrapped in a Variant and formatted for the chosen locale,
                        // and the currency code is passed as it is.
                        return CurrencyFormatManager.shareInstance().upperFomat(currencyCode, localeLang, new Variant(amount), false);
                    }
                    //中文
                    return i18nService.amountConvertZhUppercase(false, currencyCode, currencyCode, amount);
                } else if (type == TYPE_EN) {
                    //英文
                    return i18nService.amountConvertEnUppercase(false, currencyCode, amount);
                } else if (type == TYPE_VI) {
                    // Vietnamese and Thai share one service call that differs only in the language
                    // taken from UppercaseType.
                    return i18nService.amountConvertUppercase(UppercaseType.VI_UPPER.getLang(), false, currencyCode, amount);
                }else if (type == TYPE_TH) {
                    return i18nService.amountConvertUppercase(UppercaseType.TH_UPPER.getLang(), false, currencyCode, amount);
                } else {
                    throw new KDBizException(String.format(ResManager.loadKDString("NUMBERUPPER函数不支持【type=%s】类型的转换，请检查。", "AbstractPrintFormulaParser_0", "bos-print-service", new Object[0]), type));
                }
            } catch (Exception e) {
                // Every failure inside the try block, including the unsupported-type error above,
                // is rethrown as KDException with code "print-exception" and the original message.
                ErrorCode errorCode = new ErrorCode("print-exception", e.getMessage());
                throw new KDException(e, errorCode);
            }
        }
    };

    /**
     * sumif函数
     */
    final static IPrintUDFunction SUM_IF = new IPrintUDFunction() {
        @Override
        public String getName() {
            return "sumif";
        }

        @Override
        public String toString() {
            return getName();
        }


        public PrintFunctionType getFunctionType() {
            return PrintFunctionType.GATHER_IF;
        }

        @Override
        public Object call(Object... params) {
            // Exactly two arguments: a Boolean condition and a number. A true condition returns
            // the number unchanged.
            if (params.length != 2) {
                throw new KDBizException(ResManager.loadKDString("sumif函数需要2个参数。", "AbstractPrintFormulaParser_6", "bos-print-service", new Object[0]));
            }
            if (!(params[0] instanceof Boolean)) {
                throw new KDBizException(ResManager.loadKDString("sumif函数第一个参数必须为条件表达式。", "AbstractPrintFormulaParser_7", "bos-print-service", new Object[0]));
            }
            if (!(params[1] instanceof Number)) {
                throw new KDBizException(ResManager.loadKDString("sumif函数第二个参数必须为数字。", "AbstractPrintFormulaParser_8", "bos-print-service", new Object[0]));
            }
            if (params[0] instanceof Boolean) {
                Boolean condition = (Boolean) params[0];
                if (condition) {
                    return params[1];
                }
                // A false condition gives Integer 0, whatever numeric type the second argument
                // has.
                return 0;
            }
            return "";
        }
    };

    /**
     * countif函数
     */
    final static IPrintUDFunction COUNT_IF = new IPrintUDFunction() {
        @Override
        public String getName() {
            return "countif";
        }

        @Override
        public String toString() {
            return getName();
        }


        public PrintFunctionType getFunctionType() {
            return PrintFunctionType.GATHER_IF;
        }

        @Override
        public Object call(Object... params) {
            if (params.length != 2) {
                throw new KDBizException(ResManager.loadKDString("countif函数需要2个参数。", "AbstractPrintFormulaParser_9", "bos-print-service", new Object[0]));
            }
            if (!(params[0] instanceof Boolean)) {
                throw new KDBizException(ResManager.loadKDString("countif函数第一个参数必须为条件表达式。", "AbstractPrintFormulaParser_10", "bos-print-service", new Object[0]));
            }
            if (!(params[1] instanceof Number)) {
                throw new KDBizException(ResManager.loadKDString("countif函数第二个参数必须为数字。", "AbstractPrintFormulaParser_11", "bos-print-service", new Object[0]));
            }
            // Each call counts one row: 1 when the condition is true, otherwise 0. The second
            // argument is checked but never read.
            int result = 0;
            if (params[0] instanceof Boolean) {
                Boolean condition = (Boolean) params[0];
                if (condition) {
                    result++;
                }
                return result;
            }
            return "";
        }
    };

    /**
     * ARCABSENUM函数
     */
    final static IPrintUDFunction ARCABSENUM = new IPrintUDFunction() {
        @Override
        public String getName() {
            return "arcabsenum";
        }

        @Override
        public String toString() {
            return getName();
        }


        public PrintFunctionType getFunctionType() {
            return PrintFunctionType.NORMAL;
        }

        @Override
        public Object call(Object... params) {
            if (params.length != 1) {
                throw new KDBizException(ResManager.loadKDString("arcabsenum函数需要1个参数。", "AbstractPrintFormulaParser_5", "bos-print-service", new Object[0]));
            }
            // Returns its only argument unchanged, of whatever type.
            return params[0];
        }
    };

    /**
     * 获取弹性域标签属性函数
     */
    final static IPrintUDFunction FLEXFIELD = new IPrintUDFunction() {
        @Override
        public String getName() {
            return "FLEXFIELD";
        }

        @Override
        public PrintFunctionType getFunctionType() {
            return PrintFunctionType.NORMAL;
        }

        @Override
        public Object call(Object... params) {
            // Three to five arguments: field, show-name flag and value type, then optional
            // show-custom-attributes (default true) and wrap-by-type (default false).
            if (params.length < 3 || params.length > 5) {
                throw new KDBizException(ResManager.loadKDString("FLEXFIELD函数需要3~5个参数，格式为：FLEXFIELD(<弹性域字段>,<显示/隐藏属性名>,<取值类型>,<是否显示自定义属性>,<是否按类型换行>)。", "AbstractPrintFormulaParser_12", "bos-print-service", new Object[0]));
            }

            Object field = params[0];
            Object attr = params[1];
            Object type = params[2];
            if (!(field instanceof FlexField)) {
                throw new KDBizException(ResManager.loadKDString("FLEXFIELD函数参数错误，str参数只接受弹性域字段。", "AbstractPrintFormulaParser_13", "bos-print-service", new Object[0]));
            }
            if (!(attr instanceof Boolean)) {
                throw new KDBizException(ResManager.loadKDString("FLEXFIEID函数参数错误，attr参数只接受true和false。", "AbstractPrintFormulaParser_20", "bos-print-service", new Object[0]));
            }
            // Only an Integer passes, so a Long or BigDecimal 1 is rejected.
            if (!(type instanceof Integer)) {
                throw new KDBizException(ResManager.loadKDString("FLEXFIELD函数参数错误，type参数只接受整数。", "AbstractPrintFormulaParser_14", "bos-print-service", new Object[0]));
            }
            boolean showCustomAttributes = true;
            if (params.length >= 4) {
                if (!(params[3] instanceof Boolean)) {
                    throw new KDBizException(ResManager.loadKDString("FLEXFIELD函数参数错误，customAttributes参数只接受true和false。", "AbstractPrintFormulaParser_29", "bos-print-service", new Object[0]));
                }
                showCustomAttributes = (boolean) params[3];
            }
            boolean isWrapByType = false;
            if (params.length >= 5) {
                if (!(params[4] instanceof Boolean)) {
                    throw new KDBizException(ResManager.loadKDString("FLEXFIELD函数参数错误，isWrapByType参数只接受true和false。", "AbstractPrintFormulaParser_30", "bos-print-service", new Object[0]));
                }
                isWrapByType = (boolean) params[4];
            }
            FlexField flexField = (FlexField) field;
            int typeNum = (int) type;
            // The type range is checked before the switch: 0 uses display values, 1 number values,
            // 2 name values, 3 long number values and 4 full name values.
            if (typeNum < 0 || typeNum > 4) {
                throw new KDBizException(ResManager.loadKDString("FLEXFIELD函数参数错误，type参数只接受数字0~4。", "AbstractPrintFormulaParser_15", "bos-print-service", new Object[0]));
            }
            boolean showPropName = (boolean) attr;
            String[] propNames = flexField.getPropNames();
            String[] customAttrValues = flexField.getCustomAttributeValues();

            switch (typeNum) {
                case 0: {
                    return concatFlexFieldByType(showPropName, propNames, flexField.getDisplayValues(), customAttrValues, showCustomAttributes, isWrapByType);
                }
                case 1: {
                    return concatFlexFieldByType(showPropName, propNames, flexField.getNumberValues(), customAttrValues, showCustomAttributes, isWrapByType);
                }
                case 2: {
                    return concatFlexFieldByType(showPropName, propNames, flexField.getNameValues(), customAttrValues, showCustomAttributes, isWrapByType);
                }
                case 3: {
                    return concatFlexFieldByType(showPropName, propNames, flexField.getLongNumberValues(), customAttrValues, showCustomAttributes, isWrapByType);
                }
                case 4: {
                    return concatFlexFieldByType(showPropName, propNames, flexField.getFullNameValues(), customAttrValues, showCustomAttributes, isWrapByType);
                }
                default: {
                    return flexField.toString();
                }
            }
        }

        /**
         * 校验并返回弹性域字符串值。非法返回空串
         */
        private Object concatFlexFieldByType(boolean showPropName, String[] propNames, String[] values, String[] customAttrValues, boolean showCustomAttr, boolean wrapByType) {
            // One entry is built per property name; a null name array or value array gives "".
            // With names [A,B], values [x] and names shown, the result is "A：x；B：".
            if (propNames != null && values != null) {
                // Entries are separated by a full-width semicolon, or by a newline when wrapping
                // by type.
                String separator = "；";
                if (wrapByType) {
                    separator = "\n";
                }
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < propNames.length; i++) {
                    if (builder.length() > 0) {
                        builder.append(separator);
                    }
                    String value = "";
                    // A value array shorter than the names fills the missing values with "".
                    if (i < values.length) {
                        value = values[i];
                    }
                    if (showPropName) {
                        builder.append(propNames[i]).append("：").append(value);
                    } else {
                        builder.append(value);
                    }
                    // A non-blank custom attribute at the same index is added after a comma, for
                    // example "A：x,attr".
                    if (showCustomAttr) {
                        if (customAttrValues != null && i < customAttrValues.length && StringUtils.isNotBlank(customAttrValues[i])) {
                            builder.append(",").append(customAttrValues[i]);
                        }
                    }
                }
                return builder.toString();
            } else {
                return "";
            }
        }
    };


    /**
     * Returns one language's text from a multi-language field, or "" when that language has no
     * entry.
     */
    final static IPrintUDFunction GETMLLANGVAL = new IPrintUDFunction() {
        public String getName() {
            return "GETMLLANGVAL";
        }

        @Override
        public PrintFunctionType getFunctionType() {
            return PrintFunctionType.NORMAL;
        }

        @Override
        public Object call(Object... params) {
            // Exactly two arguments: a MultiLangField and a String language code.
            if (params.length != 2) {
                throw new KDBizException(ResManager.loadKDString("GETMLLANGVAL函数需要2个参数，格式为：GETMLLANGVAL(<多语言文本>,<语种>)。", "AbstractPrintFormulaParser_17", "bos-print-service", new Object[0]));
            }

            Object field = params[0];
            Object langParam = params[1];
            if (!(field instanceof MultiLangField)) {
                throw new KDBizException(ResManager.loadKDString("GETMLLANGVAL函数参数错误，mulilangtext参数只接受多语言文本字段。", "AbstractPrintFormulaParser_16", "bos-print-service", new Object[0]));
            }
            if (!(langParam instanceof String)) {
                throw new KDBizException(ResManager.loadKDString("GETMLLANGVAL函数参数错误，lang参数只接受字符串。", "AbstractPrintFormulaParser_19", "bos-print-service", new Object[0]));
            }
            MultiLangField multiLangField = (MultiLangField) field;
            Map<String, String> localeMap = multiLangField.getLocaleMap();
            String lang = (String) langParam;
            //参数lang如果不是语言代码，则抛出异常提示。
            Lang langObj = Lang.from(lang);
            // The code must survive a round trip through Lang unchanged. Otherwise it is rejected,
            // so only Lang's exact spelling can look up the locale map.
            String langStr = langObj.toString();
            if (!langStr.equals(lang)) {
                throw new KDBizException(ResManager.loadKDString("GETMLLANGVAL函数参数错误，lang参数只接受语言编码。", "AbstractPrintFormulaParser_18", "bos-print-service", new Object[0]));
            }
            // A null locale map or a missing entry gives "".
            if (localeMap != null) {
                String value = localeMap.get(langStr);
                if (value != null) {
                    return value;
                }
            }
            return "";
        }
    };

    /**
     * 添加千分位分隔符函数
     */
    final static IPrintUDFunction FORMATTHOUSANDS = new IPrintUDFunction() {
        @Override
        public String getName() {
            return "FORMATTHOUSANDS";
        }

        @Override
        public String toString() {
            return getName();
        }

        public PrintFunctionType getFunctionType() {
            return PrintFunctionType.NORMAL;
        }

        @Override
        public Object call(Object... params) {
            if (params.length != 1) {
                throw new KDBizException(ResManager.loadKDString("FORMATTHOUSANDS函数需要1个参数,格式：FORMATTHOUSANDS(<数字>)。", "AbstractPrintFormulaParser_21", "bos-print-service", new Object[0]));
            }

            if (!(params[0] instanceof Number)) {
                throw new KDBizException(ResManager.loadKDString("FORMATTHOUSANDS函数参数必须为数字。", "AbstractPrintFormulaParser_22", "bos-print-service", new Object[0]));
            }

            // The defaults '.', ',' and "###,###" apply unless the user service returns a currency
            // format, whose values then replace all three.
            Number num = (Number) params[0];
            char decimalPoint = '.';
            char numSeparator = ',';
            String numGroupFormat = "###,###";
            // The user service comes from the execution context's service proxy; a null service
            // keeps the defaults.
            IUserService userService = ExecuteContext.get().getServiceProxy().getUserService();
            if (userService != null) {
                CurrencyFormatObject currencyFormat = userService.getCurrencyFormatObject();
                if (currencyFormat != null) {
                    decimalPoint = currencyFormat.getDecimalPoint();
                    numSeparator = currencyFormat.getNumSeparator();
                    numGroupFormat = currencyFormat.getNumGroupFormat();
                }
            }
            BigDecimal bd;
            // Long and Integer convert exactly. Other types go through doubleValue, so Short 5
            // becomes 5.0 with scale 1 and prints as "5.0".
            if (num instanceof BigDecimal) {
                bd = (BigDecimal) num;
            } else if (num instanceof Long || num instanceof Integer) {
                bd = new BigDecimal(num.longValue());
            } else {
                bd = BigDecimal.valueOf(num.doubleValue());
            }
            // The minimum fraction digits equal the scale, so BigDecimal 1234.50 prints as
            // 1,234.50 with the defaults and its trailing zero is kept.
            int scale = bd.scale();
            NumberFormatObject numberFormatObj =
                    new NumberFormatObject(decimalPoint, numSeparator, "", numGroupFormat, "-");
            numberFormatObj.setGroupingUsed(true);
            numberFormatObj.setMinimumFractionDigits(scale);
            FormatObject formatObject = new FormatObject();
            formatObject.setNumberFormat(numberFormatObj);
            return FormatFactory.get(FormatTypes.Number).getFormat(formatObject).format(bd);
        }
    };

    /**
     * Removes trailing zeros from the fraction of a number and returns a BigDecimal.
     */
    final static IPrintUDFunction TRIMTRAILINGZEROS = new IPrintUDFunction() {
        @Override
        public String getName() {
            return "TRIMTRAILINGZEROS";
        }

        @Override
        public String toString() {
            return getName();
        }

        public PrintFunctionType getFunctionType() {
            return PrintFunctionType.NORMAL;
        }

        @Override
        public Object call(Object... params) {
            if (params.length != 1) {
                throw new KDBizException(ResManager.loadKDString("TRIMTRAILINGZEROS函数需要1个参数,格式：TRIMTRAILINGZEROS(<数字>)。", "AbstractPrintFormulaParser_27", "bos-print-service", new Object[0]));
            }

            if (!(params[0] instanceof Number)) {
                throw new KDBizException(ResManager.loadKDString("TRIMTRAILINGZEROS函数参数必须为数字。", "AbstractPrintFormulaParser_28", "bos-print-service", new Object[0]));
            }

            // Same conversion as FORMATTHOUSANDS. Double 100.0 becomes 100.0, strips to 1E+2, and
            // setScale(0) turns it back into 100.
            Number num = (Number) params[0];

            BigDecimal bd;
            if (num instanceof BigDecimal) {
                bd = (BigDecimal) num;
            } else if (num instanceof Long || num instanceof Integer) {
                bd = new BigDecimal(num.longValue());
            } else {
                bd = BigDecimal.valueOf(num.doubleValue());
            }

            // 1.2300 gives 1.23; a whole number such as 100 stays 100 (scale 0, not 1E+2).
            bd = bd.stripTrailingZeros();
            // setScale(0) only adds digits here, so no rounding happens and it cannot throw.
            return bd.scale() < 0 ? bd.setScale(0) : bd;
        }
    };

    /**
     * 保留小数
     */
    static final IPrintUDFunction ROUNDTODECIMALS = new IPrintUDFunction() {

        @Override
        public String getName() {
            return "ROUNDTODECIMALS";
        }

        @Override
        public String toString() {
            return getName();
        }

        public PrintFunctionType getFunctionType() {
            return PrintFunctionType.NORMAL;
        }

        @Override
        public Object call(Object... params) {
            if (params.length != 2) {
                throw new KDBizException(ResManager.loadKDString("ROUNDTODECIMALS函数需要2个参数,格式：ROUNDTODECIMALS(<数字>,<小数位数>)。", "AbstractPrintFormulaParser_23", "bos-print-service", new Object[0]));
            }

            if (!(params[0] instanceof Number)) {
                throw new KDBizException(ResManager.loadKDString("ROUNDTODECIMALS函数第一个参数必须为数字。", "AbstractPrintFormulaParser_24", "bos-print-service", new Object[0]));
            }

            if (!(params[1] instanceof Number)) {
                throw new KDBizException(ResManager.loadKDString("ROUNDTODECIMALS函数第二个参数必须为数字。", "AbstractPrintFormulaParser_25", "bos-print-service", new Object[0]));
            }

            // The digit count is truncated by intValue, so 2.9 means 2. Values outside 0 to 10
            // throw.
            int scale = ((Number) params[1]).intValue();
            if (scale < 0 || scale > 10) {
                throw new KDBizException(ResManager.loadKDString("ROUNDTODECIMALS函数第二个参数必须在0-10之间。", "AbstractPrintFormulaParser_26", "bos-print-service", new Object[0]));
            }
            BigDecimal bd;
            if (params[0] instanceof BigDecimal) {
                bd = (BigDecimal) params[0];
            } else {
                // Non-BigDecimal values are parsed from their string form, so Double 2.675 becomes
                // exactly 2.675 and rounds to 2.68 at two places.
                bd = new BigDecimal(params[0].toString());
            }
            // HALF_UP rounds halves away from zero: 1.005 at two places gives 1.01, and -1.5 at
            // zero places gives -2.
            return bd.setScale(scale, RoundingMode.HALF_UP);
        }
    };

    static {
        // Runs once when the class is initialised. The nine functions are handed to
        // PrintFormulaManager in this order, so they are registered before any instance parses a
        // formula.
        List<IPrintUDFunction> addUdFunctions = new ArrayList<>(8);
        //添加自定义函数
        addUdFunctions.add(NUMBER_UPPER_FUN);
        addUdFunctions.add(SUM_IF);
        addUdFunctions.add(COUNT_IF);
        addUdFunctions.add(ARCABSENUM);
        addUdFunctions.add(FLEXFIELD);
        addUdFunctions.add(GETMLLANGVAL);
        addUdFunctions.add(FORMATTHOUSANDS);
        addUdFunctions.add(TRIMTRAILINGZEROS);
        addUdFunctions.add(ROUNDTODECIMALS);
        PrintFormulaManager.getInstance().initPrintFormulaFunction(addUdFunctions);
    }
}
