// Stand-in for the platform: the parameters a form view was opened with (app ids, form configuration).
package kd.bos.form;

/**
 * How a form was opened: the app it runs in, the app whose permissions apply, and its configuration.
 */
public class FormShowParameter {

    private String appId;
    private String checkRightAppId;
    private FormConfig formConfig = new FormConfig();

    /** Returns the app the form runs in. */
    public String getAppId() {
        return appId;
    }

    /** Sets the app the form runs in. */
    public void setAppId(String appId) {
        this.appId = appId;
    }

    /** Returns the app whose permissions are checked. */
    public String getCheckRightAppId() {
        return checkRightAppId;
    }

    /** Sets the app whose permissions are checked. */
    public void setCheckRightAppId(String checkRightAppId) {
        this.checkRightAppId = checkRightAppId;
    }

    /** Returns the form configuration. */
    public FormConfig getFormConfig() {
        return formConfig;
    }
}
