package com.vivo.ai.gptlinksdk;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.SystemClock;

/**
 * Tracks calls: the proxy callback logs when a call ends, with its function, result code and
 * time taken, then hands every result on unchanged.
 */
public class GPTLinkTracker {
    private static final String TAG = "GPTLinkTracker";
    private final Context mContext;

    public GPTLinkTracker(Context context) {
        mContext = context;
    }

    /** A null callback stays null: there is nobody to tell, and nothing is tracked. */
    public IGptLinkCallback proxy(final String funcId, String msg, Bundle extras, final IGptLinkCallback callback) {
        if (callback == null) {
            return null;
        }
        final long start = SystemClock.elapsedRealtime();
        return new IGptLinkCallback.Stub() {
            @Override
            public void onResult(IGptLinkRequest request, boolean finished, Bundle info) throws RemoteException {
                if (finished) {
                    LogUtils.d(TAG, "call " + funcId + " of " + mContext.getPackageName() + " ended, retCode="
                            + (info != null ? info.getInt("retCode", -1) : -1) + ", "
                            + (SystemClock.elapsedRealtime() - start) + " ms");
                }
                callback.onResult(request, finished, info);
            }

            @Override
            public void destroy() throws RemoteException {
                callback.destroy();
            }
        };
    }
}
