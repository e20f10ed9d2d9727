/*
 * Wraps Android ContentResolver count, insert, query, update and delete calls for a generic row
 * type, and subclasses supply readRow to turn each cursor row into an object. The synchronous
 * methods catch exceptions and return 0 or null instead of throwing, so a zero or null result can
 * mean either "nothing matched" or "the call failed". Each async variant packs its arguments into
 * a params object and starts an AsyncTask on the shared executor. The task's doInBackground calls
 * the matching synchronous method, and its onPostExecute reports to a DataManager callback, where
 * a count above zero counts as success.
 */
package data.store;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;

import app.translator.util.TaskExecutor;
import app.util.FileUtils2;
import app.util.LogUtil2;

public abstract class BaseModel<T> implements RowReader<T> {

    private static String TAG = "AbsModel";
    /**
     * Static and filled once at class load from TaskExecutor, so every task started by any
     * subclass or instance runs on this one executor.
     */
    public static final Executor EXECUTOR;

    static {
        EXECUTOR =  TaskExecutor.getInstance().getExecutor();
    }

    /**
     * 查询数量
     */
    private int countRows(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Gets the count by running the query and reading getCount on the returned cursor. A null
        // context, a null resolver, a null cursor or any exception all give 0.
        Cursor cursor = null;
        if (context == null) {
            FileUtils2.closeQuietly(cursor);
            return 0;
        }
        try {
            ContentResolver resolver = context.getContentResolver();
            if (resolver == null) {
                return 0;
            }
            cursor = resolver.query(uri, projection, selection, selectionArgs, sortOrder);
            if (cursor != null) {
                int count = cursor.getCount();
                LogUtil2.logDebug(TAG , "the repeat count is count: " + count);
                return count;
            } else {
                return 0;
            }
        } catch (Exception e) {
            LogUtil2.logException(TAG, "findCount error!", e);
        } finally {
            // Runs on every exit from the try, including the early returns inside it, so the
            // cursor is closed whenever one was opened.
            FileUtils2.closeQuietly(cursor);
        }
        return 0;
    }

    /**
     * 修改
     */
    private int updateRows(Context context, Uri uri, ContentValues values, String where, String[] selection) {

        // uri and values are dereferenced here, before the try, so a null uri or null values
        // throws NullPointerException to the caller instead of returning 0.
        LogUtil2.logDebug(TAG, "update uri = " + uri.toString()
                + " where = " + where + " selectionArgs = " + Arrays.toString(selection)
                + " values = " + values.toString());

        int count = 0;
        try {
            if (context == null) {
                LogUtil2.logError(TAG, "update error,context == null");
                return 0;
            }
            ContentResolver resolver = context.getContentResolver();
            if (resolver == null) {
                LogUtil2.logError(TAG, "update error,resolver == null");
                return 0;
            }
            count = resolver.update(uri, values, where, selection);
            // Observers of the uri are notified after every update that did not throw, even when
            // count is 0.
            context.getContentResolver().notifyChange(uri, null);
            LogUtil2.logDebug(TAG, "update count = " + count);
            return count;
        } catch (Exception e) {
            LogUtil2.logException(TAG, "update error!", e);
        }
        return 0;
    }

    /**
     * 批量添加
     */
    public int insertRows(Context context, Uri uri, ContentValues[] values) {
        // Returns the row count from bulkInsert. It returns 0 on a null context, a null resolver,
        // or an exception thrown before bulkInsert returns.
        int results = 0;
        if (context == null) {
            return 0;
        }
        try {
            ContentResolver resolver = context.getContentResolver();
            if (resolver == null) {
                return 0;
            }
            results = resolver.bulkInsert(uri, values);
            // If notifyChange throws, results already holds the bulkInsert count, so the catch
            // path still returns that count.
            context.getContentResolver().notifyChange(uri, null);
            return results;
        } catch (Exception  e) {
            LogUtil2.logException(TAG, "add error!", e);
        }

        return results;
    }

    /**
     * 批量添加 异步
     */
    public void insertAsync(Context context, Uri uri, ContentValues[] values,  DataManager.InsertCallback callback) {
        //noinspection deprecation
        InsertParams insertParams = new InsertParams();
        // The same params object is given to the task constructor and passed to executeOnExecutor.
        // The task reads its own field and ignores the varargs.
        insertParams.context = context;
        insertParams.uri = uri;
        insertParams.values = values;
        new InsertTask(insertParams, callback).executeOnExecutor(EXECUTOR, insertParams);
    }

