/*
 * One shared instance keeps two maps. pending holds callbacks by request id once their request is
 * sent, and waiting holds requests queued while a bind is in progress. execute checks its inputs,
 * then either sends at once or queues and starts a bind; onServiceConnected drains the queue
 * through send. Every answer, error and timeout reaches its callback on the main looper.
 */
package com.vivo.hybrid.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.vivo.hybrid.main.aidl.IHybridClient;
import com.vivo.hybrid.main.aidl.IHybridServer;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Talks to the hybrid platform app: binds its server (action ACTION_SERVER in the platform
 * package), registers this app as a client and sends each request as JSON. The platform answers
 * through the client callback with the request id in its param JSON ("Request_mId"); the matching
 * Hybrid.Callback then runs on the main thread. A request without an answer in its timeout gets
 * ERR_CALLBACK_TIMEOUT; a platform that is absent or cannot be bound gives
 * ERR_PLATFORM_NOT_INSTALLED or ERR_BIND_SERVICE at once.
 */
final class HybridManager {
    static final String PLATFORM_PACKAGE = "com.vivo.hybrid";
    static final String ACTION_SERVER = "com.vivo.hybrid.action.SERVER";
    private static final HybridManager INSTANCE = new HybridManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Guarded by its own lock, because the client callback arrives on a binder thread while send
     * runs on the caller's thread.
     */
    private final Map<Integer, Hybrid.Callback> pending = new HashMap<>();
    private IHybridServer server;
    private boolean binding;
    /**
     * Requests queued until the server connects. They are then sent in the map's iteration order,
     * not in the order they arrived.
     */
    private final Map<Request, Hybrid.Callback> waiting = new HashMap<>();

    private final IHybridClient.Stub client = new IHybridClient.Stub() {
        @Override
        public void callback(String action, final int status, final String param) {
            int id = -1;
            try {
                // A param that is null or not JSON leaves id at -1. Removing -1 from pending then
                // finds a callback only if some request has that id.
                id = new JSONObject(param).optInt("Request_mId", -1);
            } catch (Exception ignored) {
                // an answer without a request id reaches nobody
            }
            final Hybrid.Callback callback;
            synchronized (pending) {
                // Removing rather than reading makes the answer and the timeout in send exclusive:
                // whichever runs second finds nothing and stays silent.
                callback = pending.remove(id);
            }
            if (callback != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.callback(status, param);
                    }
                });
            }
        }
    };

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            server = IHybridServer.Stub.asInterface(binder);
            binding = false;
            // Copies and clears the queue before sending, so the loop works on a fixed set.
            Map<Request, Hybrid.Callback> toSend = new HashMap<>(waiting);
            waiting.clear();
            for (Map.Entry<Request, Hybrid.Callback> entry : toSend.entrySet()) {
                send(entry.getKey(), entry.getValue());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // With server null, the next execute queues its request and binds again.
            server = null;
            binding = false;
        }
    };

    static HybridManager getInstance() {
        return INSTANCE;
    }

    private HybridManager() {
    }

    HybridPlatformInfo getPlatformInfo(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(PLATFORM_PACKAGE, 0);
            return new HybridPlatformInfo(info.packageName, info.versionCode, info.versionName);
        } catch (Exception e) {
            return null;
        }
    }

    String getPlatformPkgName(Context context) {
        return isPlatformInstalled(context) ? PLATFORM_PACKAGE : null;
    }

    boolean isPlatformInstalled(Context context) {
        return getPlatformInfo(context) != null;
    }

    /** hap:// links and links to the hybrid platform's web host open in the platform. */
    boolean isDeepLink(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        return "hap".equals(uri.getScheme()) || "hapjs.org".equals(uri.getHost());
    }

    void execute(Context context, Request request, Hybrid.Callback callback, long flags) {
        if (context == null) {
            answer(callback, Hybrid.ERR_CHECK_CONTEXT, null);
            return;
        }
        // The checks run in the order context, request, platform. Only the first failure's code is
        // reported.
        if (request == null || TextUtils.isEmpty(request.getRequestKey())) {
            answer(callback, Hybrid.ERR_CHECK_REQUEST, null);
            return;
        }
        if (!isPlatformInstalled(context)) {
            answer(callback, Hybrid.ERR_PLATFORM_NOT_INSTALLED, null);
            return;
        }
        // Stamps the caller's package on the request before it is sent or queued; send registers
        // the client under this name.
        request.setClientPkg(context.getPackageName());
        if (server != null) {
            send(request, callback);
            return;
        }
        waiting.put(request, callback);
        // Only the first caller while unbound starts a bind. Later callers just queue and are sent
        // from onServiceConnected.
        if (!binding) {
            Intent intent = new Intent(ACTION_SERVER).setPackage(PLATFORM_PACKAGE);
            binding = context.getApplicationContext().bindService(intent, connection, Context.BIND_AUTO_CREATE);
            // A refused bind clears the queue and answers this caller with ERR_BIND_SERVICE.
            if (!binding) {
                waiting.clear();
                answer(callback, Hybrid.ERR_BIND_SERVICE, null);
            }
        }
    }

    private void send(final Request request, Hybrid.Callback callback) {
        synchronized (pending) {
            // The callback enters pending before the remote call, so an answer that arrives before
            // execute returns still finds it.
            pending.put(request.getId(), callback);
        }
        try {
            server.registerClient(request.getClientPkg(), client, 0);
            server.execute(request.getRequestKey(), request.toJsonString());
        } catch (RemoteException e) {
            synchronized (pending) {
                pending.remove(request.getId());
            }
            answer(callback, Hybrid.ERR_EXECUTE_REMOTE, e.getMessage());
            return;
        }
        // The delay is request.getTimeout() milliseconds on the main looper. For example, 5000
        // gives the platform five seconds before ERR_CALLBACK_TIMEOUT.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Hybrid.Callback late;
                synchronized (pending) {
                    late = pending.remove(request.getId());
                }
                if (late != null) {
                    late.callback(Hybrid.ERR_CALLBACK_TIMEOUT, null);
                }
            }
        }, request.getTimeout());
    }

    private void answer(final Hybrid.Callback callback, final int code, final String message) {
        if (callback == null) {
            return;
        }
        // Posting keeps error answers asynchronous. When execute runs on the main thread, the
        // caller sees them only after execute returns.
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.callback(code, message);
            }
        });
    }
}
