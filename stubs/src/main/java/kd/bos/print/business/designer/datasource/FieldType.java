// Stand-in for the print designer: field kinds of formula variables (their textFormat codes).
package kd.bos.print.business.designer.datasource;

/**
 * Field kinds; the code is the textFormat a template gives the field.
 */
public enum FieldType {
    Number("Number"),
    Amount("Amount"),
    Date("Date"),
    Time("Time"),
    FlexField("FlexField"),
    MultiLangField("MultiLangField");

    private final String code;

    FieldType(String code) {
        this.code = code;
    }

    /** The textFormat code, e.g. "Number". */
    public String getCode() {
        return code;
    }
}
