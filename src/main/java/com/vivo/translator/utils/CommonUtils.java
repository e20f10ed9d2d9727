/*
 * Static helpers for the translator: request ids, click debouncing, launch-intent checks, keyguard
 * and night-mode queries, screenshot bounds and clone-app install checks. Many of them reach
 * hidden or vendor platform APIs through reflection and catch failures. On failure they return a
 * neutral value such as false, an empty string or -1000, or they simply do nothing. hasDoubleApp
 * gets its user id from getDoubleAppUserIdRef. Several helpers read the static
 * AppTranslator.application, so it must be set before they are called. isDoubleClick keeps its
 * last accepted click time in a static field shared by all callers.
 */
package com.vivo.translator.utils;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.os.FtBuild;
import android.os.IBinder;
import android.os.IInterface;
import android.os.UserManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import app.AppTranslator;
import com.vivo.translator.common.utils.ScreenUtils;
import com.vivo.camerascan.utils.Constants;
import com.vivo.camerascan.utils.DensityUtils;
import com.vivo.camerascan.utils.DisplayUtils;
import com.vivo.camerascan.utils.Logger;
import com.vivo.camerascan.utils.ScreenUtils3;
import com.torviria.core.utils.SystemPropertyUtils;

import app.util.ReflectUtils2;

import java.lang.reflect.Method;
import java.util.UUID;

public class CommonUtils {
    private static final String TAG = CommonUtils.class.getSimpleName();
    static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static boolean mIsExported = false;
    private static boolean mIsInitExported = false;
    /**
     * Time of the last click that isDoubleClick accepted. It starts at 0, so the first call is
     * never treated as a double click.
     */
    private static long mLastClickTime;

    public CommonUtils() {
    }

    /**
     * Returns a new random 36-character UUID string on each call; no state is kept.
     */
    public static String createRequestId() {
        return UUID.randomUUID().toString();
    }

    // The night mode setter lives on VivoBaseView on Android P and on View from Q onwards.
    public static void forbidNightMode(View view, int mode) {
        // set stays null below Android P, so on those versions the method only logs and invokes
        // nothing. A missing class or method, or a failing invoke, is caught and logged, so no
        // exception reaches the caller.
        Method set = null;
        String method = "setNightMode";
        String vivoBaseViewClassName = "android.view.VivoBaseView";
        String viewClassName = "android.view.View";

        try {
            int version = Build.VERSION.SDK_INT;
            if (version >= Build.VERSION_CODES.P) {
                Class viewClass;
                if (version == Build.VERSION_CODES.P) {
                    viewClass = Class.forName(vivoBaseViewClassName);
                    Class[] paramTps = new Class[]{Integer.TYPE};
                    set = viewClass.getMethod(method, paramTps);
                    StringBuilder sb = (new StringBuilder()).append("P the method is not null");
                    sb.append(set);
                    Logger.debug(TAG, sb.toString());
                } else {
                    viewClass = Class.forName(viewClassName);
                    Class[] paramTypes = new Class[]{Integer.TYPE};
                    set = viewClass.getMethod(method, paramTypes);
                    StringBuilder sb = (new StringBuilder()).append("Q the method is not null");
                    sb.append(set);
                    Logger.debug(TAG, sb.toString());
                }
            } else {
                Logger.warn(TAG, "forbidNightMode not support until Android P");
            }

            if (set != null) {
                set.invoke(view, mode);
            }
        } catch (Exception e) {
            StringBuilder sb = (new StringBuilder()).append("Invoke method forbidNightMode exception:");
            sb.append(e.getMessage());
            Logger.warn(TAG, sb.toString());
        }

    }

    /**
     * Returns "" when the package is not installed.
     */
    public static String getApplicationLabelByPackageName(Context context, String packageName) {
        String application = "";
        PackageManager packageManager = context.getPackageManager();

        try {
            // A missing package throws NameNotFoundException, which is swallowed here. The package
            // name and the resulting label are logged in both cases.
            ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            application = packageManager.getApplicationLabel(appInfo).toString();
        } catch (PackageManager.NameNotFoundException e) {
        }

        StringBuilder sb = (new StringBuilder()).append("getApplicationLabelByPackageName: ");
        sb.append(packageName);
        sb.append(",");
        sb.append(application);
        Logger.info(TAG, sb.toString());
        return application;
    }

