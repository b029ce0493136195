// Stand-in for the platform: the fields a user may not read or write.
package kd.bos.permission.api;

import java.util.List;
import java.util.Set;

/**
 * Fields closed to reading or writing, as field keys and as rule field entries.
 */
public class FieldControlRule {

    private List<String> canNotReadRuleFields;
    private List<String> canNotWriteRuleFields;
    private Set<String> canNotReadFields;
    private Set<String> canNotWriteFields;

    /** Returns the rule entries of unreadable fields. */
    public List<String> getCanNotReadRuleFields() {
        return canNotReadRuleFields;
    }

    /** Sets the rule entries of unreadable fields. */
    public void setCanNotReadRuleFields(List<String> canNotReadRuleFields) {
        this.canNotReadRuleFields = canNotReadRuleFields;
    }

    /** Returns the rule entries of unwritable fields. */
    public List<String> getCanNotWriteRuleFields() {
        return canNotWriteRuleFields;
    }

    /** Sets the rule entries of unwritable fields. */
    public void setCanNotWriteRuleFields(List<String> canNotWriteRuleFields) {
        this.canNotWriteRuleFields = canNotWriteRuleFields;
    }

    /** Returns the keys of unreadable fields. */
    public Set<String> getCanNotReadFields() {
        return canNotReadFields;
    }

    /** Sets the keys of unreadable fields. */
    public void setCanNotReadFields(Set<String> canNotReadFields) {
        this.canNotReadFields = canNotReadFields;
    }

    /** Returns the keys of unwritable fields. */
    public Set<String> getCanNotWriteFields() {
        return canNotWriteFields;
    }

    /** Sets the keys of unwritable fields. */
    public void setCanNotWriteFields(Set<String> canNotWriteFields) {
        this.canNotWriteFields = canNotWriteFields;
    }
}
