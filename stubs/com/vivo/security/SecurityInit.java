// Stands in for the vendor security library's com.vivo.security.SecurityInit (outside library, not in the tree):
// its one start-up call, which readies the library's crypto for the process. Nothing here needs readying.
package com.vivo.security;

import android.content.Context;

public class SecurityInit {
    public static void initialize(Context context) {
    }
}
