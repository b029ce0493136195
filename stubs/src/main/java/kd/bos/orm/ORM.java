// Stand-in for the platform: the ORM entry point over the in-memory store.
package kd.bos.orm;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * Queries, counts and ids over the saved business objects.
 */
public class ORM {

    /** A new ORM session. */
    public static ORM create() {
        return new ORM();
    }

    /** A new id for the entity (from DB.genLongId). */
    public long genLongId(String entityName) {
        return DB.genLongId(entityName);
    }

    /**
     * Flat rows of the selected fields of the entity's saved objects that meet the filters, as
     * objects whose properties are named as selected.
     */
    public DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters) {
        return QueryServiceHelper.query(entityName, selectFields, filters, null);
    }

    /** The number of the entity's saved objects that meet the filters. */
    public int count(String algoKey, String entityName, QFilter[] filters) {
        // The algoKey argument is ignored in this stub, which counts in the in-memory DataStore,
        // while the platform runs the count as a database query tagged with that key.
        return DataStore.count(entityName, filters);
    }
}
