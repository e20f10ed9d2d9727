/*
 * Singleton that follows connectivity through a ConnectivityManager network callback and forwards
 * status codes to registered listeners. init must come first: it stores the context, builds the
 * NetworkRequest and creates the listener list that registerListener, removeListener and the
 * callback all use. registerReceiver then attaches the callback, which updates the volatile
 * connection flags and pushes AVAILABLE, LOSING or LOST codes to listeners. destroy detaches the
 * callback, empties the list and allows init to run again.
 */
package com.vivo.speechsdk.base.utils;

import com.vivo.aisdk.nmt.speech.base.utils.LogUtil;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NetworkUtil {
    public final static int NETWORK_STATUS_AVAILABLE = 100; // 网络连接
    public final static int NETWORK_STATUS_LOSING = 101; // 网络切换中
    public final static int NETWORK_STATUS_LOST = 102; // 网络断开
    private final static String TAG = "NetworkUtil";
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private volatile static NetworkUtil sInstance;
    /**
     * Set only from a validated network: true for Wi-Fi transport, false for any other; onLost
     * also clears it.
     */
    private volatile boolean mWifiConnect = false;
    /**
     * Read only for the log line in isNetWorkAvailable.
     */
    private volatile boolean mNetWorkConnect = false;
    private volatile boolean isInit = false;
    /**
     * A copy-on-write list, so notifyNetworkChanged can iterate on the callback thread while
     * listeners are added or removed.
     */
    private List<INetworkChangeListener> mListeners;
    private ConnectivityManager.NetworkCallback mNetworkCallback;
    private Context mContext;
    private NetworkRequest mNetworkRequest;

    /**
     * onAvailable, onLosing and onLost notify listeners; onCapabilitiesChanged only updates the
     * Wi-Fi flag and notifies no one.
     */
    private ConnectivityManager.NetworkCallback getCallback() {
        return new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                super.onAvailable(network);
                mNetWorkConnect = true;
                notifyNetworkChanged(NETWORK_STATUS_AVAILABLE);
                LogUtil.w(TAG, " network onAvailable | " + network.toString());
            }

            @Override
            public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                super.onCapabilitiesChanged(network, networkCapabilities);
                // A change without NET_CAPABILITY_VALIDATED leaves mWifiConnect as it was.
                if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                    if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        mWifiConnect = true;
                        LogUtil.i(TAG, " wifi connected ");
                    } else {
                        mWifiConnect = false;
                        LogUtil.i(TAG, " mobile connected ");
                    }
                }
            }

            @Override
            public void onLosing(Network network, int maxMsToLive) {
                super.onLosing(network, maxMsToLive);
                notifyNetworkChanged(NETWORK_STATUS_LOSING);
                LogUtil.w(TAG, " network onLosing | " + network.toString());
            }

            @Override
            public void onLost(Network network) {
                super.onLost(network);
                // Both flags are cleared before notifying, so a listener that calls
                // isWifiConnected sees the lost state.
                mWifiConnect = false;
                mNetWorkConnect = false;
                notifyNetworkChanged(NETWORK_STATUS_LOST);
                LogUtil.w(TAG, " network onLost | " + network.toString());
            }
        };
    }

    private NetworkUtil() {

    }

    public static NetworkUtil getInstance() {
        if (sInstance == null) {
            synchronized (NetworkUtil.class) {
                if (sInstance == null) {
                    sInstance = new NetworkUtil();
                }
            }
        }
        return sInstance;
    }

    /**
     * Listeners run synchronously on the callback thread, in registration order.
     */
    private void notifyNetworkChanged(int status) {
        for (INetworkChangeListener listener: mListeners) {
            listener.onChange(status);
        }
    }

    public void destroy() {
        // Cleared first so a later init rebuilds the context, request and listener list.
        isInit = false;
        unregisterReceiver();
        if (mListeners != null) {
            mListeners.clear();
        }
    }

    public void init(Context context) {
        if (context == null) {
            return;
        }
        // Repeated calls are ignored, so the first context stays in use until destroy.
        if (isInit) {
            return;
        }
        mContext = context;
        // A request with no added filters, passed to registerNetworkCallback in registerReceiver.
        mNetworkRequest = new NetworkRequest.Builder().build();
        mListeners = new CopyOnWriteArrayList<>();
        isInit = true;
    }

    /**
     * 记录当前网络连接状态, 始终视为网络可用
     *
     * @return true
     */
    public boolean isNetWorkAvailable() {
        LogUtil.d(TAG, "NetWorkConnect | " + mNetWorkConnect);
        return true;
    }

    /**
     * wifi 是否已连接
     * @return true:连接, false:未连接
     */
    public boolean isWifiConnected() {
        return mWifiConnect;
    }

    public  void registerListener(INetworkChangeListener listener) {
        if (listener != null) {
            // Needs init first; duplicates are kept, so a listener added twice receives each
            // status twice.
            mListeners.add(listener);
        }
    }

    @SuppressLint("MissingPermission")
    public synchronized void registerReceiver() {
        if (mContext != null) {
            ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager != null) {
                // The callback is created once and kept, so unregisterReceiver can remove the same
                // object.
                if (mNetworkCallback == null) {
                    mNetworkCallback = getCallback();
                }
                manager.registerNetworkCallback(mNetworkRequest, mNetworkCallback);
            }
        }
    }

    public  void removeListener(INetworkChangeListener listener) {
        if (listener != null) {
            mListeners.remove(listener);
        }
    }

    @SuppressLint("MissingPermission")
    public synchronized void unregisterReceiver() {
        if (mContext != null) {
            ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager != null) {
                if (mNetworkCallback != null) {
                    manager.unregisterNetworkCallback(mNetworkCallback);
                    // Nulling lets the next registerReceiver build a new callback.
                    mNetworkCallback = null;
                }
            }
        }
    }


    /**
     * Receives one of the NETWORK_STATUS_ codes, on the thread that delivers network callbacks.
     */
    public interface INetworkChangeListener {
        void onChange(int status);
    }
}
