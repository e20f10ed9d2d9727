/*
 * Static helpers that ask the package manager about an account package and the host app, check
 * signatures and the manufacturer property, and turn maps and lists into JSON. Lookups do not
 * throw to callers. On failure they return -1, 1, an empty string, null or false, so each caller
 * must know which fallback its helper uses. Several feature checks combine an integer or string
 * from the account package's manifest metadata with that package's version code. The methods keep
 * no state and depend on each other only through direct calls, such as the version checks that
 * first go through the manufacturer test.
 */
package account2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Process;
import android.text.TextUtils;

import account.AccountLog;
import account.RegionInfo;
import account.RomVersion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;
import org.json.JSONTokener;

import vivo.util.VLog;

import account.AppContext;

public class AccountUtils {

    /**
     * Reads an int from the account package's manifest metadata. Any failure, such as the package
     * not being installed or having no metadata bundle, gives -1. A key that is absent from an
     * existing bundle gives Bundle.getInt's default of 0.
     */
    public static int getAccountMetaInt(Context context, String key) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo("com.evmerel.account", PackageManager.GET_META_DATA);
            return appInfo.metaData.getInt(key);
        } catch (Exception e) {
            AccountLog.logError("Utils", "getAccountMetaInt err");
            return -1;
        }
    }

    /**
     * Returns the account package's version code. It returns -1 both when the manufacturer check
     * fails and when the package cannot be found, so callers cannot tell the two cases apart.
     */
    public static int getAccountApkVersion() {
        int accountApkVersionCode = -1;
        if (isVivoDevice()) {
            try {
                accountApkVersionCode = AppContext.getContext().getPackageManager().getPackageInfo("com.evmerel.account", 0).versionCode;
                AccountLog.logDebug("Utils", "getAccountAPKVersion APK Version=" + accountApkVersionCode);
            } catch (Exception e) {
                AccountLog.logError("Utils", "getAccountVersion have no account apk");
                accountApkVersionCode = -1;
            }
        }
        return accountApkVersionCode;
    }

    /**
     * Same lookup as getAccountApkVersion but for the version name. It falls back to an empty
     * string in the same two cases.
     */
    public static String getAccountApkVersionName() {
        String versionName = "";
        if (isVivoDevice()) {
            try {
                versionName = AppContext.getContext().getPackageManager().getPackageInfo("com.evmerel.account", 0).versionName;
                AccountLog.logDebug("Utils", "getAccountAPKVersion APK VersionName=" + versionName);
            } catch (Exception e) {
                AccountLog.logError("Utils", "getAccountVersionName have no account apk");
                versionName = "";
            }
        }
        return versionName;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Version code of the calling app itself, or -1 if the lookup throws.
     */
    public static int getAppVersionCode(Context context) {
        PackageManager packageManager = context.getPackageManager();
        int version = -1;
        try {
            version = packageManager.getPackageInfo(getPackageName(context), 0).versionCode;
        } catch (Exception e) {
            AccountLog.logErrorWithThrowable("Utils", "", e);
            version = -1;
        }
        return version;
    }

    /**
     * Unlike the code variant, this returns null rather than a sentinel when the lookup fails.
     */
    public static String getAppVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            return packageManager.getPackageInfo(getPackageName(context), 0).versionName;
        } catch (Exception e) {
            AccountLog.logErrorWithThrowable("Utils", "", e);
            return null;
        }
    }

    /**
     * Returns -1 when the package is unknown, and that value is passed unchanged into
     * checkSignatures by isSystemSigned.
     */
    public static int getPackageUid(PackageManager packageManager, String packageName) {
        try {
            return packageManager.getApplicationInfo(packageName, 0).uid;
        } catch (PackageManager.NameNotFoundException e) {
            VLog.d("Utils", "[getPackagesForUid], e = ", e);
        }
        return -1;
    }

    /**
     * Builds "package:pid", for example "com.example.app:4321". A null context gives an empty
     * string.
     */
    public static String getPkgAndProcess(Context context) {
        String pkgAndProcess = "";
        if (context != null) {
            pkgAndProcess = context.getPackageName() + ":" + getProcessId();
            AccountLog.logDebug("Utils", "pkgAndProcess is: " + pkgAndProcess);
        }
        return pkgAndProcess;
    }

    public static String getProcessId() {
        int proid = Process.myPid();
        AccountLog.logDebug("Utils", "PID is: " + proid);
        return String.valueOf(proid);
    }

    /**
     * Returns 2 when the find-phone package's version code is exactly 200, 3410 or 4000. Otherwise
     * it reads the cloud package's account_level metadata. A level of 0 or below, or an unreadable
     * one, gives 1. A positive level gives 4 on a ROM version below 2.5 and 0 otherwise. For
     * example, find version 5000, level 3 and ROM 3.0 give 0. A missing find-phone package reports
     * version 1, so it takes the default branch.
     */
    public static int getCloudAccountStatus(Context context) {
        int findStatus = 0;
        int appStatus = 0;
        int findVersion = getPackageVersionCode(context, "com.vivo.findphone");
        AccountLog.logInfo("Utils", "com.vivo.find , findVersion= " + findVersion);
        switch (findVersion) {
            case 200:
            case 3410:
            case 4000:
                findStatus = 2;
                break;
            default:
                try {
                    appStatus = context.getPackageManager().getApplicationInfo("com.evmerel.cloud", PackageManager.GET_META_DATA).metaData.getInt("account_level");
                } catch (Exception e) {
                    AccountLog.logInfo("Utils", " ----exception catched start-----");
                    e.printStackTrace();
                    AccountLog.logInfo("Utils", " ----exception catched end-----");
                    appStatus = 0;
                }
                AccountLog.logInfo("Utils", "com.evmerel.cloud: account_level:" + appStatus);
                // A positive level with ROM 2.5 or higher skips the inner break and leaves by the
                // outer break at the end, keeping findStatus at 0.
                if (appStatus > 0) {
                    float romVersion = RomVersion.getRomVersion();
                    AccountLog.logInfo("Utils", "romVersion:" + romVersion);
                    if (romVersion < 2.5f) {
                        findStatus = 4;
                        break;
                    }
                } else {
                    findStatus = 1;
                    break;
                }
                break;
        }
        return findStatus;
    }

    /**
     * Returns 1, not -1, when the package cannot be found, so a missing package looks the same as
     * one whose version code is 1.
     */
    public static int getPackageVersionCode(Context context, String packageName) {
        int versionCode = 1;
        try {
            versionCode = context.getApplicationContext().getPackageManager().getPackageInfo(packageName, 0).versionCode;
            VLog.i("Utils", "version" + versionCode);
            return versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
    }

    /**
     * Probes the classpath for the provider class. Catching Throwable also turns linkage errors,
     * not just ClassNotFoundException, into false.
     */
    public static boolean isPassportSdkImported() {
        boolean importPassportSDK = true;
        try {
            Class.forName("com.evmerel.account.base.passport.provider.AccountPassportProvider");
        } catch (Throwable e) {
            AccountLog.logError("Utils", "implPassportSdk Error");
            importPassportSDK = false;
        }
        AccountLog.logInfo("Utils", "isImportPassportSDK: " + importPassportSDK);
        return importPassportSDK;
    }

    /**
     * A missing account package yields -1 and so reads as unsupported.
     */
    public static boolean isAccountVersionSupported() {
        return getAccountApkVersion() >= 24;
    }

    /**
     * The flag must be exactly 1. An absent key (0) and a lookup failure (-1) both give false.
     */
    public static boolean isPopupWinLoginSupported(Context context) {
        return 1 == getAccountMetaInt(context, "com.evmerel.account.isSupportPopupWinLogin");
    }

    /**
     * True only when the metadata string equals "1st". Calling equals on the literal means an
     * absent key, which gives null, is false without throwing.
     */
    public static boolean isAidlVerifyPasswordSupported() {
        String accountLevel;
        AccountLog.logInfo("Utils", "isAccountSupportAIDLVerifyPassword");
        try {
            accountLevel = AppContext.getContext().getPackageManager().getApplicationInfo("com.evmerel.account", PackageManager.GET_META_DATA).metaData.getString("com.evmerel.account.recovery");
            AccountLog.logInfo("Utils", "Acme account account_level :" + accountLevel);
        } catch (Exception e) {
            AccountLog.logErrorWithThrowable("Utils", "", e);
            accountLevel = "";
        }
        return "1st".equals(accountLevel);
    }

    public static boolean isExtrasDatabaseSupported() {
        // Both conditions are required. The metadata flag must be 1 and the version code must be
        // at least 6080215, so an older package with the flag set is still rejected.
        boolean supportExtrasMetaDataSupport = getAccountMetaInt(AppContext.getContext(), "com.evmerel.account.database.support_extras") == 1;
        return supportExtrasMetaDataSupport && getAccountApkVersion() >= 6080215;
    }

    /**
     * Tests the FLAG_DEBUGGABLE bit of the app's own ApplicationInfo. A null info counts as not
     * debuggable.
     */
    public static boolean isDebuggable(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        if (applicationInfo == null) {
            return false;
        }
        return (applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isNotEmpty(String string) {
        return !TextUtils.isEmpty(string);
    }

    /**
     * Compares the signatures of the package's uid with uid 1000. PackageManager.checkSignatures
     * returns 0 (SIGNATURE_MATCH) only when they match. An unknown package reaches the check as
     * uid -1, and any exception gives false.
     */
    public static boolean isSystemSigned(Context context, String packageName) {
        PackageManager packageManager;
        boolean signed = false;
        try {
            packageManager = context.getPackageManager();
            // 1000 is the system uid
            if (packageManager.checkSignatures(getPackageUid(packageManager, packageName), 1000) == 0) {
                signed = true;
            }
        } catch (Exception e) {
            VLog.d("Utils", "[isSystemSign], e = ", e);
            return false;
        }
        return signed;
    }

    public static boolean isVivoDevice() {
        String pToherMFT;
        boolean gnMFT = false;
        // An unset property falls back to "unknown", which matches none of the three names. The
        // comparison ignores case.
        pToherMFT = RegionInfo.getSystemProperty("ro.product.manufacturer", "unknown");
        if ("vivo".equalsIgnoreCase(pToherMFT) || "bbk".equalsIgnoreCase(pToherMFT) || "jovi".equalsIgnoreCase(pToherMFT)) {
            gnMFT = true;
        }
        return gnMFT;
    }

    /**
     * Recursively converts a Map into a JSONObject and an ArrayList into a JSONArray, and returns
     * any other value as it is. Each container is first written as text with JSONStringer and then
     * parsed back. For example, a map {a=[1, 2]} becomes a JSONObject whose key "a" holds a
     * JSONArray [1,2]. Any exception, such as a non-String key failing its cast, makes the whole
     * call return null.
     */
    public static Object toJsonObject(Object object) {
        try {
            if (object instanceof Map) {
                Iterator map_iterator = ((HashMap) object).entrySet().iterator();
                Map.Entry entry;
                JSONStringer stringer = new JSONStringer().object();
                while (map_iterator.hasNext()) {
                    entry = (Map.Entry) map_iterator.next();
                    // The value is converted before it is written, so nested maps and lists reach
                    // the stringer as JSON objects rather than raw collections.
                    stringer.key((String) entry.getKey()).value(toJsonObject(entry.getValue()));
                }
                // Parses the finished text back so the caller receives a JSONObject instead of a
                // string.
                return new JSONObject(new JSONTokener(stringer.endObject().toString()));
            }
            if (object instanceof ArrayList) {
                ArrayList arraylist_object = (ArrayList) object;
                JSONStringer arrayStringer = new JSONStringer().array();
                for (int i = 0; i < arraylist_object.size(); i++) {
                    arrayStringer.value(toJsonObject(arraylist_object.get(i)));
                }
                return new JSONArray(new JSONTokener(arrayStringer.endArray().toString()));
            }
            return object;
        } catch (Exception e) {
            AccountLog.logErrorWithThrowable("Utils", "", e);
            return null;
        }
    }
}
