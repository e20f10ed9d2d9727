package com.vivo.aisdk.locate;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.vivo.aisdk.SdkGlobalHolder;
import com.vivo.aisdk.fbe.FbeCompat;
import com.vivo.aisdk.support.LogUtils;

/**
 * One look-up of where the device is, for requests that send it (when the app allows location):
 * the last known position of the network or GPS provider, or null. The listener is always called,
 * once.
 */
public class LocateTask {

    public interface ILocateListener {
        void onLocate(Location location);
    }

    @SuppressLint("MissingPermission")
    public void startLocate(ILocateListener listener) {
        Location location = null;
        Context context = FbeCompat.getGlobalContext();
        if (context != null && SdkGlobalHolder.getInstance().isLocationEnable()
                && context.checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            try {
                LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                if (lm != null) {
                    location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    if (location == null) {
                        location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    }
                }
            } catch (Exception e) {
                LogUtils.e("LocateTask", "locate error " + e);
            }
        }
        if (location != null) {
            LocationHolder.getInstance().setLocation(location);
        }
        if (listener != null) {
            listener.onLocate(location);
        }
    }
}
