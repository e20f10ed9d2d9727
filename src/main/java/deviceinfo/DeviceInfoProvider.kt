package deviceinfo

import android.os.Build

/**
 * The device's name as the kit's requests report it.
 */
object DeviceInfoProvider {
    fun provide(): String = Build.DEVICE ?: ""
}
