// Stand-in for the platform: one named, typed SQL parameter (type codes of java.sql.Types).
package kd.bos.db;

/**
 * A SQL parameter: column name, JDBC type code and value.
 */
public class SqlParameter {

    private final int dbType;
    private final Object value;

    /** Creates a parameter; dbType is a java.sql.Types code. */
    public SqlParameter(String name, int dbType, Object value) {
        this.dbType = dbType;
        this.value = value;
    }

    /** Returns the java.sql.Types code. */
    public int getDbType() {
        return dbType;
    }

    /** Returns the value. */
    public Object getValue() {
        return value;
    }
}
