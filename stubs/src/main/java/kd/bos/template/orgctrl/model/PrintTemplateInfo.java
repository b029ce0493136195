// Stand-in for the platform: the print templates a user can use for a form.
package kd.bos.template.orgctrl.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The templates available to a user for one form.
 */
public class PrintTemplateInfo {

    private final String formId;
    private final List<Template> templates = new ArrayList<>();

    /** Creates an empty list of templates of the form. */
    public PrintTemplateInfo(String formId) {
        this.formId = formId;
    }

    /** Returns the form id. */
    public String getFormId() {
        return formId;
    }

    /** Returns the templates (a live list). */
    public List<Template> getTemplates() {
        return templates;
    }

    /**
     * One template: id and name.
     */
    public static class Template {
        private final String id;
        private final String name;

        /** Creates the template entry. */
        public Template(String id, String name) {
            this.id = id;
            this.name = name;
        }

        /** Returns the template id. */
        public String getId() {
            return id;
        }

        /** Returns the template name. */
        public String getName() {
            return name;
        }
    }
}
