/*
 * Applies print-time privacy handling to field values: it asks the privacy center service for a
 * desensitized value under the "PRINT" scene and, when that differs from the raw value, sets it as
 * the field's display value and flags the field. It also masks fields the current user cannot
 * read, using field control rules from the permission service merged per organization. The
 * seven-argument deDesensitive records each dataSource.fieldKey it masks, and the four-argument
 * overload acts only on keys recorded that way, so it must run after. Every path returns early
 * when privacy is disabled, and all caches are plain per-instance HashMaps.
 */
package kd.bos.print.service.provider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.permission.api.FieldControlRule;
import kd.bos.permission.api.FieldControlRuleDto;
import kd.bos.permission.api.FieldControlRules;
import kd.bos.permission.api.PermissionService;
import kd.bos.print.core.ExecuteContext;
import kd.bos.print.core.data.field.Field;
import kd.bos.print.core.data.field.NullField;
import kd.bos.print.core.data.field.TextField;
import kd.bos.print.core.service.ISensitiveService;
import kd.bos.service.ServiceFactory;
import kd.bos.servicehelper.devportal.BizAppServiceHelp;
import kd.bos.svc.acl.AclAdapter;

public class SensitiveServiceProvider implements ISensitiveService {

    /**
     * 必须是ISensitiveService数据集对应单据模型+字段标识
     */
    private Map<String, Tuple<IDataEntityType, IDataEntityProperty>> mapping = new HashMap<>(16);
    /**
     * Fixed at construction; when false, every deDesensitive overload and doFieldViewPermission
     * return without touching the field.
     */
    private boolean enablePrivacy;

    public SensitiveServiceProvider(boolean enablePrivacy) {
        this.enablePrivacy = enablePrivacy;
    }

    @Override
    public boolean enablePrivacy() {
        return enablePrivacy;
    }

    public boolean isSensitive(String dataSource, String fieldKey) {
        // not use, do nothing
        return false;
    }

    /**
     * Works only for keys the seven-argument overload has already cached in mapping as dataSource
     * + "." + fieldKey, e.g. "bill.amount"; unknown keys leave the field unchanged. The cached
     * property is used only when fieldKey has no dot.
     */
    public void deDesensitive(String formId, String dataSource, String fieldKey, Field field) {
        if (!enablePrivacy) {
            return;
        }

        String key = dataSource + "." + fieldKey;
        if (!mapping.containsKey(key)) {
            return;
        }

        Tuple<IDataEntityType, IDataEntityProperty> tuple = mapping.get(key);
        Object desensitizeValue;
        // A dotted key such as "entry.name" is resolved by the privacy service from formId and the
        // full key; no DynamicObject exists here, so null is passed.
        if (fieldKey.contains(".")) {
            desensitizeValue = getDesensitizeValue(formId, fieldKey, ExecuteContext.get().getLang(), field.getValue(), null);
        } else {
            desensitizeValue = getDesensitizeValue(tuple.item2, ExecuteContext.get().getLang(), field.getValue(), null);
        }

        // 判断当前是否为脱敏字段，对比脱敏值与未脱敏值，相等表示未脱敏
        if (desensitizeValue != null && desensitizeValue.equals(field.getValue())) {
            // Only an equal non-null result counts as unmasked; a null result falls through, so
            // the field gets a null display value and is still flagged desensitized.
            return;
        }
        // 字段脱敏  设置脱敏后的值
        field.setDisplayVal(Optional.ofNullable(desensitizeValue).map(Object::toString).orElse(null));
        field.setDesensitive(true);
    }

    public void deDesensitive(String formId, String dataSource, String fieldKey, IDataEntityType entityType, IDataEntityProperty prop, Field field) {
        deDesensitive(formId, dataSource, fieldKey, entityType, prop, field, null);
    }

    /**
     * Needs no prior cache entry: the caller supplies the entity type, property and optional
     * DynamicObject, and the last two are handed to the privacy service as context.
     */
    public void deDesensitive(String formId, String dataSource, String fieldKey, IDataEntityType entityType, IDataEntityProperty prop, Field field, DynamicObject dynamicObject) {
        if (!enablePrivacy) {
            return;
        }
        // 调用删表的脱敏接口,设置field
        Object desensitizeValue;
        if (fieldKey.contains(".")) {
            desensitizeValue = getDesensitizeValue(formId, fieldKey, ExecuteContext.get().getLang(), field.getValue(), dynamicObject);
        } else {
            desensitizeValue = getDesensitizeValue(prop, ExecuteContext.get().getLang(), field.getValue(), dynamicObject);
        }

        // 判断当前是否为脱敏字段，对比脱敏值与未脱敏值，相等表示未脱敏
        if (desensitizeValue != null && desensitizeValue.equals(field.getValue())) {
            return;
        }
        // 设置脱敏后的值
        field.setDisplayVal(Optional.ofNullable(desensitizeValue).map(Object::toString).orElse(null));
        field.setDesensitive(true);
        // 缓存
        String key = dataSource + "." + fieldKey;
        // A key is cached only after a value was actually masked, since equal values return
        // earlier; the first entityType and prop stored for a key are kept.
        if (!mapping.containsKey(key)) {
            mapping.put(key, new Tuple<>(entityType, prop));
        }
    }

    /**
     * Keyed by formId only; null values are stored too, and containsKey tells such an entry apart
     * from an absent one, so forms without an app or rules are not looked up again.
     */
    private Map<String, FieldControlRules> fieldControlRulesMap = new HashMap<>(16);

