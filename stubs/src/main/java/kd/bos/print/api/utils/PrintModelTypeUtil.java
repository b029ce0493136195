// Stand-in for the print API: maps a form's model type to the print type of its tasks.
package kd.bos.print.api.utils;

/**
 * Form model types (bos_formmeta.modeltype) and the print types the service runs them as.
 */
public class PrintModelTypeUtil {

    private PrintModelTypeUtil() {
    }

    /**
     * Print type of a form model type: BillFormModel and BaseFormModel print as "billForm",
     * QueryListModel as "querylist", ReportFormModel as "report", any other (or none) as "dynamic".
     */
    public static String bosModelType2Print(String modelType) {
        if ("BillFormModel".equals(modelType) || "BaseFormModel".equals(modelType)) {
            return "billForm";
        }
        if ("QueryListModel".equals(modelType)) {
            return "querylist";
        }
        if ("ReportFormModel".equals(modelType)) {
            return "report";
        }
        return "dynamic";
    }
}
