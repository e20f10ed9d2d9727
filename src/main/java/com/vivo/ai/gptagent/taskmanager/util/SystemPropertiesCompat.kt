package com.vivo.ai.gptagent.taskmanager.util

/**
 * android.os.SystemProperties read by reflection (a hidden API); "" or the default when the
 * property or the class is missing.
 */
object SystemPropertiesCompat {
    fun get(key: String): String {
        return getOrDefault(key, "")
    }

    fun getOrDefault(key: String, def: String): String {
        return try {
            val clazz = Class.forName("android.os.SystemProperties")
            clazz.getMethod("get", String::class.java, String::class.java).invoke(null, key, def) as String? ?: def
        } catch (e: Exception) {
            def
        }
    }

    fun getInt(key: String, def: Int): Int {
        return getOrDefault(key, "").toIntOrNull() ?: def
    }
}
