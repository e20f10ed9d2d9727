package account;

import android.content.Context;

/**
 * The application context of the account SDK, set once by AccountSdkInitHelper.init; null before.
 */
public final class AppContext {
    private static volatile Context context;

    private AppContext() {
    }

    public static void init(Context ctx) {
        if (ctx != null) {
            Context app = ctx.getApplicationContext();
            context = app != null ? app : ctx;
        }
    }

    public static Context getContext() {
        return context;
    }
}
