/*
 * Adds no members to DeviceStateManager.DeviceStateCallback, so implementers get exactly that
 * callback under this type's name.
 */
package app.translate;

import android.hardware.devicestate.DeviceStateManager;

public interface DeviceStateObserver extends DeviceStateManager.DeviceStateCallback {
}
