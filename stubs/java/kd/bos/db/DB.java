/* Stand-in for the platform's database access: SQL on one embedded in-memory H2 database. */
package kd.bos.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.exception.KDBizException;
import kd.bos.orm.DataStore;

/**
 * A KSQL guard "IF [NOT] EXISTS (query) statement" runs the query, then the statement when the guard
 * holds; KSQL_USERTABLES, KSQL_USERCOLUMNS and KSQL_INDEXES are views over H2's catalog.
 */
public class DB {
    private static final String URL = "jdbc:h2:mem:kd;DB_CLOSE_DELAY=-1";
    private static final Pattern GUARD = Pattern.compile("^\\s*IF\\s+(NOT\\s+)?EXISTS\\s*\\(",
        Pattern.CASE_INSENSITIVE);
    private static final String[] VIEWS = {
        "CREATE VIEW IF NOT EXISTS KSQL_USERTABLES AS SELECT TABLE_NAME KSQL_TABNAME"
            + " FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = 'PUBLIC' AND TABLE_TYPE = 'BASE TABLE'",
        "CREATE VIEW IF NOT EXISTS KSQL_USERCOLUMNS AS SELECT TABLE_NAME KSQL_COL_TABNAME,"
            + " COLUMN_NAME KSQL_COL_NAME FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_SCHEMA = 'PUBLIC'",
        "CREATE VIEW IF NOT EXISTS KSQL_INDEXES AS SELECT INDEX_NAME KSQL_INDNAME, TABLE_NAME KSQL_TABNAME"
            + " FROM INFORMATION_SCHEMA.INDEXES WHERE TABLE_SCHEMA = 'PUBLIC'"};
    private static volatile boolean ready;

    /** A new id for a row of the table, unique in the store. */
    public static long genLongId(String table) {
        // The table name is ignored in this stub, which draws every id from one store-wide
        // counter.
        return DataStore.nextId();
    }

    public static boolean execute(DBRoute route, SqlBuilder sql) {
        return execute(route, sql.getSql(), sql.getParams());
    }

    /** Runs the statement; false when its KSQL guard held it back. */
    public static boolean execute(DBRoute route, String sql, Object... params) {
        // The route is ignored in this stub, so every call runs on the one in-memory H2 database,
        // while the platform runs the SQL on the database that the route names.
        try (Connection con = connect()) {
            String statement = sql.trim();
            Matcher guard = GUARD.matcher(statement);
            if (guard.find()) {
                int end = closing(statement, guard.end() - 1);
                boolean exists;
                try (PreparedStatement ps = con.prepareStatement(statement.substring(guard.end(), end));
                    ResultSet rs = ps.executeQuery()) {
                    exists = rs.next();
                }
                if (exists == (guard.group(1) != null)) {
                    return false;
                }
                statement = statement.substring(end + 1).trim();
            }
            if (statement.endsWith(";")) {
                statement = statement.substring(0, statement.length() - 1);
            }
            try (PreparedStatement ps = prepare(con, statement, params)) {
                ps.execute();
            }
            return true;
        } catch (SQLException e) {
            throw new KDBizException(e.getMessage());
        }
    }

    public static <T> T query(DBRoute route, SqlBuilder sql, ResultSetHandler<T> handler) {
        String text = sql.getSql().trim();
        try (Connection con = connect();
            PreparedStatement ps = prepare(con, text.endsWith(";") ? text.substring(0, text.length() - 1) : text,
                sql.getParams());
            ResultSet rs = ps.executeQuery()) {
            return handler.handle(rs);
        } catch (Exception e) {
            throw new KDBizException(e.getMessage());
        }
    }

    private static PreparedStatement prepare(Connection con, String sql, Object[] params) throws SQLException {
        PreparedStatement ps = con.prepareStatement(sql);
        for (int i = 0; params != null && i < params.length; i++) {
            ps.setObject(i + 1, params[i]);
        }
        return ps;
    }

    /** The index of the parenthesis that closes the one at open, quotes skipped. */
    private static int closing(String sql, int open) {
        int depth = 0;
        boolean quoted = false;
        for (int i = open; i < sql.length(); i++) {
            char c = sql.charAt(i);
            if (c == '\'') {
                quoted = !quoted;
            } else if (!quoted && c == '(') {
                depth++;
            } else if (!quoted && c == ')' && --depth == 0) {
                return i;
            }
        }
        throw new KDBizException("Unbalanced KSQL guard: " + sql);
    }

    private static Connection connect() throws SQLException {
        Connection con = DriverManager.getConnection(URL);
        if (!ready) {
            synchronized (DB.class) {
                try (Statement st = con.createStatement()) {
                    for (String view : VIEWS) {
                        st.execute(view);
                    }
                }
                ready = true;
            }
        }
        return con;
    }
}
