// Stand-in for the platform: runs SQL on an H2 in-memory database built from schema.sql on first use.
package kd.bos.db;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.concurrent.atomic.AtomicLong;

import org.h2.tools.RunScript;

/**
 * SQL access: every route reaches one H2 in-memory database whose tables come from the
 * classpath resource /schema.sql, run once on first use.
 */
public final class DB {

    private static final String URL = "jdbc:h2:mem:printsvc;DB_CLOSE_DELAY=-1";
    private static final String SCHEMA = "/schema.sql";
    /** Ids start at the clock (ms x 1000) so that they differ between runs. */
    private static final AtomicLong IDS = new AtomicLong(System.currentTimeMillis() * 1000L);
    private static volatile boolean initialized;

    private DB() {
    }

    /**
     * Runs a query with positional parameters (plain values or SqlParameter) and hands the open
     * result set to the handler.
     */
    public static <T> T query(DBRoute route, String sql, Object[] params, ResultSetHandler<T> handler) {
        try (Connection con = connect(); PreparedStatement ps = prepare(con, sql, params);
             ResultSet rs = ps.executeQuery()) {
            return handler.handle(rs);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException("Query failed on route " + route + ": " + sql, e);
        }
    }

    /** Runs the query that the builder holds and hands the open result set to the handler. */
    public static <T> T query(DBRoute route, SqlBuilder sqlBuilder, ResultSetHandler<T> handler) {
        return query(route, sqlBuilder.getSql(), sqlBuilder.getParams(), handler);
    }

    /**
     * Runs a statement (insert, update, delete, DDL) with positional parameters; returns true when
     * it changed rows or produced a result.
     */
    public static boolean execute(DBRoute route, String sql, Object[] params) {
        try (Connection con = connect(); PreparedStatement ps = prepare(con, sql, params)) {
            boolean hasResult = ps.execute();
            return hasResult || ps.getUpdateCount() > 0;
        } catch (SQLException e) {
            throw new IllegalStateException("Statement failed on route " + route + ": " + sql, e);
        }
    }

    /** Returns a new id, larger than every id handed out before (the table name is not used). */
    public static long genLongId(String tableName) {
        return IDS.incrementAndGet();
    }

    /** Opens a connection, creating the schema on the first call. */
    private static Connection connect() throws SQLException {
        Connection con = DriverManager.getConnection(URL);
        if (!initialized) {
            synchronized (DB.class) {
                if (!initialized) {
                    runSchema(con);
                    initialized = true;
                }
            }
        }
        return con;
    }

    private static void runSchema(Connection con) throws SQLException {
        InputStream in = DB.class.getResourceAsStream(SCHEMA);
        if (in == null) {
            throw new SQLException("Resource " + SCHEMA + " is not on the classpath");
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            RunScript.execute(con, reader);
        } catch (java.io.IOException e) {
            throw new SQLException("Cannot read " + SCHEMA, e);
        }
    }

    /** Prepares the statement and binds each parameter (SqlParameter values are unwrapped). */
    private static PreparedStatement prepare(Connection con, String sql, Object[] params) throws SQLException {
        PreparedStatement ps = con.prepareStatement(sql);
        if (params == null) {
            return ps;
        }
        for (int i = 0; i < params.length; i++) {
            Object value = params[i];
            if (value instanceof SqlParameter) {
                SqlParameter p = (SqlParameter) value;
                if (p.getValue() == null) {
                    ps.setNull(i + 1, p.getDbType());
                    continue;
                }
                value = p.getValue();
            }
            ps.setObject(i + 1, toJdbc(value));
        }
        return ps;
    }

    /** Maps values JDBC does not take directly (java.util.Date, Character). */
    private static Object toJdbc(Object value) {
        if (value instanceof java.util.Date && !(value instanceof java.sql.Date)
                && !(value instanceof Timestamp) && !(value instanceof java.sql.Time)) {
            return new Timestamp(((java.util.Date) value).getTime());
        }
        if (value instanceof Character) {
            return value.toString();
        }
        return value;
    }
}
