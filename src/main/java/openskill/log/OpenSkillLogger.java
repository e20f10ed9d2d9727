/*
 * Static wrappers over VLog that prefix every tag with "OpenSkill-", so a tag of "Init" is logged
 * as "OpenSkill-Init".
 */
package openskill.log;

import vivo.util.VLog;

public class OpenSkillLogger {

    private static final String TAG_SUFFIX = "OpenSkill-";

    public static void logDebug(String tag, String message) {
        // Only debug output checks isLogEnabled; info and error always log.
        if (isLogEnabled()) {
            VLog.d(concat(TAG_SUFFIX, tag), message);
        }
    }

    public static void logError(String tag, String message, Throwable t) {
        VLog.e(concat(TAG_SUFFIX, tag), message, t);
    }

    public static boolean isLogEnabled() {
        return true;
    }

    public static String concat(String prefix, String tag) {
        return prefix + tag;
    }

    public static void logInfo(String tag, String message) {
        VLog.i(concat(TAG_SUFFIX, tag), message);
    }
}
