// Stand-in for the platform: database route names; every route reaches the one H2 database of DB.
package kd.bos.db;

/**
 * A named database route. All routes share the in-memory database behind {@link DB}.
 */
public class DBRoute {

    /** Route of the base data tables (print templates, resources, flex properties). */
    public static final DBRoute basedata = new DBRoute("basedata");

    private final String routeKey;

    /** Creates a route with the given key. */
    public DBRoute(String routeKey) {
        this.routeKey = routeKey;
    }

    @Override
    public String toString() {
        return routeKey;
    }
}
