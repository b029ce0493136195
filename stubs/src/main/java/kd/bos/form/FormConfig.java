// Stand-in for the platform: the configuration of a form (the entity it shows).
package kd.bos.form;

/**
 * Form configuration.
 */
public class FormConfig {

    private String entityTypeId;

    /** Returns the id of the entity the form shows. */
    public String getEntityTypeId() {
        return entityTypeId;
    }

    /** Sets the id of the entity the form shows. */
    public void setEntityTypeId(String entityTypeId) {
        this.entityTypeId = entityTypeId;
    }
}
