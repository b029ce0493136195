// Stand-in for the platform: the parameters a form view was opened with (app ids, form configuration).
package kd.bos.form;

/**
 * How a form was opened: the app it runs in, the app whose permissions apply, and its configuration.
 */
public class FormShowParameter {

    private FormConfig formConfig = new FormConfig();

    /** Returns the app the form runs in (null: none is set here). */
    public String getAppId() {
        return null;
    }

    /** Returns the app whose permissions are checked (null: none is set here). */
    public String getCheckRightAppId() {
        return null;
    }

    /** Returns the form configuration. */
    public FormConfig getFormConfig() {
        return formConfig;
    }
}
