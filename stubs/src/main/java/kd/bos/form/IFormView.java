// Stand-in for the platform: an opened form view (its show parameter).
package kd.bos.form;

/**
 * A form the user has open; the host opens views in SessionManager.
 */
public interface IFormView {

    /** Returns the parameters the form was shown with. */
    FormShowParameter getFormShowParameter();
}
