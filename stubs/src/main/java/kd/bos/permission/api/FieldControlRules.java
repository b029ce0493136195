// Stand-in for the platform: the field control rules of a user on one form.
package kd.bos.permission.api;

import java.util.ArrayList;
import java.util.List;

/**
 * The rules per org for one user and form.
 */
public class FieldControlRules {

    private final List<FieldControlRuleDto> fieldControlRuleDtos = new ArrayList<>();

    /** Returns the rules (a live list the host adds to). */
    public List<FieldControlRuleDto> getFieldControlRuleDtos() {
        return fieldControlRuleDtos;
    }
}
