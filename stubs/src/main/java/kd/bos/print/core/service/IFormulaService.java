// Stand-in for the print engine: the formula service interface.
package kd.bos.print.core.service;

import java.util.List;

/**
 * Evaluates the formula of a formula text.
 */
public interface IFormulaService {

    /**
     * Evaluates the expression list (literal strings and field maps whose "value" the engine filled)
     * and returns the result text.
     */
    String parseExp(List<Object> expression);
}
