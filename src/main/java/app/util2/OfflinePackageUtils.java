package app.util2;

import android.os.SystemProperties;
import android.text.TextUtils;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import app.AppTranslator;
import app.util.LogUtil2;

/**
 * Which language pairs the installed offline packages translate. A package (nmt_zh_en, nmt_zh_ja,
 * nmt_zh_ko) covers Chinese and one other language, both ways; OfflinePackageService installs it
 * under files/offline/NAME. The installed set is read once and again after refreshOfflinePackages().
 */
public class OfflinePackageUtils {
    private static final String TAG = "OfflinePackageUtils";
    private static volatile Set<String> installedPackages;

    /**
     * "auto" as the source is detected offline first: it is supported when a package pairs with the
     * target ("zh-CHS" as target: any package).
     */
    public static boolean isOfflineSupport(String fromLan, String toLan) {
        String from = offlineCode(fromLan);
        String to = offlineCode(toLan);
        if (TextUtils.isEmpty(from) || TextUtils.isEmpty(to) || from.equals(to)) {
            return false;
        }
        Set<String> installed = getInstalledPackages();
        if ("auto".equals(from)) {
            return "zh".equals(to) ? !installed.isEmpty() : installed.contains("nmt_zh_" + to);
        }
        if ("zh".equals(from)) {
            return installed.contains("nmt_zh_" + to);
        }
        return "zh".equals(to) && installed.contains("nmt_zh_" + from);
    }

    /**
     * Whether the settings page offers the offline packages: every package pairs with Chinese, so
     * they are offered on the home-market product, not on the overseas one.
     */
    public static boolean isSupportOffline() {
        return !"yes".equals(SystemProperties.get("ro.vivo.product.overseas", "no"));
    }

    /**
     * Whether an installed package can be deleted: the packages live in the app's own
     * files/offline folder, which OfflinePackageService deletes from while it is writable.
     */
    public static boolean isSupportOfflineDelete() {
        File offline = new File(AppTranslator.application.getFilesDir(), "offline");
        return offline.isDirectory() && offline.canWrite();
    }

    /** Reads the installed packages again, e.g. after the service reported a missing package. */
    public static void refreshOfflinePackages() {
        installedPackages = readInstalledPackages();
        LogUtil2.logInfo(TAG, "refreshOfflinePackages: " + installedPackages);
    }

    /**
     * The installed packages, read again: the floating screen calls it when the engine reported a
     * missing package (error 110009), so the next offline check sees what is installed now.
     */
    public static Set<String> getOfflinePackage() {
        refreshOfflinePackages();
        return getInstalledPackages();
    }

    private static Set<String> getInstalledPackages() {
        Set<String> installed = installedPackages;
        if (installed == null) {
            installed = readInstalledPackages();
            installedPackages = installed;
        }
        return installed;
    }

    private static Set<String> readInstalledPackages() {
        Set<String> installed = new HashSet<>();
        String[] names = new File(AppTranslator.application.getFilesDir(), "offline").list();
        if (names != null) {
            for (String name : names) {
                if (name.startsWith("nmt_zh_") && !name.endsWith(".part")) {
                    installed.add(name);
                }
            }
        }
        return installed;
    }

    /** The offline engine calls simplified Chinese "zh". */
    private static String offlineCode(String lan) {
        return TextUtils.equals(lan, "zh-CHS") ? "zh" : lan;
    }
}
