// Stand-in for the print API: kinds of print formula functions.
package kd.bos.print.api.facade.param;

/**
 * How a formula function treats grid rows.
 */
public enum PrintFunctionType {
    /** A plain function of its arguments. */
    NORMAL,
    /** A conditional gather function (e.g. sumif): called once per row with the row's condition. */
    GATHER_IF
}
