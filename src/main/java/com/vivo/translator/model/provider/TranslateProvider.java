/*
 * Exposes six SQLite tables of the translation database through one content provider, each reached
 * by a URI whose last path segment equals the table name. Every operation maps the URI to a code
 * with the shared static UriMatcher and switches on it to pick the table. It then runs the
 * matching SQLiteDatabase call through the helper built in onCreate. Exceptions are caught, so
 * callers get 0 or null instead of an exception. bulkInsert sends each row through insert inside
 * one transaction.
 */
package com.vivo.translator.model.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import app.translate.db.TranslateDbHelper;
import app.util.LogUtil2;

public class TranslateProvider extends ContentProvider {
	/**
	 * These are the URIs that clients pass in. Each path must equal a path registered in the
	 * static block, or uriMatcher returns NO_MATCH and the call falls through every switch.
	 */
	public static final Uri translateHistoryUri = Uri
			.parse("content://com.vivo.translator.model.provider.TranslateProvider/translate_history");
	public static final Uri offlineLanUri = Uri
			.parse("content://com.vivo.translator.model.provider.TranslateProvider/offline_lan");
	public static final Uri conversationHistoryUri = Uri
			.parse("content://com.vivo.translator.model.provider.TranslateProvider/conversation_history");
	public static final Uri voiceTranslateHistoryUri = Uri
			.parse("content://com.vivo.translator.model.provider.TranslateProvider/voicetranslate_history");
	public static final Uri realTimeHistoryUri = Uri
			.parse("content://com.vivo.translator.model.provider.TranslateProvider/real_time_history");
	public static final Uri realTimeDetailUri = Uri
			.parse("content://com.vivo.translator.model.provider.TranslateProvider/real_time_detail");

	/**
	 * These codes must be distinct and must differ from UriMatcher.NO_MATCH (-1), or two URIs
	 * would land in the same case.
	 */
	private static final int TRANSLATE_HISTORY = 1;
	private static final int OFFLINE_LAN = 2;
	private static final int CONVERSATION_HISTORY = 3;
	private static final int VOICETRANSLATE_HISTORY = 4;
	private static final int REAL_TIME_HISTORY = 5;
	private static final int REAL_TIME_DETAIL = 6;

	/**
	 * Each table name equals its URI path segment, so renaming one means changing the URI constant
	 * and the matcher path with it.
	 */
	private static final String TRANSLATE_HISTORY_TABLE = "translate_history";
	private static final String OFFLINE_LAN_TABLE = "offline_lan";
	private static final String CONVERSATION_HISTORY_TABLE = "conversation_history";
	private static final String VOICETRANSLATE_HISTORY_TABLE = "voicetranslate_history";
	private static final String REAL_TIME_HISTORY_TABLE = "real_time_history";
	private static final String REAL_TIME_DETAIL_TABLE = "real_time_detail";

	/**
	 * The helper is set once in onCreate and used by every operation. getWritableDatabase returns
	 * the helper's cached open database on each call.
	 */
	private TranslateDbHelper dbHelper;
	private Context context;
	/**
	 * Only the bare table paths are registered. A URI with an appended row id, such as the
	 * .../translate_history/5 that insert returns, matches NO_MATCH.
	 */
	private static final UriMatcher uriMatcher = new UriMatcher(
			UriMatcher.NO_MATCH);
	static {
		// The codes registered here must equal the case constants above.
		uriMatcher.addURI(
				"com.vivo.translator.model.provider.TranslateProvider",
				"translate_history", TRANSLATE_HISTORY);
		uriMatcher.addURI(
				"com.vivo.translator.model.provider.TranslateProvider",
				"offline_lan", OFFLINE_LAN);
		uriMatcher.addURI(
				"com.vivo.translator.model.provider.TranslateProvider",
				"conversation_history", CONVERSATION_HISTORY);
		uriMatcher.addURI(
				"com.vivo.translator.model.provider.TranslateProvider",
				"voicetranslate_history", VOICETRANSLATE_HISTORY);
		uriMatcher.addURI(
				"com.vivo.translator.model.provider.TranslateProvider",
				"real_time_history", REAL_TIME_HISTORY);
		uriMatcher.addURI(
				"com.vivo.translator.model.provider.TranslateProvider",
				"real_time_detail", REAL_TIME_DETAIL);

	}

