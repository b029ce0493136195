// Stand-in for the platform: one named, typed SQL parameter (type codes of java.sql.Types).
package kd.bos.db;

/**
 * A SQL parameter: column name, JDBC type code and value.
 */
public class SqlParameter {

    private final String name;
    private final int dbType;
    private final Object value;

    /** Creates a parameter; dbType is a java.sql.Types code. */
    public SqlParameter(String name, int dbType, Object value) {
        this.name = name;
        this.dbType = dbType;
        this.value = value;
    }

    /** Returns the parameter (column) name. */
    public String getName() {
        return name;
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
