/*
 * Keeps one shared binding to the remote account service and passes its account events on to
 * registered listeners. Each bind path builds an intent carrying the caller's signature and
 * package name, and bindService2 stores that intent and binds. When the connection arrives, the
 * binder is wrapped. Then, on the main thread, the stored intent is pushed to the service and the
 * callback receiver is registered, after which remote account results flow through
 * AccountCallbackReceiver to every listener. unbindService2 releases the binding only when the
 * listeners' summed state is zero, and a disconnect clears the service and resets every listener.
 */
package account;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.evmerel.account.aidl.ConnectServiceAIDL;
import com.evmerel.account.aidl.IAccountCallBack;

import account.AppContext;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AidlManager {

    /**
     * Remote interface. It is null until onServiceConnected wraps the binder and again after a
     * disconnect, and updateIntent and registerCallback check it before calling.
     */
    public ConnectServiceAIDL service;
    public final AidlServiceConnection connection;
    public final AccountCallbackReceiver callback;
    /**
     * Last intent used for binding; it is pushed to the service on each connection, so whichever
     * bind path stored it last wins.
     */
    public Intent intent;
    /**
     * Result of the last bindService call; only unbindService2 clears it, so it can stay true
     * while service is null.
     */
    public boolean bound;
    /**
     * Copy-on-write, so the callback loops, which run on binder threads for remote calls, iterate
     * a snapshot while other threads add listeners.
     */
    public final CopyOnWriteArrayList listeners;
    public static AidlManager instance = null;

    /**
     * Creates the shared instance on the first call and returns that same instance on every later
     * call.
     */
    public static synchronized AidlManager getInstance() {
        if (instance == null) {
            synchronized (AidlManager.class) {
                if (instance == null) {
                    instance = new AidlManager();
                }
            }
        }
        return instance;
    }

    /**
     * Binds for the plain service: the intent has no "aidlService" extra, unlike the one built by
     * bindAccountInfoService. It always calls bindService2, even when already bound.
     */
    public void bindNormalService() {
        AccountLog.logDebug("AIDLManager", "bindService for normal");
        Intent normalIntent = new Intent("com.evmerel.account.aidlService");
        normalIntent.setPackage("com.evmerel.account");
        normalIntent.putExtra("signKey", AccountInfoSysAppImpl.getInstance().getSignature());
        normalIntent.putExtra("PackageName", AppContext.getContext().getPackageName());
        this.intent = normalIntent;
        bindService2(normalIntent);
    }

    /**
     * BIND_AUTO_CREATE lets the system start the service if needed. This call does not set
     * service; the connection callback sets it later.
     */
    public void bindService2(Intent intent) {
        AccountLog.logDebug("AIDLManager", "bindService start");
        this.intent = intent;
        this.bound =
                AppContext.getContext().bindService(this.intent, this.connection, Context.BIND_AUTO_CREATE);
        AccountLog.logDebug("AIDLManager", "bindService end mIsBind : " + this.bound);
    }

    public AidlManager() {
        AccountLog.logDebug("AIDLManager", "AIDLManager Constructor");
        this.listeners = new CopyOnWriteArrayList();
        this.connection = new AidlServiceConnection();
        this.callback = new AccountCallbackReceiver();
    }

    /**
     * A listener already in the list is ignored, so each listener gets every event once; no method
     * in this class removes listeners.
     */
    public void addListener(AccountEventListener listener) {
        AccountLog.logDebug("AIDLManager", "addListener");
        if (this.listeners != null) {
            if (!this.listeners.contains(listener)) {
                this.listeners.add(listener);
            }
        }
    }

    /**
     * Marks the intent with aidlService=accountinforemote. With a live connection it does not
     * rebind; it waits 100 ms on the main thread, then pushes the new intent and registers the
     * callback again so the running service receives the request. Otherwise it binds, and
     * onServiceConnected does the same push.
     */
    public void bindAccountInfoService() {
        AccountLog.logDebug("AIDLManager", "bindService for accountInfo start");
        Intent intent = new Intent("com.evmerel.account.aidlService");
        intent.setPackage("com.evmerel.account");
        intent.putExtra("signKey", AccountInfoSysAppImpl.getInstance().getSignature());
        intent.putExtra("PackageName", AppContext.getContext().getPackageName());
        this.intent = intent;
        this.intent.putExtra("aidlService", "accountinforemote");
        // Both are checked because bound can stay true after a disconnect while service is null;
        // that case falls through to a fresh bind.
        if (this.bound && this.service != null) {
            AccountLog.logDebug("AIDLManager", "service is binded already, don't bind again");
            MainThreadHandler.getMainHandler().postDelayed(new Runnable() {
                public void run() {
                    AidlManager.updateIntent(AidlManager.this, AidlManager.this.intent);
                    AidlManager.registerCallback(AidlManager.this);
                }
            }, 100L);
        } else {
            bindService2(this.intent);
        }
        AccountLog.logDebug("AIDLManager", "bindService for accountInfo end");
    }

    /**
     * Stores the intent even while service is null, so it is delivered on the next connection. A
     * null intent is ignored and the stored one is kept, and remote failures are logged and
     * swallowed.
     */
    public static void updateIntent(AidlManager manager, Intent paramIntent) {
        AccountLog.logDebug("AIDLManager", "updateIntent");
        if (paramIntent != null) {
            try {
                AccountLog.logDebug("AIDLManager", "updateIntent start");
                manager.intent = paramIntent;
                if (manager.service != null) {
                    manager.service.updateIntent(paramIntent);
                }
                AccountLog.logDebug("AIDLManager", "updateIntent end");
            } catch (Exception localException) {
                AccountLog.logErrorWithThrowable("AIDLManager", "", localException);
            }
        }
    }

    /**
     * Binds only when not connected. When it does bind, the intent it stores has no aidlService
     * extra, so it replaces any account-info intent stored earlier.
     */
    public void tryBindService() {
        AccountLog.logDebug("AIDLManager", "tryBindService for normal");
        boolean isConnected = (this.bound) && (this.service != null);
        AccountLog.logDebug("AIDLManager", "isConnected : " + isConnected);
        if (!isConnected) {
            Intent intent = new Intent("com.evmerel.account.aidlService");
            intent.setPackage("com.evmerel.account");
            intent.putExtra("signKey", AccountInfoSysAppImpl.getInstance().getSignature());
            intent.putExtra("PackageName", AppContext.getContext().getPackageName());
            this.intent = intent;
            bindService2(this.intent);
        }
    }

    /**
     * Registers the receiver under this app's package name and signature. With no service it only
     * logs, and remote failures are logged and swallowed.
     */
    public static void registerCallback(AidlManager manager) {
        try {
            AccountLog.logInfo("AIDLManager", "registerCallback start");
            if (manager.service != null) {
                String signature = AccountInfoSysAppImpl.getInstance().getSignature();
                manager.service.registerCallBack(AppContext.getContext().getPackageName(), signature,
                        manager.callback);
            }
            AccountLog.logInfo("AIDLManager", "registerCallback end");
        } catch (Exception localException) {
            AccountLog.logErrorWithThrowable("AIDLManager", "", localException);
        }
    }

    /**
     * Any exception, whether from a listener's getState or from the unbind itself, is logged and
     * leaves bound unchanged.
     */
    public void unbindService2() {
        AccountLog.logDebug("AIDLManager", "unBindService enter start");
        try {
            if (this.bound) {
                // Unbind only when every listener reports zero
                Iterator iterator = this.listeners.iterator();
                int i = 0;
                while (iterator.hasNext()) {
                    AccountEventListener listener = (AccountEventListener) iterator.next();
                    i += listener.getState();
                }
                // Example: listener states 0 and 1 sum to 1, so the binding stays; an empty
                // listener list sums to 0 and unbinds.
                if (i == 0) {
                    AccountLog.logDebug("AIDLManager", "unBindService do work");
                    AppContext.getContext().unbindService(this.connection);
                    this.bound = false;
                    // The intent goes with the binding; each bind path stores a fresh one before
                    // binding again.
                    this.intent = null;
                } else {
                    AccountLog.logDebug("AIDLManager", "unBindService do nothind");
                }
            }
        } catch (Exception localException) {
            AccountLog.logErrorWithThrowable("AIDLManager", "", localException);
        }
        AccountLog.logDebug("AIDLManager", "unBindService end");
    }

    /**
     * Receives binding events, which the system delivers on the main thread.
     */
    public final class AidlServiceConnection implements ServiceConnection {

        public void onServiceConnected(ComponentName paramComponentName,
                                       IBinder paramIBinder) {
            AccountLog.logDebug("AIDLManager", "onServiceConnected start");
            try {
                // If wrapping fails, service keeps its earlier value; the post below still runs,
                // and both of its calls check service for null.
                AidlManager.this.service = ConnectServiceAIDL.Stub.asInterface(paramIBinder);
            } catch (Exception localException) {
                AccountLog.logErrorWithThrowable("AIDLManager", "", localException);
            }
            // Posted rather than run inline, so the push and registration happen after this
            // callback returns, with the intent pushed before the callback is registered.
            MainThreadHandler.getMainHandler().post(new Runnable() {
                public void run() {
                    AidlManager.updateIntent(AidlManager.this, AidlManager.this.intent);
                    AidlManager.registerCallback(AidlManager.this);
                }
            });
            AccountLog.logDebug("AIDLManager", "onServiceConnected end");
        }

        public void onServiceDisconnected(ComponentName paramComponentName) {
            AccountLog.logDebug("AIDLManager", "onServiceDisconnected start !!!");
            // bound is left set because the binding stays registered. Clearing service alone makes
            // tryBindService bind again.
            AidlManager.this.service = null;
            // Each non-null listener is reset, but all of them stay registered, so they receive
            // events again after a new connection.
            Iterator iterator = AidlManager.this.listeners.iterator();
            while (iterator.hasNext()) {
                AccountEventListener listener = (AccountEventListener) iterator.next();
                if (listener != null) {
                    listener.reset();
                }
            }
            AccountLog.logDebug("AIDLManager", "onServiceDisconnected end !!!");
        }
    }

    /**
     * Binder stub that the remote service calls with account events. Each method forwards its
     * arguments unchanged to every listener in the order they were added. Calls arrive on binder
     * threads, and an exception from one listener skips the remaining listeners and propagates out
     * of the call.
     */
    public final class AccountCallbackReceiver extends IAccountCallBack.Stub {

        public void onAccountInfoResult(String openId, String name, String token, boolean isLogin) {
            AccountLog.logDebug("AIDLManager", "onAccountInfoResult from remote start");
            Iterator iterator = AidlManager.this.listeners.iterator();
            while (iterator.hasNext()) {
                AccountEventListener listener = (AccountEventListener) iterator.next();
                listener.onAccountInfoResult(openId, name, token, isLogin);
            }
            AccountLog.logDebug("AIDLManager", "onAccountInfoResult from remote end");
        }

        public void onAccountVerifyResult(int resultCode, String openId, String name) {
            AccountLog.logDebug("AIDLManager", "onAccountVerifyResult from remote start");
            Iterator iterator = AidlManager.this.listeners.iterator();
            while (iterator.hasNext()) {
                AccountEventListener listener = (AccountEventListener) iterator.next();
                listener.onAccountVerifyResult(resultCode, openId, name);
            }
            AccountLog.logDebug("AIDLManager", "onAccountVerifyResult from remote end");
        }

        public void onAccountTrustVerifyResult(int resultCode, String openId, String name,
                                               String ticket) {
            AccountLog.logDebug("AIDLManager", "onAccountTrustVerifyResult from remote start");
            Iterator iterator = AidlManager.this.listeners.iterator();
            while (iterator.hasNext()) {
                AccountEventListener listener = (AccountEventListener) iterator.next();
                listener.onAccountTrustVerifyResult(resultCode, openId, name, ticket);
            }
            AccountLog.logDebug("AIDLManager", "onAccountTrustVerifyResult from remote end");
        }

        public void onAccountsChange(int resultCode, String openId, String name) {
            AccountLog.logDebug("AIDLManager", "onAccountsChange from remote start");
            Iterator iterator = AidlManager.this.listeners.iterator();
            while (iterator.hasNext()) {
                AccountEventListener listener = (AccountEventListener) iterator.next();
                listener.onAccountsChange(resultCode, openId, name);
            }
            AccountLog.logDebug("AIDLManager", "onAccountsChange from remote end");
        }
    }
}
