package kd.bos.print.service.formula;

import java.util.List;
import java.util.Map;

/**
 * 公式解析接口
 *
 */
public interface IFormulaFieldParser {
    /**
     * 解析是否为字段，字段处理 <br/>
     * 如果是字段会将字段值转换为公式变量，并添加到formulas集合中 <br/>
     * 如果不是字段，接口继续解析下一个 <br/>
     * <br/>
     * 例如： <br/>
     * {"TEXT":"$#","DS":"$DsKey=[System]"}，转换为 $#_v0 <br/>
     * {"TEXT":"$#变量","DS":"$DsKey=[FBillHead]"}，转换为 $#变量_v0 <br/>
     * 如果在formulas集合中已有相同的字段值，公式变量后缀{@code _vi}的i将自增长
     * <br/>
     *
     * @param context 参数上下文 {@link FormulaFieldContext}
     * @return 是否拦截流程，<br/>
     * true:拦截流程，不再继续解析<br/>
     * false:不拦截流程，继续后续解析
     */
    boolean parseField(FormulaFieldContext context);

    /**
     * 字段解析完成后收集参数
     *
     * @param formulas    已解析并拼接完的待计算的公式列表
     * @param variableMap 公式中变量占位值
     * @return 根据打印业务规则对外提供的参数对象，将处理完的字段集合并放入到外部提供的参数Map中
     */
    Map<String, Object> collectResult(List<String> formulas, Map<String, Object> variableMap);
}
