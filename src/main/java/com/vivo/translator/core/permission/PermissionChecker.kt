package com.vivo.translator.core.permission

import android.content.Context
import android.content.pm.PackageManager
import com.vivo.translator.TranslateApplication

/** Tells whether runtime permissions are granted to the app. */
object PermissionChecker {

    @JvmStatic
    fun hasPermission(context: Context, permission: String): Boolean =
        context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED

    /** True when every permission of the list is granted (an empty list is all granted). */
    fun isAllGranted(permissions: List<String>?): Boolean {
        val context: Context = TranslateApplication.getContext()
        return permissions.orEmpty().all { hasPermission(context, it) }
    }
}
