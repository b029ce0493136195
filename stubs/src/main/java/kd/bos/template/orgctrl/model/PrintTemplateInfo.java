// Stand-in for the platform: the print templates a user can use for a form.
package kd.bos.template.orgctrl.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The templates available to a user for one form.
 */
public class PrintTemplateInfo {

    private final Long userId;
    private final String formId;
    private final List<Template> templates = new ArrayList<>();

    /** Creates an empty list of templates of the form for the user. */
    public PrintTemplateInfo(Long userId, String formId) {
        this.userId = userId;
        this.formId = formId;
    }

    /** Returns the user id. */
    public Long getUserId() {
        return userId;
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
     * One template: id, number and name.
     */
    public static class Template {
        private final String id;
        private final String number;
        private final String name;

        /** Creates the template entry. */
        public Template(String id, String number, String name) {
            this.id = id;
            this.number = number;
            this.name = name;
        }

        /** Returns the template id. */
        public String getId() {
            return id;
        }

        /** Returns the template number. */
        public String getNumber() {
            return number;
        }

        /** Returns the template name. */
        public String getName() {
            return name;
        }
    }
}
