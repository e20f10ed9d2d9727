/*
 * Wraps a compiled Android SQLiteStatement, binding parameters and running inserts, updates and
 * deletes, with each failure logged and rethrown as a checked Exception. Callers bind values at
 * 1-based positions, one at a time or through bindAll with parallel lists of values and their
 * classes, then call executeInsert or executeUpdateDelete. Booleans are stored as 1 or 0 and
 * floats are widened to double. Binding a position again replaces its earlier value, so a
 * statement can be re-run with new arguments before close releases it.
 */
package app.sqlite;

import android.database.sqlite.SQLiteStatement;

import java.io.Closeable;
import java.util.ArrayList;

import app.prefs.Logger;

public final class SQLiteStatementWrapper implements Closeable {
	protected SQLiteStatement statement;

	public SQLiteStatementWrapper(SQLiteStatement statement) {
		this.statement = statement;
	}

	/**
	 * Placeholder with no statement; binds and executes on it throw, close only logs.
	 */
	public static final SQLiteStatementWrapper EMPTY = new SQLiteStatementWrapper(null);

	public void bindBoolean(final int index, final boolean value) throws Exception {
		if (null == statement) {
			Logger.logError("CursorWrapper", "error for null SQLiteStatement");
			throw new Exception("error for null SQLiteStatement");
		}
		// true becomes 1 and false 0, so reading the column back with getInt gives 1 or 0.
		final long v = value ? 1L : 0L;
		try {
			statement.bindLong(index, v);
		} catch (Throwable tx) {
			Logger.logThrowable("CursorWrapper", tx);
			throw new Exception(tx);
		}
	}

	public void bindDouble(final int index, final double value) throws Exception {
		if (null == statement) {
			Logger.logError("CursorWrapper", "error for null SQLiteStatement");
			throw new Exception("error for null SQLiteStatement");
		}
		try {
			statement.bindDouble(index, value);
		} catch (Throwable tx) {
			Logger.logThrowable("CursorWrapper", tx);
			throw new Exception(tx);
		}
	}

	public void bindLong(final int index, final long value) throws Exception {
		if (null == statement) {
			Logger.logError("CursorWrapper", "error for null SQLiteStatement");
			throw new Exception("error for null SQLiteStatement");
		}
		try {
			statement.bindLong(index, value);
		} catch (Throwable tx) {
			Logger.logThrowable("CursorWrapper", tx);
			throw new Exception(tx);
		}
	}

	@Override
	public void close() {
		if (null == statement) {
			Logger.logError("CursorWrapper", "error for null SQLiteStatement");
			return;
		}
		try {
			// Releases the compiled statement; the wrapper must not be bound or executed after
			// this.
			statement.close();
		} catch (Throwable tx) {
			Logger.logThrowable("CursorWrapper", tx);
		}
	}

	public void bindString(final int index, final String value) throws Exception {
		if (null == statement) {
			Logger.logError("CursorWrapper", "error for null SQLiteStatement");
			throw new Exception("error for null SQLiteStatement");
		}
		try {
			statement.bindString(index, value);
		} catch (Throwable tx) {
			Logger.logThrowable("CursorWrapper", tx);
			throw new Exception(tx);
		}
	}

	// Binds each value by its declared class; bind positions are 1-based.
	public void bindAll(final ArrayList<Object> bindArgsData, final ArrayList<Class> bindArgsClass) throws Exception {
		if (null == statement) {
			Logger.logError("CursorWrapper", "error for null SQLiteStatement");
			throw new Exception("error for null SQLiteStatement");
		}
		try {
			// The loop is driven by the value list, so bindArgsClass needs at least as many
			// entries; the value at index k goes to position k + 1, e.g. the third value binds to
			// position 3.
			for (int k = 0; k < bindArgsData.size(); k++) {
				final Object value = bindArgsData.get(k);
				// Classes are compared with equals, so only the exact boxed types below are
				// recognised; a value of any other class, such as Short, gets no binding from this
				// call.
				if (bindArgsClass.get(k).equals(String.class)) {
					// A null value binds as SQL NULL.
					if (null == value) {
						// bindString rejects null, so null goes straight to bindNull instead.
						statement.bindNull(k + 1);
					} else {
						bindString(k + 1, String.valueOf(value));
					}
				} else if (bindArgsClass.get(k).equals(Integer.class)) {
					// Unboxing a null Integer, Long, Double, Float or Boolean throws
					// NullPointerException, which the catch below turns into the wrapped
					// Exception; only String slots accept null.
					bindLong(k + 1, (Integer) value);
				} else if (bindArgsClass.get(k).equals(Long.class)) {
					bindLong(k + 1, (Long) value);
				} else if (bindArgsClass.get(k).equals(Double.class)) {
					bindDouble(k + 1, (Double) value);
				} else if (bindArgsClass.get(k).equals(Float.class)) {
					// The Float widens to double exactly, which can show extra digits, e.g. 0.1f
					// binds as 0.10000000149011612.
					bindDouble(k + 1, (Float) value);
				} else if (bindArgsClass.get(k).equals(Boolean.class)) {
					bindBoolean(k + 1, (Boolean) value);
				}
			}
		} catch (Throwable tx) {
			// Errors from the single bind methods are already logged there, so they are logged
			// again here and arrive wrapped twice.
			Logger.logThrowable("CursorWrapper", tx);
			throw new Exception(tx);
		}
	}

	public long executeInsert() throws Exception {
		if (null == statement) {
			Logger.logError("CursorWrapper", "error for null SQLiteStatement");
			throw new Exception("error for null SQLiteStatement");
		}
		try {
			// Returns the new row ID, or -1 when the insert did not succeed.
			return statement.executeInsert();
		} catch (Throwable tx) {
			Logger.logThrowable("CursorWrapper", tx);
			throw new Exception(tx);
		}
	}

	public int executeUpdateDelete() throws Exception {
		if (null == statement) {
			Logger.logError("CursorWrapper", "error for null SQLiteStatement");
			throw new Exception("error for null SQLiteStatement");
		}
		try {
			// Returns the number of rows changed, e.g. 0 when the WHERE clause matched nothing.
			return statement.executeUpdateDelete();
		} catch (Throwable tx) {
			Logger.logThrowable("CursorWrapper", tx);
			throw new Exception(tx);
		}
	}
}
