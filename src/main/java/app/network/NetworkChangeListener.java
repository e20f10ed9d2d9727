/*
 * Tells listeners about network type changes through one shared broadcast receiver. The receiver
 * registers with the tracker context when its first listener is added, and unregisters when a
 * removal leaves none. The set and the registered flag change only under the set's lock. On each
 * connectivity broadcast it refreshes the network type and notifies listeners on a pool thread,
 * but only if the type differs from the cached one.
 */
package app.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.net.NetworkUtils;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.core.VCodeThreadPool;

import java.util.HashSet;

public interface NetworkChangeListener {
    void onNetworkChanged(Bundle bundle);

    class NetworkChangeReceiver extends BroadcastReceiver {
        private static final String TAG = RuleUtil.genTag(NetworkChangeReceiver.class);

        /**
         * Built eagerly when the class loads, so the tracker context must be available by then;
         * the constructor seeds networkType with the current type.
         */
        private static final NetworkChangeReceiver INSTANCE = new NetworkChangeReceiver();

        private final HashSet<NetworkChangeListener> listeners = new HashSet<>();

        private int networkType;

        /**
         * Read and written only while the listeners lock is held.
         */
        private boolean registered;

        private NetworkChangeReceiver() {
            NetworkUtils.updateNetWorkType(TrackerConfigImpl.getInstance().getContext());
            networkType = NetworkUtils.getNetWorkType();
        }

        static NetworkChangeReceiver getInstance() {
            return INSTANCE;
        }

        private void register() {
            registered = true;
            IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
            filter.setPriority(1000);
            // Releases above TIRAMISU use the overload that takes an explicit export flag.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
                TrackerConfigImpl.getInstance().getContext().registerReceiver(this, filter, Context.RECEIVER_EXPORTED);
            } else {
                TrackerConfigImpl.getInstance().getContext().registerReceiver(this, filter);
            }
        }

        private void unregister() {
            TrackerConfigImpl.getInstance().getContext().unregisterReceiver(this);
            registered = false;
        }

        boolean addListener(NetworkChangeListener listener) {
            boolean result;
            synchronized (listeners) {
                result = listeners.add(listener);
                // A duplicate listener is not added, so result is false and nothing else changes.
                if (result && !registered) register();
            }
            return result;
        }

        boolean removeListener(NetworkChangeListener listener) {
            boolean result;
            synchronized (listeners) {
                result = listeners.remove(listener);
                // Only a successful removal that empties the set unregisters; removing an unknown
                // listener returns false.
                if (result && listeners.isEmpty()) unregister();
            }
            return result;
        }

        @Override
        public void onReceive(Context context, final Intent intent) {
            NetworkUtils.updateNetWorkType(TrackerConfigImpl.getInstance().getContext()); // 连接变化时更新一下netWorkType
            final int type = NetworkUtils.getNetWorkType();
            // For example, a cached type 1 and a new type 1 return here; a new type 2 replaces the
            // cache and is dispatched.
            if (type == networkType) return; // 没有实质性变化直接返回即可

            networkType = type;
            LogUtil.i(TAG, "on connectivity changed " + type);

            // Listeners run on a pool thread while the lock is held, and all of them share one
            // Bundle. A listener that adds or removes a listener from inside the callback modifies
            // the set, not the copy being iterated.
            VCodeThreadPool.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    Bundle bundle = new Bundle(1);
                    bundle.putInt("network_type", type);
                    synchronized (listeners) {
                        for (NetworkChangeListener listener : new HashSet<>(listeners)) {
                            listener.onNetworkChanged(bundle);
                        }
                    }
                }
            });
        }
    }
}