    // Reads the clone-app user id through the hidden UserManager method; -1000 when unavailable.
    private static int getDoubleAppUserIdRef(Context context) {
        // -1000 is the fallback when the method is absent, when the UserManager is null, or when
        // any reflection step throws.
        int mDoubleAppUserId = -1000;

        try {
            Method[] methods = Class.forName("android.os.UserManager").getDeclaredMethods();
            int length = methods.length;
            Method getUserIdMethod = null;

            // Matches by name only and stops at the first hit, so parameter types are not checked;
            // the invoke below passes no arguments.
            for(int i = 0; i < length; ++i) {
                Method candidate = methods[i];
                if ("getDoubleAppUserId".equals(candidate.getName())) {
                    getUserIdMethod = candidate;
                    break;
                }
            }

            if (getUserIdMethod != null) {
                UserManager userManager = (UserManager)context.getSystemService("user");
                if (userManager == null) {
                    Logger.info(TAG, "can't get UserManager instance , return.");
                    return -1000;
                }

                Object result = getUserIdMethod.invoke(userManager);
                // The result goes through its string form before parsing. A null result becomes
                // "null", which fails to parse, and the catch below then leaves the fallback in
                // place.
                mDoubleAppUserId = Integer.valueOf(String.valueOf(result));
            }

            StringBuilder sb = (new StringBuilder()).append("getDoubleAppUserIdRef-mDoubleAppUserId = ");
            sb.append(mDoubleAppUserId);
            Logger.info(TAG, sb.toString());
        } catch (Exception e) {
            StringBuilder sb = (new StringBuilder()).append("getDoubleAppUserIdRef except = ");
            sb.append(e);
            Logger.info(TAG, sb.toString());
        }

        return mDoubleAppUserId;
    }

    public static Rect getScreenshotRect(Context context, int orientation) {
        // Example: with a height of 2400 px and a 120 px navigation bar, the bottom edge is 2280.
        // Without a navigation bar the offset is 2 dp instead. The top edge skips 26 dp and the
        // left edge is always 0.
        int width = ScreenUtils3.getWidth(orientation);
        int height = ScreenUtils3.getHeight(orientation);
        int offset = ScreenUtils.hasNavigationBar() ? DisplayUtils.getNavigationBarHeight(context) : DensityUtils.dp2px(2.0F);
        int statusHeight = DensityUtils.dp2px(26.0F);
        // Math.abs keeps the bottom edge non-negative if the offset ever exceeds the height.
        return new Rect(0, statusHeight, width, Math.abs(height - offset));
    }

    // Asks the package service whether the package is installed for the clone-app user.
    public static boolean hasDoubleApp(Context context, String pkgName) {
        // userId is passed on exactly as returned, including the -1000 fallback.
        int userId = getDoubleAppUserIdRef(context);
        boolean isDoubleApp = false;

        try {
            // Fetches the "package" service binder and wraps it as IPackageManager through its
            // Stub. It then calls isPackageAvailable(pkgName, userId). Any failure, including a
            // null result being unboxed, is logged and leaves the answer false.
            Class servClass = Class.forName("android.os.ServiceManager");
            Class[] cls = new Class[]{String.class};
            IBinder serv = (IBinder) ReflectUtils2.invokeStatic(servClass, "getService", cls, "package");
            Class stubClass = Class.forName("android.content.pm.IPackageManager$Stub");
            cls = new Class[]{IBinder.class};
            Object iPm = ReflectUtils2.invokeStatic(stubClass, "asInterface", cls, serv);
            Class[] type = new Class[]{String.class, Integer.TYPE};
            isDoubleApp = (Boolean) ReflectUtils2.invokeWithArgs((IInterface)iPm, "isPackageAvailable", type, pkgName, userId);
            StringBuilder sb = (new StringBuilder()).append("hasDoubleApp isDoubleApp=");
            sb.append(isDoubleApp);
            Logger.info(TAG, sb.toString());
        } catch (Exception e) {
            StringBuilder sb = (new StringBuilder()).append("hasDoubleApp exception e=");
            sb.append(e.toString());
            Logger.error(TAG, sb.toString());
        }

        return isDoubleApp;
    }

    public static boolean isAboveFunTouchOs9() {
        // 9.0 itself counts, so the result is true for any ROM version of 9.0 or higher.
        if (FtBuild.getRomVersion() < 9.0F) {
            return false;
        } else {
            return true;
        }
    }

    public static boolean isDoubleClick() {
        // A tap within 800 ms of the last accepted tap returns true and does not move the
        // timestamp, so the window is measured from the last accepted tap. Example: a tap accepted
        // at 1000, then a tap at 1500 is a double (500 < 800). A tap at 1900 is not (900), and it
        // becomes the new reference. Because of Math.abs, a clock jump backwards of under 800 ms
        // also counts as a double.
        long now = System.currentTimeMillis();
        boolean isDouble;
        if (Math.abs(now - mLastClickTime) < 800L) {
            isDouble = true;
        } else {
            isDouble = false;
        }

        if (isDouble) {
            return true;
        } else {
            mLastClickTime = System.currentTimeMillis();
            return false;
        }
    }

    public static boolean isFavoriteSupportGetLabel() {
        try {
            Context application = AppTranslator.application;
            PackageManager packageManager = application.getPackageManager();
            // A missing package, a missing metadata bundle or any other failure lands in the catch
            // and yields false. An absent key also reads as false.
            ApplicationInfo appInfo = packageManager.getApplicationInfo("com.vivo.favorite", PackageManager.GET_META_DATA);
            boolean supported = appInfo.metaData.getBoolean("com.vivo.favorite.support.obtain.appLabel");
            StringBuilder sb = (new StringBuilder()).append("favoriteSupportGetLabel: ");
            sb.append(supported);
            Logger.info(TAG, sb.toString());
            return supported;
        } catch (Exception e) {
            StringBuilder sb = (new StringBuilder()).append("Exception ");
            sb.append(e.getMessage());
            Logger.warn(TAG, sb.toString());
            return false;
        }
    }

