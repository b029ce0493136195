/*
 * The form's runtime layout metadata and its entity's field list are both looked up by form
 * number, and the mask map is built by matching control keys to field keys.
 */
package kd.bos.print.service.util;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.TimeProp;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.form.ControlAp;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.metadata.form.control.DateFieldAp;

/**
 * Reads display settings of a form's controls from its metadata.
 */
public final class FormApUtil {

    private FormApUtil() {
    }

    /**
     * Date field key -> display mask: the controls of the form whose key names a date or time
     * field of the form's entity and that are date field controls with a non-blank mask. A form
     * without metadata gives an empty map.
     */
    public static Map<String, String> dateFieldMaskMap(String formId) {
        Map<String, String> masks = new HashMap<>(16);
        // The metadata is read by the id found for the form number in the form category.
        FormMetadata metadata = MetadataDao.readRuntimeMeta(
                MetadataDao.getIdByNumber(formId, MetaCategory.Form), MetaCategory.Form);
        if (metadata == null) {
            return masks;
        }
        // All fields of the entity type, keyed by field key; a control whose key names no field
        // gets null and is skipped below.
        Map<String, IDataEntityProperty> fields = EntityMetadataCache.getDataEntityType(formId).getAllFields();
        for (ControlAp<?> item : metadata.getItems()) {
            IDataEntityProperty field = fields.get(item.getKey());
            // null fails both instanceof tests, so control keys that are not fields also skip
            // here, as does a text field's control.
            if (!(field instanceof DateTimeProp) && !(field instanceof TimeProp)) {
                continue;
            }
            String mask = item instanceof DateFieldAp ? ((DateFieldAp) item).getMask() : null;
            // isBlank treats a whitespace-only mask as absent, so '  ' is not kept; a later
            // control with the same key replaces the earlier mask.
            if (mask != null && !mask.isBlank()) {
                masks.put(item.getKey(), mask);
            }
        }
        return masks;
    }
}
