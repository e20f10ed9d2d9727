// Stands in for the account app's data providers (authorities com.evmerel.account.accountinfo and
// com.evmerel.account.accounts.extras; that app is outside this one). Sign-in is not rebuilt: the
// device is signed out, so every table answers with its key/value columns and no rows, and
// nothing can be written.
package com.evmerel.account.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

public class SignedOutAccountProvider extends ContentProvider {
    public static final String AUTHORITY_ACCOUNT_INFO = "com.evmerel.account.accountinfo";
    public static final String AUTHORITY_EXTRAS = "com.evmerel.account.accounts.extras";

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return new MatrixCursor(new String[]{"key", "value"});
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
