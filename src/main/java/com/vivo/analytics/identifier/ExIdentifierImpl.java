/*
 * Fetches device identifiers (AAID, OAID, UDID, VAID) from the identifier library, which delivers
 * its answer through an asynchronous callback. init starts the library with an
 * IdentifierCallbackImpl. When the return code is 0 or 1008614, the object stays not ready and
 * each getter first blocks for up to three seconds on a one-shot latch. Any other code, including
 * -1 when the call throws, marks it ready at once. The callback stores the supplier, releases the
 * latch and sets the ready flag. Until a supplier exists, every getter returns an empty string and
 * isSupported returns false.
 */
package com.vivo.analytics.identifier;

import android.content.Context;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;
import com.vivo.analytics.NoPorGuard;
import com.vivo.analytics.util.LogUtil;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class ExIdentifierImpl implements IdentifierService {
    private static final int TIMEOUT_SECONDS = 3;

    private static final String LOG_TAG = "ExIdentifier";

    private IdSupplier supplier;

    /**
     * Count of one, released once by the callback, so later waits return at once.
     */
    private CountDownLatch readyLatch = new CountDownLatch(1);

    /**
     * Volatile so a getter on another thread sees the flag that the callback or init sets, and can
     * skip the latch.
     */
    private volatile boolean ready;

    /**
     * The lowest Android version the identifier library is asked to serve; kept for the library.
     */
    static int minSdkVersion;

    static void setMinSdkVersion(int version) {
        minSdkVersion = version;
    }

    @Override
    public final String getAAID() {
        if (!ready) {
            waitUntilReady();
        }
        if (supplier != null) {
            return supplier.getAAID();
        }
        return "";
    }

    @Override
    public final String getOAID() {
        if (!ready) {
            waitUntilReady();
        }
        if (supplier != null) {
            return supplier.getOAID();
        }
        return "";
    }

    @Override
    public final String getUDID() {
        if (!ready) {
            waitUntilReady();
        }
        if (supplier != null) {
            return supplier.getUDID();
        }
        return "";
    }

    @Override
    public final String getVAID() {
        if (!ready) {
            waitUntilReady();
        }
        if (supplier != null) {
            return supplier.getVAID();
        }
        return "";
    }

    @Override
    public final void init(Context context) {
        int code = -1;
        try {
            LogUtil.i(LOG_TAG, "init mas sdk");
            code = MdidSdkHelper.InitSdk(context, true, new IdentifierCallbackImpl());
        } catch (Throwable t) {
            LogUtil.i(LOG_TAG, t.toString());
        }

        LogUtil.i(LOG_TAG, "init mas code: " + code);

        // 返回码为0或1008614时，保持未就绪，等待回调
        switch (code) {
            case 0:
            case 1008614:
                break;
            default:
                ready = true;
                break;
        }
    }

    @Override
    public final boolean isSupported() {
        if (!ready) {
            waitUntilReady();
        }
        return supplier != null && supplier.isSupported();
    }

    private void waitUntilReady() {
        LogUtil.i(LOG_TAG, "checkIsReady");
        try {
            // The boolean result is ignored. After three seconds without a callback the caller
            // goes on and, with no supplier yet, gets the empty fallback.
            readyLatch.await(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @NoPorGuard
    class IdentifierCallbackImpl implements IIdentifierListener {

        @Override
        public void OnSupport(boolean isSupport, IdSupplier idSupplier) {             // msa sdk相关回调接口
            // The supplier is stored before countDown, so threads released from await see it;
            // ready is set last.
            supplier = idSupplier;
            readyLatch.countDown();
            ready = true;
        }
    }

}
