package com.vivo.livetextsdk.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/** The device's temperature as the battery reports it, in degrees Celsius. */
public final class TemperatureManager {
    private static final TemperatureManager INSTANCE = new TemperatureManager();

    private TemperatureManager() {
    }

    public static TemperatureManager getInstance() {
        return INSTANCE;
    }

    /** The battery temperature (tenths of a degree in the sticky battery broadcast), or 0 when unknown. */
    public float getTemp(Context context) {
        if (context == null) {
            return 0f;
        }
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return 0f;
        }
        return battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f;
    }
}
