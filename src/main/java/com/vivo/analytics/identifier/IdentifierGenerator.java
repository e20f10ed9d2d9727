/*
 * Picks an identifier backend at init time: ExIdentifierImpl when the identifier library's class
 * can be loaded, otherwise FallbackIdentifier. Every getter then forwards to that choice. init
 * must run before any getter, since the delegate field is null until then.
 */
package com.vivo.analytics.identifier;

import android.content.Context;

import com.vivo.analytics.NoPorGuard;
import com.vivo.analytics.util.LogUtil;

@NoPorGuard
public class IdentifierGenerator implements IdentifierService {

    private static final String TAG = "IdentifierGenerator";

    /**
     * Presence check only: a ClassNotFoundException is logged and reported as false.
     */
    private static boolean isExternal() {
        Class JLibrary = null;
        try {
            JLibrary = Class.forName("com.bun.miitmdid.core.JLibrary");
        } catch (Exception e) {
            LogUtil.e(TAG, "JLibrary class not found");
        }
        return JLibrary != null;
    }

    @Deprecated
    public static void setAndroidMinSdkVersion(int version) {
        if (isExternal()) {
            ExIdentifierImpl.setMinSdkVersion(version);
        }
    }

    /**
     * Null until init; each init builds and initializes a fresh delegate.
     */
    private IdentifierService mDdentifier;

    @Override
    public String getAAID() {
        return mDdentifier.getAAID();
    }

    @Override
    public String getOAID() {
        return mDdentifier.getOAID();
    }

    @Override
    public String getUDID() {
        return mDdentifier.getUDID();
    }

    @Override
    public String getVAID() {
        return mDdentifier.getVAID();
    }

    @Override
    public void init(Context context) {
        if (isExternal()) {
            mDdentifier = new ExIdentifierImpl();
        } else {
            mDdentifier = new FallbackIdentifier();
        }
        mDdentifier.init(context);
    }

    @Override
    public boolean isSupported() {
        return mDdentifier.isSupported();
    }

}
