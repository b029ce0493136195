// Stand-in for the platform formula engine: a user-defined function that a formula can call by name.
package kd.bos.formula.excel;

/**
 * A function handed to {@code FormulaEngine.execExcelFormula}; formulas call it by its name
 * (case-insensitive) with the evaluated arguments.
 */
public interface UDFunction {

    /** Name used in formulas. */
    String getName();

    /** Runs the function on the evaluated arguments. */
    Object call(Object... params);
}
