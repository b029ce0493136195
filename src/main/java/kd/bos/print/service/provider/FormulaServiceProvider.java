/*
 * Routes print formula work to the formula engine classes. parseExp picks the engine from the
 * template version. parseStatExp runs the newer engine with an inline field parser that collects
 * statistics variables for one grid data source. Its result map holds a "functions" list and a
 * "variableMap", which match the parameters of commonFormulaCalculate. transferVariableValue
 * delegates value conversion to a fresh engine instance.
 */
package kd.bos.print.service.provider;

import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.print.core.ExecuteContext;
import kd.bos.print.core.model.PrintTplVersion;
import kd.bos.print.core.service.IFormulaService;
import kd.bos.print.service.formula.AbstractPrintFormulaParser;
import kd.bos.print.service.formula.FormulaFieldContext;
import kd.bos.print.service.formula.FormulaParseValue;
import kd.bos.print.service.formula.IFormulaFieldParser;
import kd.bos.print.service.formula.PrintFormulaExecute;

public class FormulaServiceProvider implements IFormulaService {

    private static final String LEFT_STR = "(";
    private static final String RIGHT_STR = ")";

    /**
     * 解析表达式,并赋值
     *
     * @param expression 表达式
     * @return 解析后的表达式
     */
    public String parseExp(List<Object> expression) {
        String tplVer = ExecuteContext.get().getTplVer();
        // Versions compare as strings: a version at or above V_6's string uses
        // PrintFormulaExecute, while a null or lower version uses FormulaParseValue.
        if (tplVer != null && tplVer.compareTo(PrintTplVersion.V_6.getTplVer()) >= 0) {
            PrintFormulaExecute fpv = new PrintFormulaExecute();
            return fpv.executeExp(expression);
        }
        FormulaParseValue fpv = new FormulaParseValue();
        return fpv.parseExp(expression);
    }

    /**
     * 公式解析，返回变量集合
     * 对公式表达式序列进行解析，并返回字段变量集合
     *
     * @param expressions 表达式序列
     * @param gridDs 表格数据源
     * @return 字段变量结果集合
     */
    public Map<String, Object> parseStatExp(List<Object> expressions, String gridDs) {
        PrintFormulaExecute fpv = new PrintFormulaExecute();
        // Called for each field item; it returns true only when it records the field into formulas
        // and variableMap.
        IFormulaFieldParser parser=new IFormulaFieldParser() {
            @Override
            public boolean parseField(FormulaFieldContext context) {
                Deque<AbstractPrintFormulaParser.FunctionInfo> funStack=context.getFunStack();
                StringBuilder exp=context.getExp();
                Map<String, Object> variableMap=context.getVariableMap();
                List<String> formulas=context.getFormulas();
                Map fieldItem= context.getExpression();
                String variable = String.valueOf(fieldItem.get("bindField"));
                String textFormat = String.valueOf(fieldItem.get("textFormat"));
                Object fieldType = fieldItem.get("fieldType");
                // A non-empty fieldType overrides textFormat and is also written back into the
                // expression item.
                if (fieldType != null && StringUtils.isNotEmpty(fieldType.toString())) {
                    textFormat = fieldType.toString();
                    fieldItem.put("textFormat", textFormat);
                }
                String dataSource = String.valueOf(fieldItem.get("dataSource"));

                // In merge printing, variables with the "MERGE_PREFIX_" prefix are not collected.
                if (ExecuteContext.get().isMergePrint() && variable.startsWith("MERGE_PREFIX_")) {
                    return false;
                }
                // Fields directly inside a gather function are left alone.
                if (!funStack.isEmpty() && funStack.peek().isGather()) {
                    return false;
                }
                // Only fields from gridDs are collected; a null gridDs accepts none.
                if (gridDs == null || !gridDs.equals(dataSource)) {
                    return false;
                }
                // A bare field is wrapped, so variable "f1" becomes "(f1)"; inside a function it
                // is appended without parentheses.
                if (funStack.isEmpty()) {
                    exp.append(LEFT_STR);
                }
                exp.append(variable);
                Map<String, String> fieldContext = new HashMap<>(3);
                fieldContext.put("dataSource", dataSource);
                fieldContext.put("textFormat", textFormat);
                // Records the innermost enclosing function name, or "" when there is none.
                fieldContext.put("function", funStack.peek() == null ? "" : funStack.peek().getName());

                // A repeated variable replaces its earlier context.
                variableMap.put(variable, fieldContext);
                if (funStack.isEmpty()) {
                    exp.append(RIGHT_STR);
                }
                // Each collected field becomes its own formula entry, and the buffer is cleared
                // for the next one.
                formulas.add(exp.toString());
                exp.setLength(0);
                return true;

            }

            @Override
            public Map<String, Object> collectResult(List<String> functions, Map<String, Object> variableMap) {
                Map<String, Object> resultMap = new HashMap<>(2);
                resultMap.put("variableMap", variableMap);
                resultMap.put("functions", functions);
                return resultMap;
            }
        };
        return fpv.executeExp(expressions,parser);
    }

    /**
     * 公式计算
     *
     * @param functions 函数数组
     * @param variableMap 变量(公式解析，参数计算)
     * @return 计算结果
     */
    public StringBuilder commonFormulaCalculate(List<String> functions, Map<String, Object> variableMap) {
        // Each call builds a new engine, so no state carries over between calculations.
        PrintFormulaExecute fpv = new PrintFormulaExecute();
        return fpv.executeFormulaCalculateProcess(functions,variableMap);
    }

    /**
     * 变量值转换
     *
     * @param value 需要转换的值
     * @param dataSource 数据来源
     * @param textFormat 文本格式
     * @param function 函数
     */
    public Object transferVariableValue(Object value,String dataSource,String textFormat,String function){
        PrintFormulaExecute fpv = new PrintFormulaExecute();
        return fpv.transferVariableValueProcess(value, dataSource, textFormat, function);
    }
}
