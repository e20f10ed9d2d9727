/*
 * Reports the state of the active network through ConnectivityManager: a numeric type code,
 * whether it is connected, and whether it is available. isNetworkConnected also caches its answer
 * in the static networkConnected flag. That flag starts true and keeps its last value; it is not
 * touched when the connectivity service is missing.
 */
package app.util;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.AppTranslator;

public class NetworkUtil2 {
    /**
     * Written only by isNetworkConnected, so it holds whatever that method last saw.
     */
    public static boolean networkConnected = true;

    public static int getNetworkType() {
        ConnectivityManager connectivityManager = (ConnectivityManager) AppTranslator.application.getSystemService("connectivity");
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                if (networkInfo.getState() != NetworkInfo.State.CONNECTED) {
                    // A network that exists but is not in the CONNECTED state reports 1004, the
                    // same code as no network at all.
                    return 1004;
                }
                int type = networkInfo.getType();
                // Only mobile, Wi-Fi and Bluetooth have codes (1002, 1001, 1003). Any other
                // transport type, such as Ethernet, falls through to 1004.
                switch (type) {
                    case ConnectivityManager.TYPE_MOBILE:
                        return 1002;
                    case ConnectivityManager.TYPE_WIFI:
                        return 1001;
                    case ConnectivityManager.TYPE_BLUETOOTH:
                        return 1003;
                }
            }
        }
        return 1004;
    }

    public static boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) AppTranslator.application.getSystemService("connectivity");
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null) {
            networkConnected = false;
            return false;
        }
        networkConnected = networkInfo.isConnected();
        // Connected means a link is established. isNetworkAvailable below only checks that
        // connectivity is possible, so it can return true while this returns false.
        return networkInfo.isConnected();
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) AppTranslator.application.getSystemService("connectivity");
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isAvailable();
    }
}
