/*
 * Binds to a remote service described by VasServiceConfig as soon as it is built, retries a failed
 * bind every 500 ms, and exposes per-name ServiceManager wrappers that subclasses build from
 * binders the service returns. The connection callbacks and public methods share vasService,
 * connectionState, retryCount and the managers map, updating them under stateLock. Binder death
 * and an exhausted bind retry both go through disconnectRunnable on the main-looper handler into
 * onServiceDisconnected, which clears the state cache, releases every cached manager and tells the
 * ConnectionListener the service is gone.
 */
package app.vas;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.os.TransactionTooLargeException;

import java.util.HashMap;

import vasremote.VasRemoteInterface;
import app.util.LogUtil2;
import vasaidl.VasAidlInterface;

public abstract class BaseVasManager implements VasRemoteInterface {
    private static final int CONNECTION_STATE_DISCONNECTED = 0;
    private static final int CONNECTION_STATE_CONNECTING = 1;
    private static final int CONNECTION_STATE_CONNECTED = 2;
    private static final int CONNECTION_MAX_RETRY = 5;

    protected final Object stateLock = new Object();
    protected final Handler mainHandler;
    /**
     * mainHandler runs bind retries on whatever looper the caller supplied; callbackHandler is
     * always on the main looper and runs disconnectRunnable.
     */
    protected final Handler callbackHandler;
    private final StateCache stateCache = new StateCache();
    /**
     * Built managers keyed by service name; filled by getManagerByName and emptied by
     * releaseManagers, both under stateLock.
     */
    protected final HashMap<String, ServiceManager> managers = new HashMap<>();
    protected VasAidlInterface vasService;
    protected final VasServiceConfig config;
    protected final Context context;
    private final ConnectionListener connectionListener;

    private boolean bound;

    /**
     * Starts at DISCONNECTED even though the constructor already binds; only connect() sets
     * CONNECTING and only onServiceConnected sets CONNECTED.
     */
    private int connectionState;
    private int retryCount;


    protected BaseVasManager(VasServiceConfig config,
                             Context context,
                             ConnectionListener listener,
                             Handler handler) {
        this.config = config;
        // Only the application context is stored and used for bindService.
        this.context = context.getApplicationContext();
        this.connectionListener = listener;
        this.mainHandler = ensureHandler(handler);
        this.callbackHandler = ensureMainLooper(mainHandler);
        // Binding starts here, before any connect() call, and leaves connectionState at
        // DISCONNECTED.
        bindVasService();
    }

