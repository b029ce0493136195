// Stand-in for the platform: a field control rule and the orgs it applies to.
package kd.bos.permission.api;

import java.util.Set;

/**
 * A rule for one main org, optionally also for its sub orgs.
 */
public class FieldControlRuleDto {

    private Long mainOrgId;
    private FieldControlRule fieldControlRule;

    /** Returns the main org id. */
    public Long getMainOrgId() {
        return mainOrgId;
    }

    /** Sets the main org id. */
    public void setMainOrgId(Long mainOrgId) {
        this.mainOrgId = mainOrgId;
    }

    /** Returns whether the rule also applies to the sub orgs: false, as nothing here sets it. */
    public boolean getIncludeSubOrg() {
        return false;
    }

    /** Returns the sub org ids: null, as nothing here sets them. */
    public Set<Long> getSubOrgId() {
        return null;
    }

    /** Returns the rule. */
    public FieldControlRule getFieldControlRule() {
        return fieldControlRule;
    }

    /** Sets the rule. */
    public void setFieldControlRule(FieldControlRule fieldControlRule) {
        this.fieldControlRule = fieldControlRule;
    }
}
