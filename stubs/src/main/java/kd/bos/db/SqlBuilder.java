// Stand-in for the platform: builds a SQL text with its positional parameters.
package kd.bos.db;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects SQL text and the parameters of its '?' marks in order.
 */
public class SqlBuilder {

    private final StringBuilder sql = new StringBuilder();
    private final List<Object> params = new ArrayList<>();

    /** Appends SQL text. */
    public SqlBuilder append(String text) {
        sql.append(text);
        return this;
    }

    /**
     * Appends " field IN (?,...)" with one parameter per value; an empty set appends a condition
     * that is never true.
     */
    public SqlBuilder appendIn(String field, Object[] values) {
        if (values == null || values.length == 0) {
            sql.append(" 1 = 0");
            return this;
        }
        sql.append(' ').append(field).append(" IN (");
        for (int i = 0; i < values.length; i++) {
            sql.append(i == 0 ? "?" : ",?");
            params.add(values[i]);
        }
        sql.append(')');
        return this;
    }

    /** Returns the SQL text built so far. */
    public String getSql() {
        return sql.toString();
    }

    /** Returns the parameters in the order of their '?' marks. */
    public Object[] getParams() {
        return params.toArray();
    }
}