    public static boolean isFromJovi() {
        // True only when running under this package name. AppTranslator.application must be set
        // before the call.
        return AppTranslator.application.getPackageName().equals("com.vivo.translator");
    }

    public static boolean isFromSuspensionball(Intent intent) {
        // Both the action and the extra_from_app extra must match. A missing extra gives false,
        // and so does a null intent.
        return intent != null && "vivo.intent.action.launcher.suspensionball".equals(intent.getAction()) && Constants.floatingBallPackageName.equals(intent.getStringExtra("extra_from_app"));
    }

    public static boolean isFromUpSlide(Intent intent) {
        return intent != null && "vivo.intent.action.launcher.slidmenu".equals(intent.getAction()) && Constants.upslidePackageName.equals(intent.getStringExtra("extra_from_app"));
    }

    /**
     * True only for an exact match with one of three fixed URLs. url must not be null, because
     * equals is called on it.
     */
    public static boolean isIconUrl(String url) {
        return !url.equals("application://com.vivo.browser/") && !url.equals("application://com.evmerel.calendar/") && !url.equals("application://com.android.contacts/") ? false : true;
    }

    public static boolean isKeyGuardLocked(Context context) {
        // A null context and a missing KeyguardManager both count as unlocked.
        boolean locked = false;
        if (context == null) {
            return false;
        } else {
            KeyguardManager keyguardManager = (KeyguardManager)context.getSystemService("keyguard");
            if (keyguardManager != null && keyguardManager.isKeyguardLocked()) {
                locked = true;
            }

            return locked;
        }
    }

    public static boolean isNightMode() {
        try {
            // Night mode is on only when the setting parses to exactly 1. A missing or empty
            // value, any other number, or a non-numeric value gives false.
            String value = Settings.System.getString(AppTranslator.application.getContentResolver(), "vivo_nightmode_used");
            if (!TextUtils.isEmpty(value) && Integer.parseInt(value) == 1) {
                Logger.info(TAG, "is NightMode");
                return true;
            }

            return false;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isTracing() {
        // Reads the system property, with false as the default when it is unset.
        return SystemPropertyUtils.getBoolean("persist.sys.v.config.trace", false);
    }

    // Valid only when every ':'-separated element is "h5", "app" or "fast".
    private static boolean orderIsValid(String id) {
        boolean valid = false;
        if (TextUtils.isEmpty(id)) {
            return false;
        } else {
            // Example: "h5:app" is valid and "h5:web" is not. split drops trailing empty strings,
            // so "h5:" passes, while "h5::app" has an empty middle element and fails. ":" yields
            // no elements at all, so correct stays false and it fails.
            String[] elements = id.split(":");
            int length = elements.length;
            boolean correct = false;

            for(int i = 0; i < length; ++i) {
                String element = elements[i];
                boolean isFind = TextUtils.equals(element, "h5") || TextUtils.equals(element, "app") || TextUtils.equals(element, "fast");
                if (!isFind) {
                    correct = false;
                    break;
                }

                correct = true;
            }

            StringBuilder sb = (new StringBuilder()).append("orderIsValid: ");
            sb.append(correct);
            Logger.info(TAG, sb.toString());
            if (correct) {
                valid = true;
            }

            return valid;
        }
    }

    public static void setToastKeyguard(Context context, Toast toast) {
        // Does nothing for a null context or toast, or when the keyguard is not locked.
        if (context != null) {
            if (toast != null) {
                KeyguardManager keyguard = (KeyguardManager)context.getSystemService("keyguard");
                boolean locked = false;
                if (keyguard != null) {
                    locked = keyguard.isKeyguardLocked();
                }

                if (locked) {
                    try {
                        // Looks up a public getWindowParams method on the toast's runtime class.
                        // If the method is absent or the call fails, the exception is swallowed
                        // and the toast is left unchanged.
                        Method getWindowParams = toast.getClass().getMethod("getWindowParams");
                        if (getWindowParams != null) {
                            getWindowParams.setAccessible(true);
                            WindowManager.LayoutParams params = (WindowManager.LayoutParams)getWindowParams.invoke(toast);
                            // Adds bit 1 to the flags field, so any flags set earlier are kept.
                            params.flags |= 1;
                        }
                    } catch (Exception e) {
                    }

                }
            }
        }
    }

    public static void forbidNightMode(Canvas canvas, int mode) {
        try {
            // Unlike the View overload, there is no SDK check: the method is looked up directly on
            // android.graphics.BaseCanvas. Any failure, such as the class not existing, is
            // swallowed without logging.
            Class canvasClass = Class.forName("android.graphics.BaseCanvas");
            Class[] paramTps = new Class[]{Integer.TYPE};
            Method set = canvasClass.getMethod("setNightMode", paramTps);
            if (set != null) {
                set.invoke(canvas, mode);
            }
        } catch (Exception e) {
        }

    }
}
