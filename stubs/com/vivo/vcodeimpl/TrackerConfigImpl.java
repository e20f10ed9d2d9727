// Stands in for the analytics (vcode) SDK's com.vivo.vcodeimpl.TrackerConfigImpl (vendor SDK, not
// in the tree): holds the context the SDK was started with.
package com.vivo.vcodeimpl;

import android.content.Context;

public final class TrackerConfigImpl {
    private static final TrackerConfigImpl INSTANCE = new TrackerConfigImpl();
    private Context context;

    private TrackerConfigImpl() {
    }

    public static TrackerConfigImpl getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
