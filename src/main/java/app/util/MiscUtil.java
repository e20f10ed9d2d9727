/*
 * Collects separate helpers built around the global AppTranslator.application: random UUIDs, URI
 * query lookup, listing and building image share intents, error-code and ROM version checks,
 * package identity, keyguard state, offline package names and a running-service check. Most
 * methods read that application object, so it must be set before they are called. getShareAppList
 * depends on queryShareActivities and turns each activity that can receive a shared JPEG into a
 * ShareItem.
 */
package app.util;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.FtBuild;
import android.text.TextUtils;

import com.vivo.commonlib.R;
import com.vivo.content.ImageUtil;

import app.AppTranslator;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MiscUtil {
    private static final String logTag = "k";

    public static String generateUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * Walks the raw query pairs in order and returns the value of the first pair whose name equals
     * key, or null. For "a=1&b=2" and key "b" it returns "2". A null uri, a missing query, or any
     * pair without '=' that is reached before the match raises an exception. The catch turns that
     * into null for the whole lookup. A value that itself contains '=' is cut at its first '='.
     */
    public static String getQueryParam(Uri uri, String key) {
        try {
            String[] params = uri.getQuery().split("&");
            for (String param : params) {
                String name = param.split("=")[0];
                String value = param.split("=")[1];
                LogUtil2.logDebug(logTag, param.split("=")[0] + " = " + param.split("=")[1]);
                if (!TextUtils.isEmpty(name) && TextUtils.equals(key, name)) {
                    return value;
                }
            }
            return null;
        } catch (Exception e) {
            LogUtil2.logDebug(logTag, e.getMessage());
            return null;
        }
    }

    public static ArrayList<ShareItem> getShareAppList() {
        ShareItem item;
        ArrayList<ShareItem> appInfoList = new ArrayList<>();
        PackageManager pm = AppTranslator.application.getPackageManager();
        List<ResolveInfo> appList = queryShareActivities();
        // Null from the query is passed on as a null list rather than an empty one.
        if (appList == null) {
            return null;
        }
        for (ResolveInfo rslInfo : appList) {
            item = new ShareItem(rslInfo.loadLabel(pm).toString());
            // Each field is filled exactly as written: the activity class name goes to
            // setPackageName, the package name to setTitle, the label to both name and summary,
            // and the activity's icon resource id to setSortOrder.
            item.setPackageName(rslInfo.activityInfo.name);
            item.setSummary(rslInfo.loadLabel(pm).toString());
            item.setIcon(rslInfo.loadIcon(pm));
            item.setSortOrder(rslInfo.activityInfo.icon);
            item.setTitle(rslInfo.activityInfo.packageName);
            // The icon is loaded a second time and redrawn into a bitmap by ImageUtil for the
            // thumbnail.
            item.setThumbnail(ImageUtil.getInstance(AppTranslator.application).createRedrawIconBitmap(rslInfo.loadIcon(pm)));
            appInfoList.add(item);
        }
        return appInfoList;
    }

    public static List<ResolveInfo> queryShareActivities() {
        // The query uses the same action, flags and image/jpeg type as createShareIntent, so the
        // listed activities are ones that can take that intent. MATCH_DEFAULT_ONLY keeps only
        // activities that accept CATEGORY_DEFAULT.
        Intent mShareIntent = new Intent(Intent.ACTION_SEND, (Uri) null);
        mShareIntent.addCategory(Intent.CATEGORY_DEFAULT);
        mShareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        mShareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mShareIntent.setType("image/jpeg");
        return AppTranslator.application.getPackageManager().queryIntentActivities(mShareIntent, PackageManager.MATCH_DEFAULT_ONLY);
    }

    /**
     * The uri goes in EXTRA_STREAM. FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read a
     * content uri it could not open otherwise.
     */
    public static Intent createShareIntent(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        return intent;
    }

    public static boolean isServiceErrorCode(int errorCode) {
        // Both ends of the range are inclusive: 12000 and 12102 match and 12103 does not. 71005 is
        // the only code outside the range that counts.
        return (12000 <= errorCode && errorCode <= 12102) || errorCode == 71005;
    }

    public static boolean isRomVersionSupported() {
        // A missing, unknown or unparsable feature version leaves systemVersion at 1.0. The method
        // returns false only when both the ROM version is at most 13.5 and the feature version is
        // below 3.1. For example, ROM 13.0 with "3.0" is unsupported, ROM 13.0 with "3.1" is
        // supported, and any ROM above 13.5 is supported.
        String property = SystemPropertyUtil.get("ro.vivo.os.feature_version", "unknown");
        float systemVersion = 1.0f;
        if (!(property == null || "unknown".equals(property))) {
            try {
                systemVersion = Float.valueOf(property).floatValue();
            } catch (NumberFormatException e) {
                LogUtil2.logError(logTag, "NumberFormatException $e");
            }
        }
        if (FtBuild.getRomVersion() <= 13.5f && systemVersion < 3.1f) {
            return false;
        }
        return true;
    }

    public static boolean isTranslatorApp() {
        // True for exactly two package names. Any other build of this shared code returns false.
        return AppTranslator.application.getPackageName().equals("com.vivo.translator") || AppTranslator.application.getPackageName().equals("com.vivo.aitranslate");
    }

    public static boolean isRomVersionAtLeast16() {
        float currentRomVersion = com.torviria.core.utils.RomVersionUtils.getDefaultRomVersion();
        LogUtil2.logInfo(logTag, "currentRomVersion:" + currentRomVersion);
        // The threshold is inclusive, so a ROM version of exactly 16.0 counts.
        if (currentRomVersion >= 16.0f) {
            return true;
        }
        return false;
    }

    public static boolean isKeyguardLocked(Context context) {
        KeyguardManager km;
        // Short-circuits to false for a null context or an unavailable keyguard service, so it
        // never throws on those inputs.
        return context != null && (km = (KeyguardManager) context.getSystemService("keyguard")) != null && km.isKeyguardLocked();
    }

    public static String getOfflinePackageName(Context context, String name) {
        LogUtil2.logDebug(logTag, "offlinePackageNameTransformString algorithmResName = " + name);
        // Null input gives the same empty string as an unknown name, so callers cannot tell the
        // two cases apart.
        if (context == null || name == null) {
            LogUtil2.logError(logTag, "context or algorithmResName is null");
            return "";
        }
        // Only the three zh pairs map to resource strings; every other algorithm name yields "".
        switch (name) {
            case "nmt_zh_en":
                return context.getString(R.string.offline_package_zh_en);
            case "nmt_zh_ja":
                return context.getString(R.string.offline_package_zh_ja);
            case "nmt_zh_ko":
                return context.getString(R.string.offline_package_zh_ko);
            default:
                return "";
        }
    }

    public static boolean isServiceRunning(String pkgName, String serviceName) {
        if (TextUtils.isEmpty(pkgName) || TextUtils.isEmpty(serviceName)) {
            return false;
        }
        ActivityManager activityManager = (ActivityManager) AppTranslator.application.getSystemService("activity");
        if (activityManager != null) {
            // Integer.MAX_VALUE asks for every running service. On Android O and later the
            // platform reports only the caller's own services here.
            List<ActivityManager.RunningServiceInfo> serviceInfoList = activityManager.getRunningServices(Integer.MAX_VALUE);
            if (serviceInfoList != null && serviceInfoList.size() > 0) {
                for (ActivityManager.RunningServiceInfo info : serviceInfoList) {
                    ComponentName cn = info.service;
                    // A match needs both the package name and the class name to be equal; a
                    // service with no component is skipped.
                    if (cn != null && pkgName.equals(cn.getPackageName()) && serviceName.equals(info.service.getClassName())) {
                        LogUtil2.logDebug(logTag, serviceName + " is running.");
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
