/*
 * Reads package data through PackageManager: version codes, which are 0 whenever the lookup fails,
 * and an int flag from the agent app's meta-data.
 */
package com.vivo.ai.skillkit.client

import android.content.Context
import android.content.pm.PackageManager
import com.vivo.ai.gptlinksdk.LogUtils

object SdkUtils {

    fun getVersionCode(context: Context, packageName: String?): Int {
        return try {
            // A null packageName makes !! throw, and the catch turns that into 0, as it does for
            // an unknown package.
            context.packageManager.getPackageInfo(packageName!!, PackageManager.GET_META_DATA)
                .versionCode
        } catch (e: Exception) {
            0
        }
    }

    fun getAppVersionCode(context: Context): Int {
        return getVersionCode(context, context.packageName)
    }

    /**
     * 通过meta-data检查gptagent是否开启skillIpcOptimize
     */
    fun isSkillIpcOptimize(context: Context): Boolean {
        var skillIpcOptimize: Boolean = false;
        try {
            val agentPackageName = "com.vivo.ai.gptagent";
            val applicationInfo =
                context.packageManager.getApplicationInfo(
                    agentPackageName, PackageManager.GET_META_DATA
                );
            // Missing meta-data gives false. Only an int value of exactly 1 enables the flag, so
            // 0, 2 or an absent key all give false. Only NameNotFoundException is caught here.
            val bundle = applicationInfo.metaData ?: return skillIpcOptimize;
            val skillIpcOptimizeFlag = bundle.getInt("skillIpcOptimize", 0);
            LogUtils.d("SdkUtils", "isSkillIpcOptimize meta data: $skillIpcOptimizeFlag");
            skillIpcOptimize = skillIpcOptimizeFlag == 1;
        } catch (e: PackageManager.NameNotFoundException) {
            LogUtils.e("SdkUtils", "get meta data error $e");
        }
        return skillIpcOptimize;
    }
}
