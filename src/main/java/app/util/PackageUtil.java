/*
 * Package and process helpers. getVersionCode and getVersionName read PackageInfo through the
 * package manager of the application object held statically by AppTranslator, so that object must
 * be set before they are called. getCurrentProcessName reads the process name through a hidden
 * framework class by reflection, and openSettings launches the system Settings app.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.lang.reflect.Method;

import app.AppTranslator;

public class PackageUtil {
	
	private static final String TAG = "PackageUtil";

    public static String getCurrentProcessName() {
        String processName = null;

        try {
            // Passing false for initialize loads the class without running its static
            // initializers.
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread", false, PackageUtil.class.getClassLoader());

			// get processName by method currentProcessName()
            Method currentProcessNameMethod = activityThreadClass.getDeclaredMethod("currentProcessName");

			// set currentProcessNameMethod accessible, then we can use currentProcessNameMethod to get processName
            currentProcessNameMethod.setAccessible(true);
            // currentProcessName is static, so it is invoked with a null receiver.
            Object currentProcessNameObj = currentProcessNameMethod.invoke(null);

			// check if currentProcessNameObj is a String
            if (currentProcessNameObj instanceof String) {
                processName = (String) currentProcessNameObj;
            }
        } catch (Exception error) {
            LogUtil2.logError(TAG, "PROCESS_NO_ALI VE "+error);
        }

        LogUtil2.logDebug(TAG, "processName = " + processName);
        return processName;
    } // getCurrentProcessName()
    
    public static int getVersionCode(String packageName) {
        PackageManager packageManager = AppTranslator.application.getPackageManager();
        // -1 is returned when the package is not installed or the package manager is null.
        int versionCode = -1;
        if (packageManager != null) {
            try {
                PackageInfo pinfo = packageManager.getPackageInfo(packageName, 0);
                if (pinfo != null) {
                    versionCode = pinfo.versionCode;
                }
            } catch (PackageManager.NameNotFoundException e) {
                LogUtil2.logError(TAG, "[getVersionCode] NameNotFoundException");
            }
        }
        return versionCode;
    }

    public static String getVersionName(String packageName) {
        PackageManager packageManager = AppTranslator.application.getPackageManager();
        // The result is "" when the package is not found, and otherwise whatever versionName the
        // package declares.
        String versionName = "";
        if (packageManager != null) {
            try {
                PackageInfo pinfo = packageManager.getPackageInfo(packageName, 0);
                if (pinfo != null) {
                    versionName = pinfo.versionName;
                }
            } catch (PackageManager.NameNotFoundException e) {
                LogUtil2.logError(TAG, "[getVersionCode] NameNotFoundException");
            }
        }
        return versionName;
    }
    
    public static void openSettings(Context context) {
        // Does nothing when the Settings package has no launch intent.
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.android.settings");
        if (launchIntent != null) {
            // The new-task flag is added only on API 28 and above; on older versions the intent
            // starts without it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }            
            context.startActivity(launchIntent);
        }
    }    

}
