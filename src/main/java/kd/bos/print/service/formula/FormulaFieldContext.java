/*
 * Bundles the state of one step of formula field parsing so that a field parser can read the field
 * being parsed and write its output into shared collections. All eight values are set once in the
 * constructor and each getter returns the stored reference itself. The lists, maps, deque and
 * StringBuilder are therefore shared with whoever built the context, and anything a parser adds
 * through them lands in the caller's own objects.
 */
package kd.bos.print.service.formula;

import java.util.Deque;
import java.util.List;
import java.util.Map;

/**
 * 参数上下文对象
 *
 */
public class FormulaFieldContext {

    /**
     * 公式变量字段信息，示例[$#不含税单价, $#含税单价, $#不含税单价, $#含税单价, $FBillHead^FNumber]
     */
    private final List<Object> expressions;
    /**
     * 当前解析到的下标,示例下标 2
     */
    private final int index;
    /**
     * 当前解析到的字段,示例下标2对应的字段{@link 不含税单价}
     */
    private final Map expression;
    /**
     * 公式中变量占位值,示例[$#不含税单价_v0:0.51000, $#含税单价_v0:0.98500]
     */
    private final Map<String, Object> variableMap;
    /**
     * 当前已解析并拼接完的待计算的公式列表
     */
    private final List<String> formulas;
    /**
     * 公式中的函数信息,用于非跳列调整
     */
    private final Deque<AbstractPrintFormulaParser.FunctionInfo> funStack;
    /**
     * 公式拼接字符串工具类
     */
    private final StringBuilder exp;
    /**
     * 公式变量与对应的表达式信息,示例{@link "$#不含税单价": [$#不含税单价_v0, $#不含税单价_v1]}
     */
    private final Map<String, AbstractPrintFormulaParser.FormulaFieldInfo> expressVarValue;

    /**
     * No argument is copied or null-checked, so a fresh context built for each field can still
     * collect into the same formulas list, variable map and builder.
     */
    public FormulaFieldContext(List<Object> expressions, int index, Map expression, Map<String, Object> variableMap, List<String> formulas, Deque<AbstractPrintFormulaParser.FunctionInfo> funStack, StringBuilder exp, Map<String, AbstractPrintFormulaParser.FormulaFieldInfo> expressVarValue) {
        this.expressions = expressions;
        this.index = index;
        this.expression = expression;
        this.variableMap = variableMap;
        this.formulas = formulas;
        this.funStack = funStack;
        this.exp = exp;
        this.expressVarValue = expressVarValue;
    }

    /**
     * 解析的整个公式字段列表
     *
     * @return 示例[$#不含税单价, $#含税单价, $#不含税单价, $#含税单价, $FBillHead^FNumber]
     */
    public List<Object> getExpressions() {
        return expressions;
    }

    /**
     * 当前解析到的下标,示例下标 2
     *
     * @return 下标
     */
    public int getIndex() {
        // The index is final; moving on to another field takes a new context built with the new
        // index.
        return index;
    }

    /**
     * 当前解析到的字段,示例下标2对应的字段{@link 不含税单价}
     *
     * @return 字段表达式
     */
    public Map getExpression() {
        return expression;
    }

    /**
     * 公式中变量占位值,示例[$#不含税单价_v0:0.51000, $#含税单价_v0:0.98500]
     *
     * @return 变量Key与值集合
     */
    public Map<String, Object> getVariableMap() {
        // Putting entries here fills the caller's map, which is how a parser registers a value
        // such as a _v0 variable for the engine.
        return variableMap;
    }

    /**
     * 当前已解析并拼接完的待计算的公式列表
     *
     * @return 公式列表
     */
    public List<String> getFormulas() {
        // Appending here changes the caller's list, which is how IFormulaFieldParser.parseField
        // adds the converted variable name.
        return formulas;
    }

    /**
     * 公式中的函数信息,用于非跳列调整
     *
     * @return 函数集合队列
     */
    public Deque<AbstractPrintFormulaParser.FunctionInfo> getFunStack() {
        return funStack;
    }

    /**
     * 公式拼接字符串工具类
     *
     * @return 字符串拼接工具类 StringBuilder
     */
    public StringBuilder getExp() {
        // The same builder is handed to every context sharing it, so text appended by one parser
        // stays visible to the next unless the caller clears it.
        return exp;
    }

    /**
     * 公式变量与对应的表达式信息,示例{@link "$#不含税单价": [$#不含税单价_v0, $#不含税单价_v1]}
     *
     * @return 字段与公式变量对应关系
     */
    public Map<String, AbstractPrintFormulaParser.FormulaFieldInfo> getExpressVarValue() {
        return expressVarValue;
    }
}