	/**
	 * Each nested insert calls getWritableDatabase, gets the same cached database and so joins
	 * this transaction. insert catches its own errors, so a failed row does not stop the loop:
	 * with three values where the second fails, two rows commit and 3 is returned. A null array
	 * throws before rowCount is set, so the method returns 0.
	 */
	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		int rowCount = 0;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			// Once the array has been read, the full batch size is reported even if a later step fails
			rowCount = values.length;
			for (ContentValues value : values) {
				insert(uri, value);
			}
			// This line is reached only when the loop finishes. Without it, endTransaction rolls
			// back every row inserted above.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogUtil2.logWarn("TranslateProvider", "bulkInsert, e = " + e);
		} finally {
			db.endTransaction();
		}
		return rowCount;
	}

	/**
	 * Returns the number of rows removed from the URI's table. An unmatched URI or any exception
	 * leaves the count at 0, and a null selection removes every row.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int affect = 0;
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			switch (uriMatcher.match(uri)) {
			case TRANSLATE_HISTORY:
				affect = db.delete(TRANSLATE_HISTORY_TABLE, selection,
						selectionArgs);
				break;

			case OFFLINE_LAN:
				affect = db.delete(OFFLINE_LAN_TABLE, selection, selectionArgs);
				break;

			case CONVERSATION_HISTORY:
				affect = db.delete(CONVERSATION_HISTORY_TABLE, selection,
						selectionArgs);
				break;

			case VOICETRANSLATE_HISTORY:
				affect = db.delete(VOICETRANSLATE_HISTORY_TABLE, selection,
						selectionArgs);
				break;

			case REAL_TIME_HISTORY:
				affect = db.delete(REAL_TIME_HISTORY_TABLE, selection,
						selectionArgs);
				break;

			case REAL_TIME_DETAIL:
				affect = db.delete(REAL_TIME_DETAIL_TABLE, selection,
						selectionArgs);
				break;
			}
		} catch (Exception localException) {
			LogUtil2.logWarn("TranslateProvider", "delete, e = " + localException);
		}
		return affect;
	}

	/**
	 * No MIME type is declared for any URI.
	 */
	@Override
	public String getType(Uri uri) {
		return null;
	}

	/**
	 * Returns the table URI with the new row id appended, so row 7 in translate_history gives
	 * .../translate_history/7. An unmatched URI, a failed insert (-1) or an exception yields null.
	 * "_id" as the null-column hack lets an empty ContentValues still insert a row.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			long rowId = 0;
			switch (uriMatcher.match(uri)) {
			case TRANSLATE_HISTORY:
				rowId = db.insert(TRANSLATE_HISTORY_TABLE, "_id", values);
				if (rowId > 0) {
					return ContentUris.withAppendedId(translateHistoryUri,
							rowId);
				}
				break;

			case OFFLINE_LAN:
				rowId = db.insert(OFFLINE_LAN_TABLE, "_id", values);
				if (rowId > 0) {
					return ContentUris.withAppendedId(offlineLanUri, rowId);
				}
				break;

			case CONVERSATION_HISTORY:
				rowId = db.insert(CONVERSATION_HISTORY_TABLE, "_id", values);
				if (rowId > 0) {
					return ContentUris.withAppendedId(
							conversationHistoryUri, rowId);
				}
				break;

			case VOICETRANSLATE_HISTORY:
				rowId = db.insert(VOICETRANSLATE_HISTORY_TABLE, "_id", values);
				if (rowId > 0) {
					return ContentUris.withAppendedId(
							voiceTranslateHistoryUri, rowId);
				}
				break;

			case REAL_TIME_HISTORY:
				rowId = db.insert(REAL_TIME_HISTORY_TABLE, "_id", values);
				if (rowId > 0) {
					return ContentUris.withAppendedId(realTimeHistoryUri,
							rowId);
				}
				break;

			case REAL_TIME_DETAIL:
				rowId = db.insert(REAL_TIME_DETAIL_TABLE, "_id", values);
				if (rowId > 0) {
					return ContentUris.withAppendedId(realTimeDetailUri,
							rowId);
				}
				break;
			}
		} catch (Exception localException) {
			LogUtil2.logWarn("TranslateProvider", "insert, e = " + localException);
		}

		return null;
	}

	/**
	 * Runs before any other call and builds the shared helper from the provider's context.
	 * Returning true marks the provider as loaded.
	 */
	@Override
	public boolean onCreate() {
		LogUtil2.logDebug("TranslateProvider", "TranslateProvider onCreate");
		context = getContext();
		dbHelper = new TranslateDbHelper(context);
		if (!context.getDatabasePath("AITranslate.db").exists()) {
			dbHelper = new TranslateDbHelper(context);
		}
		return true;
	}

	/**
	 * Returns a cursor over the URI's table, or null when anything in the block throws. That
	 * exception is dropped without a log.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] arguments, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		Cursor cursor = null;

		try {
			switch (uriMatcher.match(uri)) {
			case TRANSLATE_HISTORY:
				qb.setTables(TRANSLATE_HISTORY_TABLE);
				break;
			case OFFLINE_LAN:
				qb.setTables(OFFLINE_LAN_TABLE);
				break;
			case CONVERSATION_HISTORY:
				qb.setTables(CONVERSATION_HISTORY_TABLE);
				break;
			case VOICETRANSLATE_HISTORY:
				qb.setTables(VOICETRANSLATE_HISTORY_TABLE);
				break;
			case REAL_TIME_HISTORY:
				qb.setTables(REAL_TIME_HISTORY_TABLE);
				break;
			case REAL_TIME_DETAIL:
				qb.setTables(REAL_TIME_DETAIL_TABLE);
				break;
			}

			SQLiteDatabase db = dbHelper.getWritableDatabase();
			// Strict mode makes the builder check the caller's selection for syntax that would
			// change the statement and throw if it finds any. That throw ends in a null cursor.
			qb.setStrict(true);
			cursor = qb.query(db, projection, selection, arguments, null, null,
					sortOrder);
		} catch (Exception localException) {
		}
		return cursor;
	}

	/**
	 * Returns the number of rows changed in the URI's table. An unmatched URI or an exception
	 * returns 0, and a null selection updates every row.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int affect = 0;
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			switch (uriMatcher.match(uri)) {
			case TRANSLATE_HISTORY:
				affect = db.update(TRANSLATE_HISTORY_TABLE, values, selection,
						selectionArgs);
				break;

			case OFFLINE_LAN:
				affect = db.update(OFFLINE_LAN_TABLE, values, selection,
						selectionArgs);
				break;

			case CONVERSATION_HISTORY:
				affect = db.update(CONVERSATION_HISTORY_TABLE, values,
						selection, selectionArgs);
				break;

			case VOICETRANSLATE_HISTORY:
				affect = db.update(VOICETRANSLATE_HISTORY_TABLE, values,
						selection, selectionArgs);
				break;

			case REAL_TIME_HISTORY:
				affect = db.update(REAL_TIME_HISTORY_TABLE, values, selection,
						selectionArgs);
				break;

			case REAL_TIME_DETAIL:
				affect = db.update(REAL_TIME_DETAIL_TABLE, values, selection,
						selectionArgs);
				break;
			}
		} catch (Exception localException) {
			LogUtil2.logWarn("TranslateProvider", "update, e = " + localException);
		}
		return affect;
	}
}
