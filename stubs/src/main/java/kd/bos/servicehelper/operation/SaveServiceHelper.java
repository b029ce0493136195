// Stand-in for the platform: saves business objects into the in-memory store.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;

/**
 * Save service. This is how the host puts bills and base data in.
 */
public final class SaveServiceHelper {

    private SaveServiceHelper() {
    }

    /**
     * Stores each object under its entity name; an empty primary key (also of entry rows) gets a
     * new id from DB.genLongId. Returns the saved objects.
     */
    public static DynamicObject[] save(DynamicObject[] objects) {
        for (DynamicObject obj : objects) {
            DataStore.save(obj);
        }
        return objects;
    }
}
