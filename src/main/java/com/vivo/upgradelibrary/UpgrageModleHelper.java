/*
 * A lazily created singleton holds the module's state. One single-thread executor runs both
 * queries and downloads, so they run one at a time in the order started, and a main-thread handler
 * carries each query answer back. doStopQuery and doQueryProgress share the generation counter,
 * which decides whether an answer still counts. A finished download publishes its file through
 * lastDownload for getLastDownload to read.
 */
package com.vivo.upgradelibrary;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.vivo.upgradelibrary.common.bean.Identifier;
import com.vivo.upgradelibrary.common.interfaces.OnExitApplicationCallback;
import com.vivo.upgradelibrary.common.interfaces.OnUpgradeQueryListener;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Entry of the upgrade module. initialize once, set the builder, then doQueryProgress asks the
 * update server (the builder's server address) whether a version newer than the installed one
 * exists, off the main thread, and answers the listener on the main thread. A failed query (no
 * server address, no server reached, an error answer) is answered with null; a stopped query is
 * not answered.
 * doDownloadProgress fetches the package the answer names into the app's cache.
 */
public class UpgrageModleHelper {
    private static final String TAG = "UpgrageModleHelper";
    /**
     * Used as both the connect and the read timeout on every query and download connection: ten
     * seconds to connect, then up to ten seconds of silence per read.
     */
    private static final int TIMEOUT_MS = 10000;
    /**
     * Volatile so the double-checked locking in getInstance never hands out a reference to a
     * half-built helper.
     */
    private static volatile UpgrageModleHelper instance;

    private final UpgradeModleBuilder.Builder builder = new UpgradeModleBuilder.Builder();
    /**
     * One worker thread serves queries and downloads alike, so a download requested while a query
     * is on the wire starts only after that query ends.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Application context set by initialize. While it is null, query answers null and
     * doDownloadProgress returns at once.
     */
    private Context context;
    private Identifier identifier;
    /** Raised by doStopQuery: answers of queries started before are dropped. */
    private volatile int generation;
    /**
     * Written on the worker thread after a download completes and read by getLastDownload on any
     * thread, hence volatile.
     */
    private volatile File lastDownload;
    private OnActivityMultiWindowChangedCallback multiWindowCallback;
    private ToastListener toastListener;

    /** Told when an upgrade activity enters or leaves multi-window mode. */
    public interface OnActivityMultiWindowChangedCallback {
        void onActivityMultiWindowChanged(android.app.Activity activity, boolean isInMultiWindowMode);
    }

    /** May veto a toast of the upgrade module by its string resource name (false: not shown). */
    public interface ToastListener {
        boolean onShowToast(String resName);
    }

    /** The context given to initialize, null before. */
    public static Context getContext() {
        return getInstance().context;
    }

    public OnActivityMultiWindowChangedCallback getOnActivityMultiWindowChangedCallback() {
        return multiWindowCallback;
    }

    public void setOnActivityMultiWindowChangedCallback(OnActivityMultiWindowChangedCallback callback) {
        this.multiWindowCallback = callback;
    }

    public ToastListener getmToastListener() {
        return toastListener;
    }

    public void setToastListener(ToastListener listener) {
        this.toastListener = listener;
    }

    public static UpgrageModleHelper getInstance() {
        if (instance == null) {
            // The second check under the lock stops two threads that both saw null from each
            // creating a helper.
            synchronized (UpgrageModleHelper.class) {
                if (instance == null) {
                    instance = new UpgrageModleHelper();
                }
            }
        }
        return instance;
    }

    private UpgrageModleHelper() {
    }

    public void initialize(Context context, Identifier identifier) {
        // Only the application context is kept, so this process-long singleton never holds on to
        // an activity that was passed in.
        this.context = context == null ? null : context.getApplicationContext();
        this.identifier = identifier;
    }

    public UpgradeModleBuilder.Builder getBuilder() {
        return builder;
    }

    public void doStopQuery() {
        // Calls already on the wire still run to the end. Only their main-thread delivery is
        // skipped, because their saved generation no longer matches.
        generation++;
    }

    public void doQueryProgress(final UpgradeConfigure configure, final OnUpgradeQueryListener listener,
                                final OnExitApplicationCallback exitCallback) {
        // Captured before queuing. If generation is 3 here and doStopQuery raises it to 4 before
        // the answer posts, then 3 != 4 and the listener is never called.
        final int started = generation;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Blocking network work runs on the worker thread. A failed query yields null,
                // which is still posted and delivered.
                final AppUpdateInfo info = query(configure);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (started != generation) {
                            Log.i(TAG, "query stopped");
                            return;
                        }
                        if (listener != null) {
                            listener.onUpgradeQueryResult(info);
                        }
                    }
                });
            }
        });
    }

    private AppUpdateInfo query(UpgradeConfigure configure) {
        String server = builder.getServerUrl();
        // The empty check also covers the builder's fallback, which gives an empty string when no
        // address was set and the property is unset.
        if (context == null || server == null || server.isEmpty()) {
            Log.w(TAG, "not initialized or no update server");
            return null;
        }
        HttpURLConnection connection = null;
        try {
            PackageInfo pkg = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            Uri.Builder uri = Uri.parse(server).buildUpon()
                    .appendQueryParameter("pkg", context.getPackageName())
                    .appendQueryParameter("vercode", String.valueOf(pkg.versionCode))
                    .appendQueryParameter("vername", String.valueOf(pkg.versionName))
                    .appendQueryParameter("flags", String.valueOf(configure == null ? 0 : configure.getFlags()));
            String vaid = identifier == null ? null : identifier.getVaid();
            if (vaid != null) {
                uri.appendQueryParameter("vaid", vaid);
            }
            // openConnection does not contact the server; the default GET request goes out at
            // getResponseCode.
            connection = (HttpURLConnection) new URL(uri.build().toString()).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // Only status 200 counts: any other status, even another 2xx, ends in null.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.w(TAG, "query answered " + connection.getResponseCode());
                return null;
            }
            // The whole body is read before parsing. A body that is not a JSON object makes
            // JSONObject throw, which is caught below.
            String body = new String(readAll(connection.getInputStream()), "UTF-8");
            return AppUpdateInfo.fromJson(new JSONObject(body));
        } catch (Exception e) {
            Log.w(TAG, "query failed", e);
            return null;
        } finally {
            // Runs on success, on an error status and on an exception alike, so every opened
            // connection gets disconnected.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Copies in 8 KB chunks until read returns -1, and closes the stream even when a read throws.
     */
    private static byte[] readAll(InputStream in) throws java.io.IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    public void doDownloadProgress(AppUpdateInfo info) {
        doDownloadProgress(info, null);
    }

    /**
     * Downloads the package of an answer that needs an update into cache/upgrade/; nothing happens
     * for other answers.
     */
    public void doDownloadProgress(final AppUpdateInfo info, final OnExitApplicationCallback exitCallback) {
        // Also returns quietly, without logging, when initialize has not yet given a context.
        if (info == null || !info.needUpdate || info.url == null || context == null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    File dir = new File(context.getCacheDir(), "upgrade");
                    // If the folder neither exists nor can be made, the download is dropped
                    // without a log.
                    if (!dir.isDirectory() && !dir.mkdirs()) {
                        return;
                    }
                    // Package p and vercode 120 give p_120.apk; an existing file of that name is
                    // overwritten.
                    File file = new File(dir, context.getPackageName() + "_" + info.vercode + ".apk");
                    connection = (HttpURLConnection) new URL(info.url).openConnection();
                    connection.setConnectTimeout(TIMEOUT_MS);
                    connection.setReadTimeout(TIMEOUT_MS);
                    // Both streams close before lastDownload is set. An exception skips that
                    // assignment, so the previous file stays reported.
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    }
                    lastDownload = file;
                } catch (Exception e) {
                    Log.w(TAG, "download failed", e);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }

    /** The package file of the last finished download, or null. */
    public File getLastDownload() {
        return lastDownload;
    }
}
