// Stand-in for the platform: the kinds of value formats.
package kd.bos.entity.format;

/**
 * The kinds of formats FormatFactory makes.
 */
public enum FormatTypes {
    /** Numbers with grouping and decimal point. */
    Number
}
