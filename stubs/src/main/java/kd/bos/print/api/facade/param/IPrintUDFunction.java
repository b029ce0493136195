// Stand-in for the print API: a user-defined function of print formulas.
package kd.bos.print.api.facade.param;

import kd.bos.formula.excel.UDFunction;

/**
 * A formula function (name and call from UDFunction) with its kind.
 */
public interface IPrintUDFunction extends UDFunction {

    /**
     * The kind of function.
     */
    PrintFunctionType getFunctionType();
}
