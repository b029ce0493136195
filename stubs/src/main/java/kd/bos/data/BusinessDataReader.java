// Stand-in for the platform: reads saved business objects from the in-memory store.
package kd.bos.data;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;

/**
 * Business data reader.
 */
public final class BusinessDataReader {

    private BusinessDataReader() {
    }

    /** The saved objects of the entity that meet the filters, by primary key, in save order. */
    public static Map<Object, DynamicObject> loadFromCache(String entityName, QFilter[] filters) {
        Map<Object, DynamicObject> result = new LinkedHashMap<>();
        for (DynamicObject obj : DataStore.find(entityName, filters, null)) {
            result.put(obj.getPkValue(), obj);
        }
        return result;
    }
}
