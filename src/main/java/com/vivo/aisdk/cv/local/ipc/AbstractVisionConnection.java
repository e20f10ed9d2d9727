/*
 * Manages a binder connection to a remote vision service found by the action and package that
 * subclasses supply. bindService starts the bind. The system then calls onServiceConnected, which
 * wraps the binder as ICVRequest in service, sets the connected flag, links the death recipient
 * and informs the listener. awaitConnected lets request code bind and then poll that flag off the
 * main thread. unbindService and onServiceDisconnected both clear service and the flag, so callers
 * check isConnected and service before each remote call.
 */
package com.vivo.aisdk.cv.local.ipc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;

import com.vivo.aisdk.cv.local.api.VisionResult;
import com.vivo.aisdk.cv.local.internal.ApiRequest;
import com.vivo.aisdk.cv.local.util.LogUtils2;
import com.vivo.aiservice.cv.ICVRequest;
import com.vivo.aiservice.cv.ICVResponse;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 连接抽象类
 *
 */
public abstract class AbstractVisionConnection implements ServiceConnection {
    private Context context;
    /**
     * Subclasses put their response stub here in their constructors; they pass it to the service
     * with async requests.
     */
    public ICVResponse callback;
    public ICVRequest service;
    protected String tag;
    /**
     * Set true only in onServiceConnected and cleared by unbindService or onServiceDisconnected;
     * atomic so request threads can read it without the object lock.
     */
    private AtomicBoolean connected = new AtomicBoolean(false);
    private AtomicInteger state = new AtomicInteger(-1);
    /**
     * Static, so every instance waits on one shared monitor; wait releases it, so several threads
     * can wait at the same time.
     */
    private static final Object bindLock = new Object();
    /**
     * Read at connect time: a recipient set after onServiceConnected is not linked until the next
     * connection.
     */
    protected IBinder.DeathRecipient deathRecipient;
    protected CvIpcConnListener connListener;
    /**
     * Timed waits in milliseconds for awaitConnected, one per round; together they add up to 1580
     * ms.
     */
    private long[] retryDelays = new long[]{10, 20, 50, 200, 500, 800};
    private final static int UNSET_STATE = -1;

    public abstract String getServicePackage();

    public abstract String getServiceAction();



    public AbstractVisionConnection(Context context) {
        this.context = context;
    }

    public abstract VisionResult requestAsync(int reqId, ApiRequest apiRequest, String data);
    public abstract VisionResult requestSync(int reqId, ApiRequest apiRequest, String data, boolean shareMemory);
    //相关的初始化动作
    public synchronized void onPreBind() {

    }

    /**
     * Does nothing once connected, but each call made before the connection arrives issues another
     * bind request; failures are logged, not thrown.
     */
    public synchronized void bindService() {
        if (connected.get()) {
            return;
        }
        LogUtils2.logInfo(tag, "bindService");
        Intent bindService = new Intent(getServiceAction());
        bindService.setPackage(getServicePackage());
        try {
            context.bindService(bindService, this, Context.BIND_AUTO_CREATE);
        } catch (Exception e){
            LogUtils2.logError(tag, "bindService error " + e);
        }
    }


    /***
     * @description 未连接时先发起绑定，再在非主线程中按重试间隔等待连接，最多等待5秒
     */
    public void awaitConnected() {
        if (connected.get()) {
            return;
        }
        LogUtils2.logInfo(tag, "checkBindService");
        bindService();

        // On the main thread it returns right after starting the bind, without waiting, so callers
        // there usually find no connection yet.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            LogUtils2.logWarn(tag, "checkBindService run in main thread");
            return;
        }

        synchronized (bindLock) {
            long startWaitTime = System.currentTimeMillis();
            int count = 0;
            // The flag is checked again after each timed wait. The loop ends after all six delays
            // (about 1.58 s in total) or past 5 s, whichever comes first, or when a wait throws.
            while (!connected.get()) {
                if (((System.currentTimeMillis() - startWaitTime) > 5 * 1000) || count > retryDelays.length - 1) {
                    LogUtils2.logWarn(tag, "checkBindService wait timeout");
                    break;
                }
                try {
                    bindLock.wait(retryDelays[count++]);
                } catch (Exception e) {
                    LogUtils2.logError(tag, "checkBindService, e:" + e);
                    break;
                }
            }
        }
    }

    /**
     * When connected, it also unlinks the death recipient, clears service and tells the listener
     * with an empty class name; if context.unbindService throws, those later steps are skipped and
     * the flag stays set. When not connected, it still unbinds so that a requested but unconnected
     * bind is dropped.
     */
    public synchronized void unbindService() {
        if (connected.get()) {
            LogUtils2.logInfo(tag, "unbindService");
            try {
                context.unbindService(this);
                if (deathRecipient != null && service != null) {
                    service.asBinder().unlinkToDeath(deathRecipient, 0);
                }
                service = null;
                connected.set(false);
                if (connListener != null) {
                    connListener.onServiceDisconnected(getServicePackage(), "");
                }
            } catch (Exception e){
                LogUtils2.logError(tag, "unbindService error " + e);
            }
        } else {
            try {
                context.unbindService(this);
            } catch (Exception e) {
                LogUtils2.logError(tag, "unbindService error " + e);
            }
        }
    }

    //断开连接后的相关处理
    public synchronized void onPostUnbind() {

    }

    public boolean isConnected() {
        return connected.get();
    }

    public synchronized int getState() {
        return state.get();
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        LogUtils2.logInfo(tag, "onServiceConnected");
        if (iBinder == null) {
            LogUtils2.logError(tag, "onServiceConnected service is null");
            return;
        }
        try {
            service = ICVRequest.Stub.asInterface(iBinder);
        } catch (Exception e) {
            LogUtils2.logError(tag,"onServiceConnected e: " + e);
        }
        if (service != null) {
            connected.set(true);
            try {
                if (service.asBinder().isBinderAlive()) {
                    if (deathRecipient != null) {
                        service.asBinder().linkToDeath(deathRecipient, 0);
                    }
                }
            } catch (Exception e) {
                LogUtils2.logError(tag, "linkToDeath e: " + e);
            }
        }


        if (connListener != null) {
            connListener.onServiceConnected(componentName.getPackageName(), componentName.getClassName());
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        LogUtils2.logError(tag, "onServiceDisconnected");
        service = null;
        connected.set(false);
        if (connListener != null) {
            connListener.onServiceDisconnected(componentName.getPackageName(), componentName.getClassName());
        }
    }

    /**
     * Same as bindService() but uses the caller's bind flags instead of BIND_AUTO_CREATE.
     */
    public synchronized void bindService(int flag) {
        if (connected.get()) {
            return;
        }
        LogUtils2.logInfo(tag, "bindService, flag = " + flag);
        Intent bindService = new Intent(getServiceAction());
        bindService.setPackage(getServicePackage());
        try {
            context.bindService(bindService, this, flag);
        } catch (Exception e){
            LogUtils2.logError(tag, "bindService error " + e);
        }
    }

    public void setDeathRecipient(IBinder.DeathRecipient deathRecipient) {
        this.deathRecipient = deathRecipient;
    }

    public void setConnListener(CvIpcConnListener connListener) {
        this.connListener = connListener;
    }
}
