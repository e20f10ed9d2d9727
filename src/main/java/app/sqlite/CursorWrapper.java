/*
 * Wraps an Android Cursor so that each read either returns the cursor's own value or fails with a
 * checked Exception after logging through Logger. Each accessor first checks for a missing cursor
 * and throws, then forwards the call and converts any Throwable into an Exception carrying it as
 * the cause. Callers step rows with moveToNext before reading columns and call close when done.
 * Close is the one method that logs and returns instead of throwing.
 */
package app.sqlite;

import android.database.Cursor;

import java.io.Closeable;

import app.prefs.Logger;

public final class CursorWrapper implements Closeable {
	/**
	 * May be null; in that case every accessor throws and close only logs.
	 */
	protected Cursor cursor;

	/**
	 * Takes the cursor as given; passing null yields a wrapper that behaves like EMPTY.
	 */
	public CursorWrapper(final Cursor cursor) {
		this.cursor = cursor;
	}

	/**
	 * Shared instance with no cursor, usable as a placeholder result; all reads on it throw, and
	 * closing it only logs an error.
	 */
	public static final CursorWrapper EMPTY = new CursorWrapper(null);

	public int getColumnCount() throws Exception {
		if (null == cursor) {
			Logger.logError("CursorWrapper", "error for null cursor");
			throw new Exception("error for null cursor");
		}
		try {
			return cursor.getColumnCount();
		} catch (Throwable tx) {
			// Catching Throwable means even runtime errors, such as a bad column index, reach
			// callers as a checked Exception with the original as its cause.
			Logger.logThrowable("CursorWrapper", tx);
			throw new Exception(tx);
		}
	}

	public String getColumnName(final int columnIndex) throws Exception {
		if (null == cursor) {
			Logger.logError("CursorWrapper", "error for null cursor");
			throw new Exception("error for null cursor");
		}
		try {
			// Column indexes here are 0-based, unlike the 1-based bind positions of
			// SQLiteStatementWrapper.
			return cursor.getColumnName(columnIndex);
		} catch (Throwable tx) {
			Logger.logThrowable("CursorWrapper", tx);
			throw new Exception(tx);
		}
	}

	public double getDouble(final int columnIndex) throws Exception {
		if (null == cursor) {
			Logger.logError("CursorWrapper", "error for null cursor");
			throw new Exception("error for null cursor");
		}
		try {
			return cursor.getDouble(columnIndex);
		} catch (Throwable tx) {
			Logger.logThrowable("CursorWrapper", tx);
			throw new Exception(tx);
		}
	}

	@Override
	public void close() {
		// Closing without a cursor is a no-op after logging, so a wrapper built from null or EMPTY
		// can be closed without a try block.
		if (null == cursor) {
			Logger.logError("CursorWrapper", "error for null cursor");
			return;
		}
		try {
			cursor.close();
		} catch (Throwable tx) {
			// Failures while closing are logged and swallowed, so close never throws.
			Logger.logThrowable("CursorWrapper", tx);
		}
	}

	public int getInt(final int columnIndex) throws Exception {
		if (null == cursor) {
			Logger.logError("CursorWrapper", "error for null cursor");
			throw new Exception("error for null cursor");
		}
		try {
			return cursor.getInt(columnIndex);
		} catch (Throwable tx) {
			Logger.logThrowable("CursorWrapper", tx);
			throw new Exception(tx);
		}
	}

	public long getLong(final int columnIndex) throws Exception {
		if (null == cursor) {
			Logger.logError("CursorWrapper", "error for null cursor");
			throw new Exception("error for null cursor");
		}
		try {
			return cursor.getLong(columnIndex);
		} catch (Throwable tx) {
			Logger.logThrowable("CursorWrapper", tx);
			throw new Exception(tx);
		}
	}

	public String getString(final int columnIndex) throws Exception {
		if (null == cursor) {
			Logger.logError("CursorWrapper", "error for null cursor");
			throw new Exception("error for null cursor");
		}
		try {
			return cursor.getString(columnIndex);
		} catch (Throwable tx) {
			Logger.logThrowable("CursorWrapper", tx);
			throw new Exception(tx);
		}
	}

	public int getType(final int columnIndex) throws Exception {
		if (null == cursor) {
			Logger.logError("CursorWrapper", "error for null cursor");
			throw new Exception("error for null cursor");
		}
		try {
			// Returns one of the Cursor FIELD_TYPE_ constants for the column in the current row.
			return cursor.getType(columnIndex);
		} catch (Throwable tx) {
			Logger.logThrowable("CursorWrapper", tx);
			throw new Exception(tx);
		}
	}

	public boolean isNull(final int columnIndex) throws Exception {
		if (null == cursor) {
			Logger.logError("CursorWrapper", "error for null cursor");
			throw new Exception("error for null cursor");
		}
		try {
			// Checking this before a numeric getter tells a stored NULL apart from a stored
			// number.
			return cursor.isNull(columnIndex);
		} catch (Throwable tx) {
			Logger.logThrowable("CursorWrapper", tx);
			throw new Exception(tx);
		}
	}

	public boolean moveToNext() throws Exception {
		if (null == cursor) {
			Logger.logError("CursorWrapper", "error for null cursor");
			throw new Exception("error for null cursor");
		}
		try {
			// A fresh query cursor sits before the first row, so the first call moves to row 0;
			// for a one-row result this returns true, then false.
			return cursor.moveToNext();
		} catch (Throwable tx) {
			Logger.logThrowable("CursorWrapper", tx);
			throw new Exception(tx);
		}
	}
}
