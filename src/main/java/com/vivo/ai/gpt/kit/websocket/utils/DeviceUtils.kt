package com.vivo.ai.gpt.kit.websocket.utils

import com.vivo.ai.gptagent.taskmanager.util.SystemPropertiesCompat

object DeviceUtils {
    /**
     * The OS version: "ro.vivo.os.version" (else "ro.vivo.rom.version"), the part after the
     * first "_" when there is one; 0 when unset or not a number.
     */
    fun getRomVersion(): Float {
        var version = SystemPropertiesCompat.get("ro.vivo.os.version")
        if (version.isEmpty()) {
            version = SystemPropertiesCompat.get("ro.vivo.rom.version")
        }
        val split = version.split("_")
        val versionNumber = if (split.size >= 2) split[1] else version
        return versionNumber.toFloatOrNull() ?: 0f
    }
}
