// Stands in for the vendor security library's com.vivo.security.SecurityConstants (outside
// library, not in the tree): the log tag its callers use.
package com.vivo.security;

public final class SecurityConstants {
    public static final String TAG = "SecurityCipher";

    private SecurityConstants() {
    }
}
