// Stand-in for the platform: privacy masking of field values by the rules the host adds (none by default).
package kd.bos.svc.acl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;

/**
 * Masks values of sensitive fields: a rule keeps the first and last characters and replaces the
 * rest with '*'. A field without a rule keeps its value.
 */
public class PrivacyCenterService {

    private final Map<String, int[]> rules = new ConcurrentHashMap<>();

    PrivacyCenterService() {
    }

    /** Host: marks a field of an entity as sensitive, keeping keepHead leading and keepTail trailing characters. */
    public void addRule(String entity, String fieldKey, int keepHead, int keepTail) {
        rules.put(entity + "." + fieldKey, new int[]{keepHead, keepTail});
    }

    /** Returns the value as shown in the scene: masked when the property's entity has a rule for it. */
    public Object getDesensitizeValue(IDataEntityProperty prop, String localeId, String scene, DynamicObject data, Object value) {
        String entity = prop.getParent() == null ? "" : prop.getParent().getName();
        return mask(entity + "." + prop.getName(), value);
    }

    /** Returns the value as shown in the scene: masked when the entity has a rule for the key path. */
    public Object getDesensitizeValue(String entity, String keyPath, String localeId, String scene, DynamicObject data, Object value) {
        return mask(entity + "." + keyPath, value);
    }

    private Object mask(String ruleKey, Object value) {
        int[] rule = rules.get(ruleKey);
        if (rule == null || value == null) {
            return value;
        }
        String text = value.toString();
        StringBuilder masked = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            boolean keep = i < rule[0] || i >= text.length() - rule[1];
            masked.append(keep && text.length() > rule[0] + rule[1] ? text.charAt(i) : '*');
        }
        return masked.toString();
    }
}
