// Stand-in for the platform ORM: keeps saved business objects in memory per entity name.
package kd.bos.orm;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.db.DB;
import kd.bos.orm.query.PathValues;
import kd.bos.orm.query.QFilter;

/**
 * The in-memory data of the stand-in ORM: objects per entity name, keyed by the text of their
 * primary key, in save order.
 */
public final class DataStore {

    private static final Map<String, Map<String, DynamicObject>> DATA = new ConcurrentHashMap<>();

    private DataStore() {
    }

    /**
     * Stores the object under its entity name; an empty primary key (of the object and of its
     * entry rows) gets a new id from DB.genLongId first. Saving the same pk again replaces it.
     */
    public static DynamicObject save(DynamicObject obj) {
        String entity = obj.getDataEntityType().getName();
        assignIds(obj, entity);
        Map<String, DynamicObject> table = DATA.computeIfAbsent(entity, k -> new LinkedHashMap<>());
        synchronized (table) {
            table.put(String.valueOf(obj.getPkValue()), obj);
        }
        return obj;
    }

    /** The stored object of the entity with that primary key, or null. */
    public static DynamicObject get(String entity, Object pk) {
        if (pk instanceof DynamicObject) {
            pk = ((DynamicObject) pk).getPkValue();
        }
        Map<String, DynamicObject> table = DATA.get(entity);
        if (table == null || pk == null) {
            return null;
        }
        synchronized (table) {
            return table.get(String.valueOf(pk));
        }
    }

    /**
     * The stored objects of the entity that meet all filters, sorted by orderBy ("f1 desc, f2";
     * blank keeps save order).
     */
    public static List<DynamicObject> find(String entity, QFilter[] filters, String orderBy) {
        List<DynamicObject> result = new ArrayList<>();
        Map<String, DynamicObject> table = DATA.get(entity);
        if (table == null) {
            return result;
        }
        List<DynamicObject> all;
        synchronized (table) {
            all = new ArrayList<>(table.values());
        }
        for (DynamicObject obj : all) {
            if (QFilter.testAll(obj, filters)) {
                result.add(obj);
            }
        }
        Comparator<DynamicObject> order = orderOf(orderBy);
        if (order != null) {
            result.sort(order);
        }
        return result;
    }

    /** Number of stored objects of the entity that meet all filters. */
    public static int count(String entity, QFilter[] filters) {
        return find(entity, filters, null).size();
    }

    /** Builds the comparator of an order text such as "id desc, number"; null when blank. */
    private static Comparator<DynamicObject> orderOf(String orderBy) {
        if (orderBy == null || orderBy.isBlank()) {
            return null;
        }
        Comparator<DynamicObject> chain = null;
        for (String part : orderBy.split(",")) {
            String[] words = part.trim().split("\\s+");
            if (words[0].isEmpty()) {
                continue;
            }
            String path = words[0];
            boolean desc = words.length > 1 && "desc".equalsIgnoreCase(words[1]);
            Comparator<DynamicObject> one = (o1, o2) -> {
                Object v1 = PathValues.first(o1, path);
                Object v2 = PathValues.first(o2, path);
                if (v1 == null || v2 == null) {
                    return v1 == null ? (v2 == null ? 0 : -1) : 1;
                }
                return PathValues.compare(v1, v2);
            };
            one = desc ? one.reversed() : one;
            chain = chain == null ? one : chain.thenComparing(one);
        }
        return chain;
    }

    /** Gives the object and the rows of its entries new ids where the primary key is empty. */
    private static void assignIds(DynamicObject obj, String table) {
        IDataEntityProperty pk = obj.getDynamicObjectType().getPrimaryKey();
        if (pk != null && isEmptyPk(obj.getPkValue())) {
            long id = DB.genLongId(table);
            obj.set(pk.getName(), obj.getPkValue() instanceof String ? String.valueOf(id) : (Object) id);
        }
        for (IDataEntityProperty prop : obj.getDynamicObjectType().getProperties()) {
            Object value = obj.get(prop.getName());
            if (value instanceof DynamicObjectCollection) {
                for (DynamicObject row : (DynamicObjectCollection) value) {
                    assignIds(row, table + "." + prop.getName());
                }
            }
        }
    }

    private static boolean isEmptyPk(Object pk) {
        if (pk == null) {
            return true;
        }
        if (pk instanceof Number) {
            return ((Number) pk).longValue() == 0L;
        }
        return pk.toString().isBlank();
    }
}