    /**
     * Resolves the form's app id, then asks the permission service for the current user's rules on
     * that app and form; a blank app id or null rules yield null.
     */
    private FieldControlRules getFieldControlRules(String formId) {
        long userId = RequestContext.get().getCurrUserId();
        if (fieldControlRulesMap.containsKey(formId)) {
            return fieldControlRulesMap.get(formId);
        }
        String appId = BizAppServiceHelp.getAppIdByFormNum(formId);
        if (StringUtils.isBlank(appId)) {
            fieldControlRulesMap.put(formId, null);
            return null;
        }
        PermissionService permissionService = ServiceFactory.getService(PermissionService.class);
        FieldControlRules fieldControlRules = permissionService.getFieldControlRules(userId, appId, formId);
        if (fieldControlRules == null) {
            fieldControlRulesMap.put(formId, null);
            return null;
        }
        fieldControlRulesMap.put(formId, fieldControlRules);
        return fieldControlRules;
    }

    /**
     * Holds the last orgId passed to doFieldViewPermission; 0 until then.
     */
    private long mainOrg = 0;

    public long getMainOrg() {
        return mainOrg;
    }

    private Map<String, FieldControlRule> fieldControlRuleMap = new HashMap<>(16);

    private FieldControlRule getFieldControlRule(String formId, long orgId) {
        FieldControlRule fieldControlRule = new FieldControlRule();
        String cacheKey = formId + "@_" + orgId;
        if (fieldControlRuleMap.containsKey(cacheKey)) {
            return fieldControlRuleMap.get(cacheKey);
        }
        FieldControlRules fieldControlRules = getFieldControlRules(formId);
        // With no rules the new rule is returned with its collections unset and is not cached,
        // which is why doFieldViewPermission checks the read set for null.
        if (fieldControlRules == null) {
            return fieldControlRule;
        }
        fieldControlRule.setCanNotReadRuleFields(new ArrayList<>());
        fieldControlRule.setCanNotWriteRuleFields(new ArrayList<>());
        fieldControlRule.setCanNotReadFields(new HashSet<>());
        fieldControlRule.setCanNotWriteFields(new HashSet<>());
        if (orgId != 0) {
            for (FieldControlRuleDto ruleDto : fieldControlRules.getFieldControlRuleDtos()) {
                if (Objects.equals(ruleDto.getMainOrgId(), orgId) || (ruleDto.getIncludeSubOrg() && ruleDto.getSubOrgId().contains(orgId))) {
                    FieldControlRule temp = ruleDto.getFieldControlRule();
                    if (temp != null) {
                        fieldControlRule.getCanNotReadRuleFields().addAll(temp.getCanNotReadRuleFields());
                        fieldControlRule.getCanNotWriteRuleFields().addAll(temp.getCanNotWriteRuleFields());
                        fieldControlRule.getCanNotReadFields().addAll(temp.getCanNotReadFields());
                        fieldControlRule.getCanNotWriteFields().addAll(temp.getCanNotWriteFields());
                    }
                }
            }
        } else {
            for (FieldControlRuleDto ruleDto : fieldControlRules.getFieldControlRuleDtos()) {
                FieldControlRule temp = ruleDto.getFieldControlRule();
                if (temp != null) {
                    fieldControlRule.getCanNotReadRuleFields().addAll(temp.getCanNotReadRuleFields());
                    fieldControlRule.getCanNotWriteRuleFields().addAll(temp.getCanNotWriteRuleFields());
                    fieldControlRule.getCanNotReadFields().addAll(temp.getCanNotReadFields());
                    fieldControlRule.getCanNotWriteFields().addAll(temp.getCanNotWriteFields());
                }
            }
        }
        fieldControlRuleMap.put(cacheKey, fieldControlRule);
        return fieldControlRule;
    }

    /**
     * Callers must use the returned Field, because a NullField is replaced by a new TextField so
     * it can carry the masked display value "******".
     */
    public Field doFieldViewPermission(String formId, long orgId, String fieldKey, Field field) {
        if (!enablePrivacy) {
            return field;
        }
        mainOrg = orgId;
        FieldControlRule fieldControlRule = getFieldControlRule(formId, orgId);
        Set<String> canNotReadFields = fieldControlRule.getCanNotReadFields();
        if (canNotReadFields == null || canNotReadFields.isEmpty()) {
            return field;
        }
        if (canNotReadFields.contains(fieldKey)) {
            if (field instanceof NullField) {
                field = new TextField("");
            }
            field.setDisplayVal("******");
            field.setDesensitive(true);
        }
        return field;
    }

    /**
     * Both helpers pass "PRINT" as the scene to the privacy center service, which returns the
     * value to display; dynamicObject is null when reached from the four-argument deDesensitive.
     */
    private Object getDesensitizeValue(IDataEntityProperty prop, String localeid, Object value, DynamicObject dynamicObject) {
        return AclAdapter.getPrivacyCenterService().getDesensitizeValue(prop, localeid, "PRINT", dynamicObject, value);
    }

    private Object getDesensitizeValue(String entity, String keyId, String localeid, Object value, DynamicObject dynamicObject) {
        return AclAdapter.getPrivacyCenterService().getDesensitizeValue(entity, keyId, localeid, "PRINT", dynamicObject, value);
    }
}
