package com.vivo.aisdk.locate;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import com.vivo.aisdk.fbe.FbeCompat;
import com.vivo.aisdk.support.LogUtils;

import java.util.List;
import java.util.Locale;

/**
 * The last position LocateTask found, and its city name (empty when unknown).
 */
public class LocationHolder {
    private static final LocationHolder INSTANCE = new LocationHolder();
    private volatile Location mLocation;
    private volatile String mCity = "";

    public static LocationHolder getInstance() {
        return INSTANCE;
    }

    public Location getLocation() {
        return mLocation;
    }

    void setLocation(Location location) {
        mLocation = location;
        Context context = FbeCompat.getGlobalContext();
        if (location == null || context == null || !Geocoder.isPresent()) {
            return;
        }
        try {
            List<Address> list = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (list != null && !list.isEmpty() && list.get(0).getLocality() != null) {
                mCity = list.get(0).getLocality();
            }
        } catch (Exception e) {
            LogUtils.e("LocationHolder", "geocode error " + e);
        }
    }

    public String getCity() {
        return mCity;
    }
}
