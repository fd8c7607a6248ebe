package app.database.statements;

import kotlin.text.StringsKt;

import java.io.IOException;
import java.util.Locale;

import androidx.sqlite.SQLiteConnection;

public final class SqlStatementFactory implements SQLiteConnection {
    public final androidx.sqlite.db.framework.FrameworkSQLiteDatabase connection;

    public SqlStatementFactory(androidx.sqlite.db.framework.FrameworkSQLiteDatabase connection) {
        this.connection = connection;
    }

    @Override
    public BaseStatement prepare(String sql) {
        sql.getClass();
        String trimmed = StringsKt.trim(sql).toString();
        // The prefix test reads the first three characters of the trimmed text, case-insensitively,
        // but the statement receives the unaltered sql. Text shorter than three characters falls
        // through to SqlStatement.
        if (trimmed.length() >= 3) {
            String prefix = trimmed.substring(0, 3).toUpperCase(Locale.ROOT);
            if (prefix.equals("PRA") || prefix.equals("SEL") || prefix.equals("WIT")) {
                QueryStatement query = new QueryStatement(this.connection, sql);
                // Query statements start with empty binding arrays.
                query.bindingTypes = new int[0];
                query.longBindings = new long[0];
                query.doubleBindings = new double[0];
                query.stringBindings = new String[0];
                query.blobBindings = new byte[0][];
                return query;
            }
        }
        return new SqlStatement(this.connection, sql);
    }

    @Override
    public void close() throws IOException {
        this.connection.close();
    }
}
