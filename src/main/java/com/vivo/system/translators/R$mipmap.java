/*
 * Ids of two mipmap images, which the platform resolves at the density best matching the screen.
 */
package com.vivo.system.translators;

public final class R$mipmap {
    public static final int ic_launcher = 2131623936;

    public static final int ic_launcher_round = 2131623937;

    private R$mipmap() {
    }
}
