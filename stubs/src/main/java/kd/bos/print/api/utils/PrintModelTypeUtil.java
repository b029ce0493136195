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
     * QueryListModel as "querylist", ReportFormModel as "report", DynamicFormModel (or none) as
     * "dynamic"; any other model type is passed on as it is.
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
        if (modelType == null || modelType.isEmpty() || "DynamicFormModel".equals(modelType)) {
            return "dynamic";
        }
        return modelType;
    }
}