    /**
     * 删除
     */
    public int deleteRows(Context context, Uri uri, String selection, String[] selectionArgs) {
        // Returns the number of rows deleted, or 0 on a null context, a null resolver or an
        // exception. Only the exception message is logged.
        int  results = 0;
        if (context == null) {
            return results;
        }
        try {
            ContentResolver resolver = context.getContentResolver();
            if (resolver == null) {
                return results;
            }
            results =  resolver.delete(uri, selection, selectionArgs);
            return results;
        } catch (Exception e) {
            LogUtil2.logError(TAG, e.getMessage());
        }

        return results;
    }

    /**
     * 删除 异步
     */
    public void deleteAsync(Context context, Uri uri, String selection, String[] selectionArgs,
                            DataManager.DeleteCallback callback) {
        //noinspection deprecation
        mDeleteParams = new DeleteParams();
        // Each call replaces mDeleteParams and mDeleteTask. A task that is already running keeps
        // its own reference to the params it was built with.
        mDeleteParams.context = context;
        mDeleteParams.uri = uri;
        mDeleteParams.selection = selection;
        mDeleteParams.selectionArgs = selectionArgs;
        mDeleteTask = new DeleteTask(mDeleteParams, callback);
        mDeleteTask.executeOnExecutor(EXECUTOR, mDeleteParams);
    }
    /**
     * 查询
     * @param projection (field/operation)
     * @param selection (condition)
     */
    public List<T> queryRows(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Returns null, not an empty list, when the context or resolver is null, when the query
        // yields no rows, or when anything throws. Otherwise it returns the non-null objects
        // readRow produced.
        List<T> datas = null;
        Cursor cursor = null;
        if(context == null){
            FileUtils2.closeQuietly(cursor);
            return datas;
        }

        try {
            ContentResolver resolver = context.getContentResolver();
            if (resolver == null) {
                return datas;
            }
            cursor = resolver.query(uri, projection, selection, selectionArgs, sortOrder);
            if (cursor != null) {
                // moveToFirst is false for an empty cursor, so datas stays null in that case.
                if (!cursor.isClosed() && cursor.moveToFirst()) {
                    datas = new ArrayList<>();
                    do {
                        T data = readRow(context, cursor);
                        // Rows for which readRow returns null are dropped, so the list can be
                        // shorter than the cursor.
                        if (data != null) {
                            datas.add(data);
                        }
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            LogUtil2.logException(TAG, "find error!", e);
            // Any rows already read are discarded. For example, if readRow throws on row 3 of 5,
            // the caller gets null, not two items.
            datas = null;
        } finally {
            FileUtils2.closeQuietly(cursor);
        }
        return datas;
    }

    /**
     * 查询 异步
     */
    public void queryAsync(Context context, Uri uri, String[] projection , String selection, String[] selectionArgs, String sortOrder, DataManager.LoadCallback callback) {
        //noinspection deprecation
        QueryParams queryParams = new QueryParams();
        queryParams.context = context;
        queryParams.projection = projection;
        queryParams.selection = selection;
        queryParams.selectionArgs = selectionArgs;
        queryParams.sortOrder = sortOrder;
        queryParams.uri = uri;
        new QueryTask(queryParams, callback).executeOnExecutor(EXECUTOR, queryParams);
    }

    /**
     * Public entry to countRows. It runs on the caller's thread and returns the count directly
     * rather than through a callback.
     */
    public int countRowsPublic(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return countRows(context, uri, projection, selection, selectionArgs, sortOrder);
    }

    /**
     * 修改 异步
     */
    public void updateAsync(Context context, Uri uri, ContentValues values,
                            String where, String[] selectionArgs, DataManager.UpdateCallback callback) {
        //noinspection deprecation
        LogUtil2.logDebug(TAG, "update uri = " + uri
                + ", where = " + where + ", values = " + values);
        UpdateParams updateParams = new UpdateParams();
        updateParams.context = context;
        updateParams.uri = uri;
        updateParams.selection = where;
        updateParams.selectionArgs = selectionArgs;
        updateParams.values = values;

        // Logging happens before the task starts; updateRows logs the call again on the background
        // thread.
        new UpdateTask(updateParams, callback).executeOnExecutor(EXECUTOR, updateParams);
    }

    /**
     * A non-static inner class, so each task holds its BaseModel in order to call updateRows. The
     * lint suppression silences the leak warning that this reference raises.
     */
    @SuppressLint("StaticFieldLeak")
    private class UpdateTask extends AsyncTask<UpdateParams, Void, Integer> {

        private DataManager.UpdateCallback callback;
        private UpdateParams updateInfo;

        public UpdateTask(UpdateParams updateParams, DataManager.UpdateCallback callback) {
            this.callback = callback;
            this.updateInfo = updateParams;
        }

        @Override
        protected Integer doInBackground(UpdateParams... params) {
            Integer res = 0;
            if (updateInfo != null) {
                res = updateRows(updateInfo.context, updateInfo.uri, updateInfo.values,
                        updateInfo.selection, updateInfo.selectionArgs);
            } else {
                LogUtil2.logDebug(TAG, "updateInfo is null");
            }

            return res;
        }

        @Override
        protected void onPostExecute(Integer res) {
            super.onPostExecute(res);
            if (callback != null) {
                LogUtil2.logDebug(TAG, "onPostExecute: " + res);
                // Only a positive count is reported as success. Zero rows changed and a caught
                // failure both reach onDataUpdateFail, always with code 0.
                if (res > 0) {
                    callback.onDataUpdated(res);
                } else {
                    LogUtil2.logError(TAG, "onPostExecute fail: " + res);
                    callback.onDataUpdateFail(0);
                }
            }
        }

    }

    /**
     * Inner task that runs insertRows off the main thread and reports the inserted count on it.
     */
    @SuppressLint("StaticFieldLeak")
    public class InsertTask extends AsyncTask<InsertParams, Void, Integer> {
        private InsertParams params;
        private DataManager.InsertCallback callback;

        public InsertTask(InsertParams params, DataManager.InsertCallback callback) {
            this.params = params;
            this.callback = callback;
        }

        @Override
        protected Integer doInBackground(InsertParams... params) {
            Integer results = 0;
            if (this.params != null) {
                results = insertRows(this.params.context, this.params.uri, this.params.values);
            }
            return results;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if (callback != null) {
                // The Integer count is passed as the data. For example, a bulk insert that stores
                // three rows calls onDataAdded(3).
                if (result > 0) {
                    callback.onDataAdded(result);
                } else {
                    callback.onDataAddFail();
                }
            }

        }
    }

    /**
     * Hold the most recent delete request and its task; each deleteAsync call replaces both.
     */
    private BaseModel<T>.DeleteParams mDeleteParams;
    private BaseModel<T>.DeleteTask mDeleteTask;

    /**
     * Inner task that runs queryRows off the main thread and passes the resulting list to the load
     * callback.
     */
    @SuppressLint("StaticFieldLeak")
    public class QueryTask extends AsyncTask<QueryParams, Integer, List<T>> {
        private DataManager.LoadCallback callback;
        private List<T> mDatas;
        private QueryParams queryParams;

        public QueryTask(QueryParams queryParams, DataManager.LoadCallback callback) {
            this.callback = callback;
            this.queryParams = queryParams;
        }

        @Override
        protected List<T> doInBackground(QueryParams... params) {
            if (mDatas == null) {
                mDatas = new ArrayList<>();
            }
            if (queryParams != null) {
                // The empty list created above is replaced by queryRows' result, so mDatas becomes
                // null when the query fails or finds no rows.
                mDatas = queryRows(queryParams.context, queryParams.uri, queryParams.projection,
                        queryParams.selection, queryParams.selectionArgs, queryParams.sortOrder);
            }
            return mDatas;
        }

        @Override
        protected void onPostExecute(List<T> list) {
            super.onPostExecute(list);
            if (callback != null) {
                LogUtil2.logInfo(TAG, "onPostExecute");
                // mDatas is the same object doInBackground returned, so the callback receives
                // either a non-empty list or null.
                callback.onDataLoaded(mDatas);
            }

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            if (callback != null) {
                LogUtil2.logInfo(TAG, "onPostExecute");
                // Only the first progress value is forwarded to the callback.
                callback.onProgressUpdate(values[0]);
            }
        }
    }

    /**
     * Inner task that runs deleteRows off the main thread; a positive count goes to onDataDeleted,
     * anything else to onDataDeleteFail.
     */
    @SuppressLint("StaticFieldLeak")
    public class DeleteTask extends AsyncTask<DeleteParams, Void, Integer> {

        private DataManager.DeleteCallback callback;
        private BaseModel<T>.DeleteParams params;

        public DeleteTask(BaseModel<T>.DeleteParams params, DataManager.DeleteCallback callback) {
            this.params = params;
            this.callback = callback;
        }

        @Override
        protected Integer doInBackground(DeleteParams... params) {
            int count = 0;
            if (this.params != null) {
                count = deleteRows(this.params.context, this.params.uri, this.params.selection, this.params.selectionArgs);
            }
            return count;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if (callback != null) {
                if (result > 0) {
                    callback.onDataDeleted(result);
                } else {
                    callback.onDataDeleteFail();
                }
            }
        }
    }

    /**
     * The params classes are inner classes, so they can only be created through a BaseModel
     * instance. Their public fields are set directly by the async methods.
     */
    public class UpdateParams {
        public ContentValues values;
        public String selection;
        public Context context;
        public Uri uri;
        public String[] selectionArgs;
    }
    public class DeleteParams {
        public Context context;
        public Uri uri;
        public String selection;
        public String[] selectionArgs;
    }

    public class InsertParams {
        public Context context;
        public Uri uri;
        public ContentValues[] values;
    }

}
