// Stand-in for the platform: base data versions (the version control field per entity that the host sets).
package kd.bos.svc.acl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;

/**
 * Base data versioning. The stand-in keeps no history of base data, so the version valid for a
 * bill is the base data record itself.
 */
public class BasedataVersionService {

    private final Map<String, String> versionControlFields = new ConcurrentHashMap<>();

    BasedataVersionService() {
    }

    /** Host: sets the field of the entity that decides which base data version a bill shows. */
    public void setVersionControl(String entityName, String fieldKey) {
        versionControlFields.put(entityName, fieldKey);
    }

    /** Returns the version control field of the entity, or null when it has none. */
    public String getVersionControl(MainEntityType entityType) {
        return versionControlFields.get(entityType.getName());
    }

    /** Returns the version of the base data record shown on the source bill (null when the record is null). */
    public DynamicObject getNameVersionData(DynamicObject basedata, DynamicObject source) {
        return basedata;
    }
}
