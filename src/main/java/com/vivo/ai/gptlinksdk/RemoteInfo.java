/*
 * Binds a skill service named by an address and forwards calls to it through the IGptLinkService
 * binder. connect() is the single path to the binder: it uses the component parsed in the
 * constructor, binds, waits on a latch for onServiceConnected and caches the stub in mService. It
 * does all of this under the object lock, which unbindService and onServiceDisconnected also take.
 * call() passes the callback straight through, and blockingCall() wraps call() with its own latch
 * to turn the first result into a return value.
 */
package com.vivo.ai.gptlinksdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A skill service at an address "vivoIGptLinkService://package/serviceClass". The first call binds
 * it and waits (off the main thread, whose looper delivers the connection) up to
 * GPTLinkManager.DEFAULT_BLOCK_MILLIS; later calls reuse the binder until unbindService.
 */
public class RemoteInfo {
    private static final String TAG = "RemoteInfo";
    private final Context mContext;
    private final String mAddress;
    private final ComponentName mComponent;
    /**
     * Cached stub; it is null until connect succeeds and null again after unbindService, so the
     * next call rebinds.
     */
    private IGptLinkService mService;
    private ServiceConnection mConnection;

    public RemoteInfo(Context context, String address) {
        mContext = context;
        mAddress = address;
        Uri uri = Uri.parse(address);
        String path = uri.getPath();
        mComponent = path == null || path.length() < 2 ? null
                : new ComponentName(uri.getAuthority(), path.substring(1));
    }

    public String getAddress() {
        return mAddress;
    }

    private synchronized IGptLinkService connect() throws InterruptedException {
        if (mService != null) {
            return mService;
        }
        if (mComponent == null) {
            throw new IllegalStateException("bad remote address " + mAddress);
        }
        // The connection callback arrives on the main looper, so waiting here on the main thread
        // would block it until the timeout.
        if (Looper.getMainLooper().isCurrentThread()) {
            throw new IllegalStateException("binding " + mAddress + " in main thread");
        }
        final CountDownLatch latch = new CountDownLatch(1);
        final AtomicReference<IBinder> binder = new AtomicReference<>();
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binder.set(service);
                latch.countDown();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Only the current connection clears state; a disconnect from a connection already
                // replaced or released leaves the newer binding alone.
                synchronized (RemoteInfo.this) {
                    if (mConnection == this) {
                        unbindService();
                    }
                }
            }
        };
        Intent intent = new Intent().setComponent(mComponent);
        if (!mContext.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            throw new IllegalStateException("cannot bind " + mAddress);
        }
        // Stored before waiting, so that a timeout can still unbind through unbindService.
        mConnection = connection;
        if (!latch.await(GPTLinkManager.DEFAULT_BLOCK_MILLIS, TimeUnit.MILLISECONDS) || binder.get() == null) {
            unbindService();
            throw new IllegalStateException("no connection to " + mAddress);
        }
        mService = IGptLinkService.Stub.asInterface(binder.get());
        LogUtils.d(TAG, "connected " + mAddress);
        return mService;
    }

    public IGptLinkRequest call(String method, String msg, Bundle extras, IGptLinkCallback callback)
            throws RemoteException, InterruptedException {
        return connect().call(method, msg, extras, callback);
    }

    /** Calls and waits for the first result; throws IllegalStateException when none comes in time. */
    public Bundle blockingCall(String method, String msg, Bundle extras) throws RemoteException, InterruptedException {
        final CountDownLatch latch = new CountDownLatch(1);
        final AtomicReference<Bundle> result = new AtomicReference<>();
        call(method, msg, extras, new IGptLinkCallback.Stub() {
            @Override
            public void onResult(IGptLinkRequest request, boolean finished, Bundle info) {
                result.set(info);
                latch.countDown();
            }

            @Override
            public void destroy() {
            }
        });
        if (!latch.await(GPTLinkManager.DEFAULT_BLOCK_MILLIS, TimeUnit.MILLISECONDS)) {
            throw new IllegalStateException(method + " timeout at " + mAddress);
        }
        // A null info from the service becomes an empty Bundle, so callers never get null.
        return result.get() != null ? result.get() : new Bundle();
    }

    public synchronized void unbindService() {
        if (mConnection != null) {
            try {
                mContext.unbindService(mConnection);
            } catch (IllegalArgumentException e) {
                LogUtils.e(TAG, "unbind " + mAddress, e);
            }
            mConnection = null;
        }
        mService = null;
    }
}