    private Handler ensureHandler(Handler handler) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    private Handler ensureMainLooper(Handler handler) {
        Looper mainLooper = Looper.getMainLooper();
        return handler.getLooper() != mainLooper
                ? new Handler(mainLooper)
                : handler;
    }

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            synchronized (stateLock) {
                VasAidlInterface vas = VasAidlInterface.VasAidlStub.asInterface(service);

                if (vas == null) {
                    LogUtil2.logError("BaseVASManager", "service binder is null");

                } else if (vasService == null || (!vasService.asBinder().equals(vas.asBinder()))) {
                    connectionState = CONNECTION_STATE_CONNECTED;
                    vasService = vas;
                    try {
                        service.linkToDeath(deathRecipient, 0);
                    } catch (RemoteException ex) {
                        LogUtil2.logError("BaseVASManager", "linkToDeath service :" + ex.getMessage());
                    }
                    if (connectionListener != null) {
                        // The listener is called while stateLock is held.
                        connectionListener.onConnectionChanged(BaseVasManager.this, true);
                    }
                } else {
                    LogUtil2.logWarn("BaseVASManager", "service already connected");
                }
            }
        }


        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The cache is cleared before the state check, so it is emptied even when already
            // disconnected and no listener call follows.
            stateCache.clear();
            synchronized (stateLock) {
                if (connectionState == CONNECTION_STATE_DISCONNECTED) {
                    return;
                } else {
                    disconnect();
                }
            }
            // Reached only when a connected or connecting state was torn down; the listener is
            // called outside the lock.
            if (connectionListener != null) {
                connectionListener.onConnectionChanged(BaseVasManager.this, false);
            }
        }


    };

    private final IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            // Unlinks from the current binder, read without stateLock; the teardown itself is
            // posted to the main looper instead of running in this callback.
            if (vasService != null) {
                vasService.asBinder().unlinkToDeath(this, 0);
            }
            callbackHandler.post(disconnectRunnable);
        }

    };

    private final Runnable reconnectRunnable = new Runnable() {
        @Override
        public void run() {
            bindVasService();
        }
    };

    private final Runnable disconnectRunnable = new Runnable() {
        @Override
        public void run() {
            // Reuses the connection's disconnect path with a ComponentName built from the config.
            serviceConnection.onServiceDisconnected(
                    new ComponentName(config.packageName, config.serviceClass));
        }
    };
    private void bindVasService() {
        Intent intent = new Intent(config.serviceAction);
        intent.setPackage(config.packageName);

        // bindService runs outside stateLock; only the bookkeeping of its result is locked.
        boolean result = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        synchronized (stateLock) {
            if (!result) {
                // The first failure makes retryCount 1 and schedules a retry; after five retries
                // the sixth failure makes it 6, and the give-up disconnect is posted instead.
                if (++retryCount > CONNECTION_MAX_RETRY) {
                    LogUtil2.logWarn("BaseVASManager", "cannot bind to vas service after max retry");
                    callbackHandler.post(disconnectRunnable);
                }else {
                    mainHandler.postDelayed(reconnectRunnable, 500);
                }
            } else {
                // A successful bind cancels any pending retry and any pending give-up disconnect
                // and resets the counter.
                mainHandler.removeCallbacks(reconnectRunnable);
                callbackHandler.removeCallbacks(disconnectRunnable);
                retryCount = 0;
                bound = true;
            }
        }
    }


    private void disconnect() {
        // Caller must hold stateLock; calls after the first are no-ops until the state changes
        // again.
        if (connectionState == CONNECTION_STATE_DISCONNECTED) return;
        mainHandler.removeCallbacks(reconnectRunnable);
        callbackHandler.removeCallbacks(disconnectRunnable);
        retryCount = 0;
        // Each cached manager's release() runs before vasService is cleared.
        releaseManagers();
        vasService = null;
        connectionState = CONNECTION_STATE_DISCONNECTED;
    }

    private void releaseManagers() {
        for (ServiceManager manager : managers.values()) {
            manager.release();
        }
        managers.clear();
    }

    /**
     * Only from DISCONNECTED: marks CONNECTING and binds again; any other state just logs.
     */
    public void connect() {
        synchronized (stateLock) {
            if (connectionState == CONNECTION_STATE_DISCONNECTED) {
                connectionState = CONNECTION_STATE_CONNECTING;
                bindVasService();
            } else {
                LogUtil2.logError("BaseVASManager", "already connected or connecting");
            }
        }
    }

    /**
     * Returning null leaves the name uncached, so the next lookup asks the service for the binder
     * again.
     */
    protected abstract ServiceManager createManager(String className, IBinder service);

    public Context getContext() {
        return context;
    }

    @SuppressWarnings("unchecked")
    public <T> T getManager(Class<T> clazz) {
        // The class is only a key into config.managerClasses; an unmapped class gives null, and
        // the returned object is cast to T without a check.
        String managerName = config.managerClasses.get(clazz);
        if (managerName != null) {
            return (T) getManagerByName(managerName);
        }
        return null;
    }

    /**
     * Returns the cached manager when present, otherwise fetches the binder by name and caches the
     * new wrapper. Null is returned when the service is not bound, the binder is null, creation
     * fails or the call throws RemoteException.
     */
    public Object getManagerByName(String managerName) {
        ServiceManager result = null;
        synchronized (stateLock) {
            if (vasService != null) {
                result = managers.get(managerName);
                if (result == null) {
                    try {
                        IBinder b = vasService.getServiceBinder(managerName);
                        if (b != null) {
                            result = createManager(managerName, b);
                            if (result == null) {
                                LogUtil2.logError("BaseVASManager", "getVASManager : could not create manager for service:" + managerName);
                            } else {
                                managers.put(managerName, result);
                            }
                        } else {
                            LogUtil2.logError("BaseVASManager", "getVASManager : could not get binder for service " + managerName);
                        }

                    } catch (RemoteException e) {
                        handleRemoteException(e);
                    }
                }
            } else {
                LogUtil2.logError("BaseVASManager", "getVASManager : VAS service not ready， please  call connect() reconnect");
            }
        }
        return result;
    }

    public boolean isServiceReady() {
        synchronized (stateLock) {
            return vasService != null;
        }
    }

    public boolean isConnecting() {
        synchronized (stateLock) {
            return connectionState == CONNECTION_STATE_CONNECTING;
        }
    }


    public void handleRemoteException(RemoteException ex) {
        // Only logs, telling the size-limit case apart from other remote failures.
        if (ex instanceof TransactionTooLargeException) {
            LogUtil2.logException("BaseVASManager", "VAS service threw TransactionTooLargeException", ex);
        } else {
            LogUtil2.logException("BaseVASManager", "VAS service has crashed", ex);
        }
    }


    public interface ConnectionListener {
        /**
         * isReady is true after a new binder connects and false after teardown.
         */
        void onConnectionChanged(BaseVasManager manager, boolean isReady);
    }
}
