/*
 * Handles formulas of templates older than version 6 by passing the expression list straight to
 * the version-6 evaluator or validator. Each call makes a new instance, so nothing is kept between
 * calls.
 */
package kd.bos.print.service.formula;

import java.util.List;

/**
 * Formula parser for templates below version V_6. Their expression lists have the same shape as
 * the newer ones (text pieces and field maps), so the work is handed to the version-6 parsers:
 * {@link PrintFormulaExecute} to evaluate and {@link PrintFormulaValidate} to check.
 */
public class FormulaParseValue {

    /**
     * Evaluates the expression list with the bill's field values; a formula that fails is logged
     * and left out of the text.
     */
    public String parseExp(List<Object> expressions) {
        // A new evaluator per call, so no state carries over from an earlier formula.
        return new PrintFormulaExecute().executeExp(expressions);
    }

    /**
     * Checks the expression list with sample values per field type; returns the sample result or
     * throws a KDBizException that names the fault.
     */
    public String validateExp(List<Object> expressions) {
        // A new validator per call as well; its KDBizException reaches the caller unchanged.
        return new PrintFormulaValidate().executeExp(expressions);
    }
}
