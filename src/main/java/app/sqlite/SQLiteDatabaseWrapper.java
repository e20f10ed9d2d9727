/*
 * Wraps an Android SQLiteDatabase, forwarding transactions, SQL execution, queries and statement
 * compilation, and turning most failures into logged checked Exceptions. rawQuery and
 * compileStatement hand back CursorWrapper and SQLiteStatementWrapper objects, which are Closeable
 * and are closed by the caller. Transactions follow the platform order: beginTransaction, the
 * work, setTransactionSuccessful, then endTransaction, which commits only if success was marked
 * and otherwise rolls back.
 */
package app.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.io.Closeable;

import app.prefs.Logger;

public final class SQLiteDatabaseWrapper implements Closeable
{
	protected SQLiteDatabase database;

	public SQLiteDatabaseWrapper(SQLiteDatabase database)
	{
		this.database = database;
	}

	/**
	 * Placeholder with no database: every method on it throws except close, which logs, and
	 * inTransaction, which reports false.
	 */
	public static final SQLiteDatabaseWrapper EMPTY = new SQLiteDatabaseWrapper(
			null);

	public void beginTransaction() throws Exception
	{
		if (null == database)
		{
			Logger.logError("SQLiteDatabaseWrapper", "error for null database");
			throw new Exception("error for null database");
		}
		try
		{
			database.beginTransaction();
		} catch (Throwable tx)
		{
			Logger.logThrowable("SQLiteDatabaseWrapper", tx);
			throw new Exception(tx);
		}
	}

	public SQLiteStatementWrapper compileStatement(String sql) throws Exception
	{
		if (null == database)
		{
			Logger.logError("SQLiteDatabaseWrapper", "error for null database");
			throw new Exception("error for null database");
		}
		try
		{
			// The SQL is compiled here, so syntax errors and unknown tables surface from this call
			// as the wrapped Exception rather than at execution.
			SQLiteStatement statement = database.compileStatement(sql);
			return new SQLiteStatementWrapper(statement);
		} catch (Throwable tx)
		{
			Logger.logThrowable("SQLiteDatabaseWrapper", tx);
			throw new Exception(tx);
		}
	}

	public void endTransaction() throws Exception
	{
		if (null == database)
		{
			Logger.logError("SQLiteDatabaseWrapper", "error for null database");
			throw new Exception("error for null database");
		}
		try
		{
			// Pairs with an earlier beginTransaction; the work is committed only if
			// setTransactionSuccessful ran in between, otherwise it is rolled back.
			database.endTransaction();
		} catch (Throwable tx)
		{
			Logger.logThrowable("SQLiteDatabaseWrapper", tx);
			throw new Exception(tx);
		}
	}

	@Override
	public void close()
	{
		if (null == database)
		{
			Logger.logError("SQLiteDatabaseWrapper", "error for null database");
			return;
		}
		try
		{
			database.close();
		} catch (Throwable tx)
		{
			Logger.logThrowable("SQLiteDatabaseWrapper", tx);
		}
	}

	public void execSQL(String sql) throws Exception
	{
		if (null == database)
		{
			Logger.logError("SQLiteDatabaseWrapper", "error for null database");
			throw new Exception("error for null database");
		}
		try
		{
			// Runs one statement with no bound arguments and no result rows, such as a schema
			// change.
			database.execSQL(sql);
		} catch (Throwable tx)
		{
			Logger.logThrowable("SQLiteDatabaseWrapper", tx);
			throw new Exception(tx);
		}
	}

	public boolean inTransaction()
	{
		if (null == database)
		{
			Logger.logError("SQLiteDatabaseWrapper", "error for null database");
			// Reports false rather than throwing, so cleanup code can check EMPTY without a try
			// block.
			return false;
		}
		// Unlike the other methods, exceptions from this call are neither caught nor logged and
		// propagate unchecked.
		return database.inTransaction();
	}

	public CursorWrapper rawQuery(String sql, String[] selectionArgs)
			throws Exception
	{
		if (null == database)
		{
			Logger.logError("SQLiteDatabaseWrapper", "error for null database");
			throw new Exception("error for null database");
		}
		try
		{
			// selectionArgs fill the ? placeholders in order as strings; it may be null when the
			// SQL has none.
			Cursor cursor = database.rawQuery(sql, selectionArgs);
			return new CursorWrapper(cursor);
		} catch (Throwable tx)
		{
			Logger.logThrowable("SQLiteDatabaseWrapper", tx);
			throw new Exception(tx);
		}
	}

	public void setTransactionSuccessful() throws Exception
	{
		if (null == database)
		{
			Logger.logError("SQLiteDatabaseWrapper", "error for null database");
			throw new Exception("error for null database");
		}
		try
		{
			// Only marks the outcome inside an open transaction; the commit itself happens in
			// endTransaction.
			database.setTransactionSuccessful();
		} catch (Throwable tx)
		{
			Logger.logThrowable("SQLiteDatabaseWrapper", tx);
			throw new Exception(tx);
		}
	}
}
