// Stands in for the analytics (vcode) SDK's com.vivo.vcodecommon.RuleUtil (vendor SDK, not in the
// tree): the SDK's log tag for a class.
package com.vivo.vcodecommon;

public final class RuleUtil {
    private RuleUtil() {
    }

    public static String genTag(Class<?> clazz) {
        return "VCode-" + clazz.getSimpleName();
    }
}
