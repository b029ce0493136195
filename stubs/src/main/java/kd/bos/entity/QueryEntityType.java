// Stand-in for the platform: the type of a query form (a bill-like view over other entities).
package kd.bos.entity;

/**
 * A query entity: bill-like, but printed through the simple model only.
 */
public class QueryEntityType extends BillEntityType {

    /** Creates the query type with that name. */
    public QueryEntityType(String name) {
        super(name);
    }
}
