// Stands in for the AI brief service's provider (authority com.vivo.aibrief.aibriefprovider, in the app that holds
// the brief service): "filetypes" lists the MIME types that the brief stand-in VASAIService names (plain text), and
// "whitelist" the packages whose top-priority requests keep that priority (none here). Not declared in the app's
// manifest (it belongs to another app); a host registers it where that app would be.
package com.vivo.vasf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

public class BriefInfoProvider extends ContentProvider {
    public static final String AUTHORITY = "com.vivo.aibrief.aibriefprovider";

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = uri.getLastPathSegment();
        if ("filetypes".equals(table)) {
            MatrixCursor types = new MatrixCursor(new String[]{"mime"});
            types.addRow(new Object[]{VASAIService.TEXT_TYPE});
            return types;
        }
        if ("whitelist".equals(table)) {
            return new MatrixCursor(new String[]{"whitelist"});
        }
        return null;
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
