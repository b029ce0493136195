// Stand-in for the platform: creates business objects and loads saved ones from the in-memory store.
package kd.bos.servicehelper;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;

/**
 * Business data service: new objects of registered entity types and loads of saved objects.
 */
public final class BusinessDataServiceHelper {

    private BusinessDataServiceHelper() {
    }

    /** A new, empty object of the registered entity type. */
    public static DynamicObject newDynamicObject(String entityName) {
        return new DynamicObject(EntityMetadataCache.getDataEntityType(entityName));
    }

    /**
     * The saved objects of the entity that meet the filters, by primary key, in orderBy order
     * ("id desc"; blank keeps save order). Whole objects are returned, a superset of the selected
     * properties.
     */
    public static Map<Object, DynamicObject> loadFromCache(String entityName, String selectProperties,
                                                           QFilter[] filters, String orderBy) {
        Map<Object, DynamicObject> result = new LinkedHashMap<>();
        for (DynamicObject obj : DataStore.find(entityName, filters, orderBy)) {
            result.put(obj.getPkValue(), obj);
        }
        return result;
    }

    /** The saved object of the type's entity with that primary key, or null. */
    public static DynamicObject loadSingleFromCache(Object pk, DynamicObjectType type) {
        return DataStore.get(type.getName(), pk);
    }
}
