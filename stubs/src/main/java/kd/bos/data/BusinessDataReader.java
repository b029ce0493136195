// Stand-in for the platform: reads saved business objects from the in-memory store.
package kd.bos.data;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * Business data reader.
 */
public final class BusinessDataReader {

    private BusinessDataReader() {
    }

    /** The saved objects of the entity that meet the filters, by primary key, in save order. */
    public static Map<Object, DynamicObject> loadFromCache(String entityName, QFilter[] filters) {
        return BusinessDataServiceHelper.loadFromCache(entityName, null, filters, null);
    }
}
