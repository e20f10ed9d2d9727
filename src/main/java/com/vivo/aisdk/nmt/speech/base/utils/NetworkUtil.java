/*
 * Tracks whether any network is connected and whether it is Wi-Fi, caching both in volatile flags
 * of a lazily created singleton. init stores the Context and reads the state once, then
 * registerReceiver keeps the flags current from connectivity broadcasts. destroy unregisters the
 * receiver and drops the Context. Before init or after destroy, mContext is null, so
 * getNetworkState returns at once and the queries return the last cached flags, which start as
 * false.
 */
package com.vivo.aisdk.nmt.speech.base.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
	private static final String TAG = "NetworkUtil";
	private volatile boolean mWifiConnect = false;
	private volatile boolean mNetWorkConnect = false;
	private volatile boolean isInit = false;
	private volatile boolean mRegistered = false;
	private Context mContext;
	private static volatile NetworkUtil sInstance;

	private NetworkUtil() {
	}

	public static NetworkUtil getInstance() {
		if (sInstance == null) {
			synchronized(NetworkUtil.class) {
				if (sInstance == null) {
					sInstance = new NetworkUtil();
				}
			}
		}
		return sInstance;
	}


	/**
	 * Derives both flags from the active network: none, or a state other than CONNECTED, clears
	 * both; CONNECTED sets the network flag and sets Wi-Fi only for TYPE_WIFI. A null Context or
	 * ConnectivityManager leaves both flags unchanged.
	 */
	private void getNetworkState() {
		Context context = this.mContext;
		if (context == null) {
			return;
		}
		ConnectivityManager conn = (ConnectivityManager)context.getApplicationContext().getSystemService("connectivity");
		if (conn == null) {
			return;
		}
		NetworkInfo info = conn.getActiveNetworkInfo();
		if (info == null) {
			this.mNetWorkConnect = false;
			this.mWifiConnect = false;
			LogUtil.i(TAG, "netWorkConnect =" + this.mNetWorkConnect + " wifiConnect =" + this.mWifiConnect);
			return;
		}
		if (info.getState() != NetworkInfo.State.CONNECTED) {
			this.mNetWorkConnect = false;
			this.mWifiConnect = false;
			LogUtil.i(TAG, "netWorkConnect =" + this.mNetWorkConnect + " wifiConnect =" + this.mWifiConnect);
			return;
		}
		this.mNetWorkConnect = true;
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			this.mWifiConnect = true;
			LogUtil.i(TAG, "netWorkConnect =" + this.mNetWorkConnect + " wifiConnect =" + this.mWifiConnect);
		} else {
			this.mWifiConnect = false;
		}
	}

	//广播
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogUtil.i(TAG, "onReceive action: " + action);
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				// Broadcasts without a networkInfo extra are ignored; otherwise the state is
				// re-read from ConnectivityManager instead of from the extra.
				NetworkInfo netinfo = (NetworkInfo)intent.getParcelableExtra("networkInfo");
				if (netinfo == null) {
					return;
				}
				getNetworkState();
			}
		}
	};


	public void destroy() {
		// The receiver is unregistered before mContext is nulled, because unregisterReceiver needs
		// the Context.
		isInit = false;
		unregisterReceiver();
		mContext = null;
	}


	public void init(Context context) {
		if (context == null) {
			return;
		}
		if (isInit) {
			return;
		}
		// The Context must be set before getNetworkState, which returns early on a null Context.
		mContext = context;
		getNetworkState();
		isInit = true;
	}


	public boolean isNetWorkAvailable() {
		if (!isInit) {
			getNetworkState();
		}
		return mNetWorkConnect;
	}

	public boolean isWifiConnected() {
		if (!isInit) {
			getNetworkState();
		}
		return mWifiConnect;
	}


	public void registerReceiver() {
		// mRegistered stops a second registration, and a null mContext (before init) makes this a
		// no-op.
		if (mContext == null || mRegistered) {
			return;
		}
		mRegistered = true;
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.setPriority(1000);
		mContext.registerReceiver(mBroadcastReceiver, filter);
	}

	public void unregisterReceiver() {
		if (mContext == null || !mRegistered) {
			return;
		}
		mRegistered = false;
		mContext.unregisterReceiver(mBroadcastReceiver);
	}
}
