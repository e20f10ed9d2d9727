/*
 * Packages listed here get openid preloading during init while the device is still locked.
 */
package account;

import java.util.ArrayList;

/**
 * FBE 加密下需要预加载账户信息的包
 */

public final class PackageWhitelist {
    public static final ArrayList<String> allowedPackages = new ArrayList<String>();

    static {
        allowedPackages.add("com.vivo.findphone");
    }
}
