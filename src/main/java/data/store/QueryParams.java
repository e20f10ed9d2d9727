/*
 * A plain holder for one query's arguments, filled by queryAsync and read by QueryTask.
 */
package data.store;

import android.content.Context;
import android.net.Uri;

public class QueryParams {
    public Uri uri;
    public String[] projection;
    public String selection;
    public String[] selectionArgs;
    public String sortOrder;
    public Context context;
}
