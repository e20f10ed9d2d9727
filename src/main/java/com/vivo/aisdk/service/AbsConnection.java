/*
 * Base class for binding to a remote Android service named by an intent action and package.
 * bindService and unbindService record the wanted state and post MSG_CONNECT or MSG_DISCONNECT to
 * a HandlerThread shared by every instance. handleMessage then rechecks that the component exists,
 * that the wanted state still holds and the current connection before it binds or unbinds. A
 * stored component that is missing is replaced by the subclass defaults. Subclasses call
 * serviceReady to flush the PendingList, and a serial-keyed map pairs callbacks with requests.
 */
package com.vivo.aisdk.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.vivo.aisdk.support.LogUtils;
import com.vivo.aisdk.support.PackageUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AbsConnection<T> implements ServiceConnection
        , Handler.Callback, PackageManager.IPackageListener {
    private static final String TAG = "AbsConnection";
    private static final int MSG_CONNECT = 2;
    private static final int MSG_DISCONNECT = 3;
    /**
     * Static and shared by all instances; the first constructor starts it under mSync, and destroy
     * quits and clears it, after which the next constructed instance starts a fresh one.
     */
    private static HandlerThread sConnectionThread;
    /**
     * Set by serviceReady and cleared by disconnect and onServiceDisconnected; it is separate from
     * mConnected, which turns true as soon as the binding callback arrives.
     */
    protected final AtomicBoolean isServiceReady = new AtomicBoolean(false);
    protected final PendingList<T> mPendingList;
    /**
     * Volatile because bindService(int) writes it while needConnect may read it from another
     * thread.
     */
    protected volatile int mBindServiceFlag = Context.BIND_AUTO_CREATE;
    /**
     * Maps each serial number to its callback; every read and write goes through mSync.
     */
    private final Map<Integer, T> mCallbacks = new HashMap<>();

    private final AtomicBoolean isDestroy = new AtomicBoolean(false);
    private Handler mHandler;
    private Context mContext;
    private String mAction;
    private String mPackage;
    /**
     * Post-incremented per registration with no wrap check, so past Integer.MAX_VALUE the int
     * arithmetic wraps it to negative values.
     */
    private int mSerial = 0;
    private AtomicBoolean mConnected = new AtomicBoolean(false);
    private AtomicBoolean isServerExists = new AtomicBoolean(false);
    /**
     * The wanted state: bindService sets it true, while unbindService and a SecurityException
     * during binding set it false; handleMessage consults it before each action.
     */
    private AtomicBoolean isShouldConnect = new AtomicBoolean(false);
    private String mTag;
    /**
     * A static lock, so thread creation, the callback map and destroy are serialised across all
     * instances, not per instance.
     */
    private static final Object mSync = new Object();

    public AbsConnection() {
        synchronized (mSync) {
            if (sConnectionThread == null) {
                sConnectionThread = new HandlerThread("AISdk-Connection-Thread");
                sConnectionThread.start();
            }
            // getName() runs here during base-class construction, before the subclass's own field
            // initialisers; a null result falls back to TAG.
            mTag = getName() == null ? TAG : getName();
            mHandler = new Handler(sConnectionThread.getLooper(), this);
            mPendingList = new PendingList<>(sConnectionThread.getLooper());
        }
    }

    private synchronized boolean shouldConnect() {
        return isShouldConnect.get();
    }

    public synchronized void bindService() {
        bindService(Context.BIND_AUTO_CREATE);
    }

    /**
     * Returns 0 once bindService was called (its boolean result is not checked), -1 for an empty
     * action or package, -7 on SecurityException and -3 on any other Throwable.
     */
    int connect(String action, String componentPackage, int bindFlag) {
        if (!TextUtils.isEmpty(action) && !TextUtils.isEmpty(componentPackage)) {
            Intent intent = new Intent(action);
            intent.setPackage(componentPackage);
            try {
                mContext.bindService(intent, this, bindFlag);
            } catch (SecurityException e) {
                LogUtils.e("bindService error " + e);
                return -7;
            } catch (Throwable e) {
                LogUtils.e("bindService error " + e);
                return -3;
            }
            LogUtils.i(mTag, "connect to " + action + ", " + componentPackage);
            return 0;
        }
        LogUtils.w(mTag, "Connection error, parameter empty :" + action + "," + componentPackage);
        return -1;
    }

    /**
     * Removes and returns the callback for serialNum, or null when that serial was never
     * registered or was already taken.
     */
    protected final T decreaseSerial(int serialNum) {
        synchronized (mSync) {
            T callback;
            callback = mCallbacks.get(serialNum);
            mCallbacks.remove(serialNum);
            return callback;
        }
    }

    public void destroy() {
        // This check is outside the lock, so two concurrent calls can both pass it; isDestroy is
        // set only after every step below succeeds, and an exception leaves it false.
        if (isDestroy.get()) {
            LogUtils.e(mTag, "had destroy !");
            return;
        }
        synchronized (mSync) {
            try {
                // Pending messages are dropped first so that a queued MSG_CONNECT cannot bind
                // again while teardown is under way.
                mHandler.removeCallbacksAndMessages(null);
                PackageManager.getInstance().removePackageListener(this);
                mPendingList.destroy();
                if (sConnectionThread != null && sConnectionThread.getLooper() != null) {
                    // Quitting the shared looper stops message handling for every instance that
                    // uses this thread, not only this one.
                    sConnectionThread.getLooper().quit();
                }
                if (sConnectionThread != null) {
                    sConnectionThread = null;
                }
                disconnect();
                onDestroy();
                isDestroy.set(true);
            } catch (Exception e) {
                LogUtils.e(mTag, "on destroy error: " + e);
            }
        }
    }

    void disconnect() {
        try {
            // Both flags are reset before unbinding, so the state is cleared even when
            // unbindService throws, e.g. the IllegalArgumentException Android raises for a
            // connection that is not registered.
            mConnected.set(false);
            //重点需要把变量还原
            isServiceReady.set(false);
            mContext.unbindService(this);
            onDestroy();
        } catch (SecurityException e) {
            LogUtils.e("unbindService error " + e);
        } catch (Throwable e) {
            LogUtils.e("unbindService error " + e);
        }
    }

    /**
     * Defaults to 1; subclasses override it to request a different service version.
     */
    protected int getReqServiceVersion() {
        return 1;
    }

    public abstract String getDefaultAction();

    public abstract String getDefaultPackage();

    protected abstract String getName();

    @Override
    public boolean handleMessage(Message msg) {
        // Every branch returns false, which lets Handler go on to its own handleMessage as well.
        switch (msg.what) {
            case MSG_CONNECT:
                if (!isServeExist()) {
                    LogUtils.i(TAG, "server app not exist : " + mPackage + " - " + mAction);
                    // When the stored component is missing and differs from the defaults, the
                    // defaults replace it and are queried again; the flow continues whatever that
                    // query returns.
                    if (!TextUtils.equals(mPackage, getDefaultPackage()) || !TextUtils.equals(mAction, getDefaultAction())) {
                        // fall back to the default component
                        mPackage = getDefaultPackage();
                        mAction = getDefaultAction();
                        isServerExists.set(PackageUtils.isComponentExists(mContext, mAction, mPackage));
                    } else {
                        // The stored component is already the default and is missing, so there is
                        // nothing to fall back to.
                        return false;
                    }
                }
                // Checked after the existence step, so an unbindService call made after this
                // message was posted cancels the bind.
                if (!shouldConnect()) {
                    return false;
                }
                LogUtils.i(TAG, "connect to " + mPackage + ", " + mAction);
                if (isConnected()) {
                    LogUtils.i(TAG, "is connected, return");
                    return false;
                }
                int bindFlag = Context.BIND_AUTO_CREATE;
                // The flag arrives in msg.obj from bindService or needConnect; any other obj keeps
                // BIND_AUTO_CREATE.
                if (msg.obj instanceof Integer) {
                    bindFlag = (int) msg.obj;
                }
                int res = connect(mAction, mPackage, bindFlag);
                LogUtils.i(TAG, "try connection, res = " + res + " action = " + mAction +
                        " package = " + mPackage + " flag= " + bindFlag);
                if (-1 == res) {
                    // Code -1 only means an empty action or package; these are reset to the
                    // defaults so that the next MSG_CONNECT uses them, but no retry is posted
                    // here.
                    if (TextUtils.isEmpty(mAction) || TextUtils.isEmpty(mPackage)) {
                        mPackage = getDefaultPackage();
                        mAction = getDefaultAction();
                    }
                } else if (-7 == res) {// binding was refused with a SecurityException
                    // Stops later connect messages from binding until bindService sets the wanted
                    // state again.
                    isShouldConnect.set(false);
                }
                return false;
            case MSG_DISCONNECT:
                if (!isServeExist()) {
                    LogUtils.i(TAG, "server app not exist : " + mPackage + mAction);
                    return false;
                }
                // Skips the unbind when bindService has been called again since unbindService
                // posted this message.
                if (shouldConnect()) {
                    return false;
                }
                if (!isConnected()) {
                    return false;
                }
                LogUtils.i(TAG, "try unbind service " + mPackage + " - " + mAction);
                disconnect();
                break;

            default:
                return false;
        }
        return false;
    }

    /**
     * The first call returns 0, the next 1, and so on; the callback is stored under the number it
     * returns.
     */
    protected final int increaseSerial(T callback) {
        synchronized (mSync) {
            int serialNumber = mSerial++;
            mCallbacks.put(serialNumber, callback);
            return serialNumber;
        }
    }

    public void init(Context context, String pkgName, String action) {
        if (context == null) {
            // init must run before bindService, because connect and every existence check use
            // mContext.
            throw new NullPointerException("can not init with null context");
        }
        mContext = context;
        mAction = action;
        mPackage = pkgName;
        if (!PackageUtils.isComponentExists(context, action, pkgName)) {
            isServerExists.set(false);
        } else {
            isServerExists.set(true);
        }
        PackageManager.getInstance().addPackageListener(this);
        // Clears the destroyed mark so the instance can be initialised again after destroy.
        isDestroy.set(false);
    }

    public boolean isConnected() {
        return mConnected.get();
    }

    boolean isRemoteServiceReady() {
        return isServiceReady.get();
    }

    public boolean isServeExist() {
        // re-query the component while it is not marked as present
        if (!isServerExists.get()) {
            if (!PackageUtils.isComponentExists(mContext, mAction, mPackage)) {
                isServerExists.set(false);
            } else {
                isServerExists.set(true);
            }
        }
        return isServerExists.get();
    }

    public boolean needConnect() {
        // Posts a connect with the last accepted bind flag only while a bind is wanted, and
        // returns true even if mHandler is null and nothing is posted.
        if (shouldConnect()) {
            Message message = new Message();
            message.what = MSG_CONNECT;
            message.obj = mBindServiceFlag;
            if (mHandler != null) {
                mHandler.sendMessage(message);
            }
            return true;
        }
        return false;
    }

    protected void onDestroy() throws RemoteException {

    }

    @Override
    public void onPackageAdded(String pkgName) {
        // Reacts only to this instance's package and only ever sets the flag to true; removal is
        // handled in onPackageRemoved.
        if (TextUtils.equals(mPackage, pkgName)) {
            if (PackageUtils.isComponentExists(mContext, mAction, mPackage)) {
                isServerExists.set(true);
            }
            LogUtils.e(TAG, mPackage + " add");
        }
    }

    @Override
    public void onPackageRemoved(String pkgName) {
        if (TextUtils.equals(mPackage, pkgName)) {
            isServerExists.set(false);
            LogUtils.e(TAG, mPackage + " remove");
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        LogUtils.i(mTag, "onServiceConnected " + name);
        mConnected.set(true);
        // Removes every queued message, including a pending MSG_DISCONNECT, once the bind has
        // succeeded.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        LogUtils.e(mTag, "onServiceDisconnected " + name);
        isServiceReady.set(false);
        mConnected.set(false);
        // Marking the server as absent makes the next isServeExist call query the package again;
        // no reconnect is started here.
        isServerExists.set(false);
        try {
            mContext.unbindService(this);
        } catch (Throwable e) {
            LogUtils.e("unbindService error " + e);
        }
    }

    protected void serviceReady() {
        LogUtils.i(mTag, "on service Ready");
        isServiceReady.set(true);
        // Pending work is retried only after the ready flag is set, so the retried items find the
        // service marked ready.
        mPendingList.postRetryPending();
    }

    public synchronized void unbindService() {
        LogUtils.i(TAG, "unbindService, action = " + mAction);
        // Cleared first so that a MSG_CONNECT already queued gives up at the shouldConnect check.
        isShouldConnect.set(false);
        if (!isConnected()) {
            LogUtils.i(TAG, "is not connected, return");
            return;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler.sendEmptyMessage(MSG_DISCONNECT);
        }
    }

    public synchronized void bindService(int bindFlag) {
        LogUtils.i(TAG, "bindService, action = " + mAction + " flog = " + bindFlag);
        // Set before the checks below, so a call rejected for bindFlag <= 0 still marks a bind as
        // wanted, and needConnect later reuses the previous flag.
        isShouldConnect.set(true);
        if (isConnected()) {
            LogUtils.i(TAG, "is connected, return");
            return;
        }
        if (bindFlag <= 0) {
            LogUtils.e(TAG, "bindFlag error, return");
            return;
        }
        mBindServiceFlag = bindFlag;
        Message message = new Message();
        message.what = MSG_CONNECT;
        message.obj = mBindServiceFlag;
        if (mHandler != null) {
            mHandler.sendMessage(message);
        }
    }

    // registers a callback under a caller-given serial number
    protected final void increaseSerial(T callback, int serialNum) {
        // Overwrites any callback already stored under serialNum and leaves mSerial unchanged, so
        // a number handed out by increaseSerial(T) can be replaced here.
        synchronized (mSync) {
            mCallbacks.put(serialNum, callback);
        }
    }

}
