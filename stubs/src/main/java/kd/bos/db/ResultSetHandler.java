// Stand-in for the platform: turns the result set of a DB query into a value.
package kd.bos.db;

import java.sql.ResultSet;

/**
 * Reads a query's result set; called while the result set is open.
 *
 * @param <T> the value produced
 */
@FunctionalInterface
public interface ResultSetHandler<T> {

    /** Reads the result set and returns the value. */
    T handle(ResultSet rs) throws Exception;
}
