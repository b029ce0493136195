// Stand-in for the platform: base data versions (no entity has a version control field).
package kd.bos.svc.acl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;

/**
 * Base data versioning. The stand-in keeps no history of base data, so the version valid for a
 * bill is the base data record itself.
 */
public class BasedataVersionService {

    BasedataVersionService() {
    }

    /** Returns the version control field of the entity: null, as no entity has one here. */
    public String getVersionControl(MainEntityType entityType) {
        return null;
    }

    /** Returns the version of the base data record shown on the source bill (null when the record is null). */
    public DynamicObject getNameVersionData(DynamicObject basedata, DynamicObject source) {
        return basedata;
    }
}
