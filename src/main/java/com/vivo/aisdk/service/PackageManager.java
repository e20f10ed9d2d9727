/*
 * Keeps one process-wide set of package listeners and one broadcast receiver for package added,
 * replaced and removed events. Adding a listener registers the receiver through the global context
 * once, and the registration then stays; removing a listener only stops its callbacks. onReceive
 * copies the listener list under its lock and calls the listeners outside it, so a listener may
 * add or remove listeners without a deadlock or a concurrent-modification error. A replaced
 * package is reported as added.
 */
package com.vivo.aisdk.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.vivo.aisdk.fbe.FbeCompat;
import com.vivo.aisdk.support.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the SDK's connections when an app (the system AI service) is installed, updated or
 * removed.
 */
public class PackageManager {
    /** Flag of android.content.pm.PackageManager, read through the framework's class. */
    public static final int GET_META_DATA = android.content.pm.PackageManager.GET_META_DATA;

    public interface IPackageListener {
        void onPackageAdded(String pkgName);

        void onPackageRemoved(String pkgName);
    }

    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile PackageManager sInstance;
    private final List<IPackageListener> mListeners = new ArrayList<>();
    /**
     * Set only after registerReceiver succeeds, so a call without a context or one that threw is
     * retried on the next addPackageListener; read and written under the mListeners lock.
     */
    private boolean mRegistered;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Uri data = intent.getData();
            // The package name is the scheme-specific part of the package: URI, and an intent
            // without data is ignored.
            String pkg = data == null ? null : data.getSchemeSpecificPart();
            if (pkg == null) {
                return;
            }
            List<IPackageListener> listeners;
            synchronized (mListeners) {
                listeners = new ArrayList<>(mListeners);
            }
            boolean removed = Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction());
            for (IPackageListener listener : listeners) {
                if (removed) {
                    listener.onPackageRemoved(pkg);
                } else {
                    listener.onPackageAdded(pkg);
                }
            }
        }
    };

    private PackageManager() {
    }

    public static PackageManager getInstance() {
        if (sInstance == null) {
            synchronized (PackageManager.class) {
                if (sInstance == null) {
                    sInstance = new PackageManager();
                }
            }
        }
        return sInstance;
    }

    public void addPackageListener(IPackageListener listener) {
        synchronized (mListeners) {
            // Null and duplicate listeners are skipped, but register still runs, so any call
            // retries a registration that failed before.
            if (listener != null && !mListeners.contains(listener)) {
                mListeners.add(listener);
            }
            register();
        }
    }

    public void removePackageListener(IPackageListener listener) {
        synchronized (mListeners) {
            mListeners.remove(listener);
        }
    }

    private void register() {
        if (mRegistered) {
            return;
        }
        Context context = FbeCompat.getGlobalContext();
        if (context == null) {
            return;
        }
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            filter.addDataScheme("package");
            context.registerReceiver(mReceiver, filter);
            mRegistered = true;
        } catch (Exception e) {
            LogUtils.e("PackageManager", "register error " + e);
        }
    }
}
