/*
 * Process-wide singleton that routes a function call, named by a funcId and a JSON message, to a
 * local handler, to the link manager service, or to a remote service found through it, and fans
 * host lifecycle events out to registered listeners. realCall checks the id and message, then
 * tries the local handler, the _list and _report meta functions, the direct GPT-service routes,
 * the connection cache, and last a blocking _locate call whose result names the remote to call.
 * blockingCall turns this callback-based call into a wait on a latch. After blocking calls and
 * callback-less calls, onCallbackComplete unbinds the link manager when mUnbindOnCallbackComplete
 * is set. The handler, cache, factory and unbind flag are read and written under the instance
 * lock.
 */
package com.vivo.ai.gptlinksdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.vivo.ai.gptlinksdk.skilllocal.SkillLocalFactory;
import com.vivo.ai.skillkit.client.SdkUtils;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

public class GPTLinkManager implements GptLinkLifecycleCallbacks {
    private static final String TAG = "GPTLinkManager";
    public static String ADDR_LINKMANAGER =
            "vivoIGptLinkService://com.vivo.ai.gptagent/com.vivo.ai.gptagent.service.GptLinkManagerService";

    public static String ADDR_GPTSERVICE =
            "vivoIGptLinkService://com.vivo.ai.gptagent/com.vivo.ai.gptagent.service.GptService";
    public static final String SCHEDULE ="schedule";
    public static final String JOVI_FUNCTION ="joviNLU/sceneAction";
    /**
     * Timeout used by the blockingCall overloads that take no millis argument.
     */
    static final long DEFAULT_BLOCK_MILLIS = 3000; // 3000ms


    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance; it
     * keeps the Context of the first getInstance call.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile GPTLinkManager INSTANCE;

    private LocalHandler mLocalHandler;
    private SkillLocalFactory mLocalFactory;
    private final GPTLinkTracker mGPTLinkTracker;
    private final RemoteInfo mRemoteLinkManagerService;
    private final Context mContext;

    private IConnectionCache mConnCache;
    private boolean mUnbindOnCallbackComplete; // true if LinkManagerService should unbind once a callback completes

    /**
     * Copy-on-write so the lifecycle dispatch loops can iterate without the lock while register
     * and unregister change the list.
     */
    private final List<GptLinkLifecycleCallbacks> mLifeCycleCallbacks;

    /**
     * Unbinding after each completed callback is on by default, and the link manager RemoteInfo is
     * created once and kept for the life of the singleton.
     */
    private GPTLinkManager(final Context context) {
        mUnbindOnCallbackComplete = true;
        mLocalFactory = new SkillLocalFactory();
        mLifeCycleCallbacks = new CopyOnWriteArrayList<>();

        mContext = context;
        mGPTLinkTracker = new GPTLinkTracker(context);
        mRemoteLinkManagerService = new RemoteInfo(context, ADDR_LINKMANAGER);
    }

    /**
     * True only for an exact match with one of the four reserved names.
     */
    static boolean isMetaFunction(String funcId) {
        return "_preProcess".equals(funcId) ||
                "_locate".equals(funcId) ||
                "_report".equals(funcId) ||
                "_list".equals(funcId);
    }

    /**
     * Sends the call with a callback that stores the Bundle from onResult and releases a one-count
     * latch, then waits up to millis for it. The Bundle returned is whatever onResult last stored
     * before the read, and may be null if the service sent null.
     */
    private static Bundle realBlockingCall(GPTLinkManager linkManager, String funcId, String msg,
            final Bundle extras, long millis,
            boolean wrapCallback)
            throws RemoteException, InterruptedException, JSONException {
        long tid = Thread.currentThread().getId();
        LogUtils.d(TAG, "blockingCall tid=", tid +
                ", msg=" + msg);
        // Waiting up to millis here would block the UI thread, so main-thread calls are refused
        // before anything is sent.
        if (Looper.getMainLooper().isCurrentThread()) {
            throw new IllegalStateException("calling in main thread: msg=" + msg);
        }
        final AtomicReference<Bundle> ret = new AtomicReference<Bundle>();
        final CountDownLatch latch = new CountDownLatch(1);
        linkManager.call(funcId, msg, extras, new IGptLinkCallback.Stub() {
                            @Override
                            public void onResult(IGptLinkRequest request, boolean finished, Bundle result) {
                                ret.set(result);
                                latch.countDown();
                            }

                            @Override
                            public void destroy() {

                            }
                        },
                wrapCallback);
        try {
            // A timeout becomes an IllegalStateException and an interrupt is wrapped in a
            // RuntimeException, so callers never get a null result on failure.
            if (!latch.await(millis, TimeUnit.MILLISECONDS)) {
                throw new IllegalStateException("blockingCall timeout");
            }
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        return ret.get();
    }

    /**
     * Later calls return the existing instance and ignore their context argument.
     */
    public static GPTLinkManager getInstance(final Context context) {
        if (INSTANCE == null) {
            synchronized (GPTLinkManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new GPTLinkManager(context);

                }
            }
        }
        return INSTANCE;
    }

    public static Bundle blockingCall(GPTLinkManager linkManager, String funcId, String msg,
            final Bundle extras, boolean wrapCallback)
            throws RemoteException, InterruptedException, JSONException {
        return blockingCall(linkManager, funcId, msg, extras, DEFAULT_BLOCK_MILLIS, wrapCallback);
    }

    public static Bundle blockingCall(GPTLinkManager linkManager, String funcId, String msg,
            final Bundle extras) throws RemoteException, InterruptedException, JSONException {
        return blockingCall(linkManager, funcId, msg, extras, DEFAULT_BLOCK_MILLIS, true);
    }

    /**
     * The finally block runs onCallbackComplete on success, timeout or exception alike, so the
     * unbind rule applies to every blocking call.
     */
    public static Bundle blockingCall(GPTLinkManager linkManager, String funcId, String msg,
            final Bundle extras, long millis, boolean wrapCallback)
            throws RemoteException, InterruptedException, JSONException {
        try {
            return realBlockingCall(linkManager, funcId, msg, extras, millis, wrapCallback);
        } finally {
            // the blocking call is over, let the link manager unbind if configured to
            linkManager.onCallbackComplete(null);
        }
    }

    /**
     * Wraps the callback and throws on bad input by default.
     */
    public IGptLinkRequest call(String funcId, String msg, final Bundle extras, IGptLinkCallback callback) throws RemoteException,
            InterruptedException, JSONException {
        return call(funcId, msg, extras, callback, true, true);
    }

    public IGptLinkRequest call(String funcId, String msg, final Bundle extras, IGptLinkCallback callback, boolean throwException) throws RemoteException,
            InterruptedException, JSONException {
        // The fifth argument is the throw mode (SkillClientImpl passes its sync flag); the callback is wrapped.
        return call(funcId, msg, extras, callback, true, throwException);
    }

    /**
     * Only a null callback triggers onCallbackComplete here, right after realCall returns or
     * throws; with a callback, completion is not reported from this method.
     */
    public IGptLinkRequest call(String funcId, String msg, final Bundle extras, IGptLinkCallback callback, boolean wrapCallback, boolean throwException) throws RemoteException,
            InterruptedException, JSONException {
        try {
            return realCall(funcId, msg, extras, callback, wrapCallback, throwException);
        } finally {
            // without a callback nothing else will report completion
            if (callback == null) {
                onCallbackComplete(callback);
            }
        }
    }

    /**
     * Returns the request handle from whichever target handles the call, or null when the call is
     * rejected, answered directly through the callback, or handled with no handle.
     */
    private IGptLinkRequest realCall(String funcId, String msg, Bundle extras, IGptLinkCallback callback,
            boolean wrapCallback,  boolean throwException) throws RemoteException,
            InterruptedException, JSONException {
        LogUtils.d(TAG, "call msg=" + msg);
        // An empty funcId either throws or reports retCode 1 with a log string through the
        // callback, depending on throwException.
        if (TextUtils.isEmpty(funcId)) {
            if (throwException) {
                throw new IllegalArgumentException("serviceId or operationId is null");
            }
            Bundle callBackExtra = new Bundle();
            callBackExtra.putInt("retCode", 1);
            callBackExtra.putString("log", "serviceId or operationId is null");
            if (callback != null) {
                callback.onResult(null, true, callBackExtra);
            }
            return null;
        }
        // The message is parsed before any routing, so a msg that is not a JSON object throws
        // JSONException even for calls the local handler would take.
        JSONObject msgJ = new JSONObject(msg);
        LocalHandler LocalHandler = null;
        // The handler is picked under the lock but invoked outside it, so a long local call does
        // not hold the manager's lock.
        synchronized (this) {
            if (mLocalHandler != null && mLocalHandler.willHandle(funcId)) {
                LocalHandler = mLocalHandler;
            }
        }
        // Only the local, direct GPT-service, cached and located routes receive the tracked
        // callback; _list passes the caller's own callback and _report passes none.
        IGptLinkCallback trackedCallback = mGPTLinkTracker.proxy(funcId, msg, extras, callback);
        if (LocalHandler != null) {
            return LocalHandler.onLocalCall(funcId, msg, extras, trackedCallback);
        } else if ("_list".equals(funcId)) {
            return mRemoteLinkManagerService.call("_list", msg, extras, callback);
        } else if ("_report".equals(funcId)) {
            return mRemoteLinkManagerService.call("_report", msg, extras, null);
        }
        LogUtils.d(TAG, "call funcId=" + funcId);
        if (TextUtils.isEmpty(funcId)) {
            if (throwException) {
                throw new IllegalStateException("serviceId or operationId is null");
            }
            Bundle callBackExtra = new Bundle();
            callBackExtra.putInt("retCode", 1);
            callBackExtra.putString("log", "serviceId or operationId is null");
            if (callback != null) {
                callback.onResult(null, true, callBackExtra);
            }
            return null;
        }
        // Resolves the service id from the message; for {"pkgName":"p","operationId":"o"}
        // serviceId becomes "p" and needConvert becomes true.
        boolean needConvert = false;
        Bundle locateBundle = new Bundle();
        String serviceId = msgJ.optString("serviceId");
        String pkgName = msgJ.optString("pkgName");
        String operationId = msgJ.optString("operationId");
        if (TextUtils.isEmpty(serviceId)) {
            // With neither serviceId nor pkgName the call is reported as retCode 1 through the
            // callback, whatever throwException says.
            if (TextUtils.isEmpty(pkgName)) {
                Bundle callBackExtra = new Bundle();
                callBackExtra.putInt("retCode", 1);
                callBackExtra.putString("log", "pkgName is null or empty");
                if (callback != null) {
                    callback.onResult(null, true, callBackExtra);
                }
                return null;
            } else {
                serviceId = pkgName;
                needConvert = true;
                locateBundle.putString("serviceId", serviceId);
            }
        } else {
            locateBundle.putString("serviceId", serviceId);
        }
        // A missing operationId ends the call here; nothing is thrown, and without a callback the
        // caller only sees null.
        if (TextUtils.isEmpty(serviceId) || TextUtils.isEmpty(operationId)) {
            if (callback != null) {
                Bundle callBackExtra = new Bundle();
                callBackExtra.putInt("retCode", 1);
                callBackExtra.putString("log", "serviceId or operationId is isNullOrEmpty");
                callback.onResult(null, true, callBackExtra);
            }
            return null;
        }
        locateBundle.putBoolean("isNeedConvert", needConvert);
        locateBundle.putString("operationId", operationId);
        String finalMsg = msg;
        String finalFuncId = funcId;
        // When the service came from pkgName, the message sent on gets serviceId added, so
        // {"pkgName":"p","operationId":"o"} becomes one that also carries "serviceId":"p".
        if (needConvert) {
            JSONObject msgJson = new JSONObject(msg);
            msgJson.put("serviceId",pkgName);
            finalMsg = msgJson.toString();
        }
        locateBundle.putString("msgJsonStr", finalMsg);
        // these calls go straight to the GPT service without locating
        if(JOVI_FUNCTION.equals(funcId)||SCHEDULE.equals(serviceId)
                || ("com.vivo.ai.gptagent".equals(serviceId) && SdkUtils.INSTANCE.isSkillIpcOptimize(mContext))){

            // With a cache the GPT service connection is cached and reused and needClose is false;
            // without one a new RemoteInfo is made per call and needClose is true.
            if (mConnCache != null) {
                mConnCache.cacheRemote(ADDR_GPTSERVICE);
            }
            RemoteInfo r = mConnCache != null ? mConnCache.getCachedRemote(ADDR_GPTSERVICE)
                    : new RemoteInfo(mContext, ADDR_GPTSERVICE);

            boolean needClose = mConnCache == null;
            String _callsite = "skill";
            if (extras != null) {
                _callsite = extras.getString("_callsite", "skill");
            }
            IGptLinkCallback remoteCallback = trackedCallback;
            if (wrapCallback) {
                remoteCallback = new GptLinkCallback(this, funcId, trackedCallback, r, needClose, _callsite);
            }
            // The caller's extras Bundle, or a new one, receives locateBundle, so a Bundle passed
            // in is changed by this call.
            if (extras == null) {
                extras = new Bundle();
            }
            extras.putBundle("locateBundle", locateBundle);
            return r.call(funcId, finalMsg, extras, remoteCallback);
        }
        Bundle b = null;

        // locateBundle carries the original extras, which may be null, to the link manager as
        // inputBundle.
        locateBundle.putBundle("inputBundle", extras);

        // using cached Connection if exists.
        if (mConnCache != null) {
            // A cache hit skips _locate entirely: the message is sent as is, with the tracked
            // callback and no GptLinkCallback wrapper.
            FuncAddr cachedFunction = mConnCache.getCachedFunction(funcId);
            if (cachedFunction != null) {
                return cachedFunction.call(finalMsg, extras, trackedCallback);
            }
        }

        // need to locate the function now
        b = mRemoteLinkManagerService.blockingCall(
                "_locate",
                funcId,
                locateBundle);
        // extras is created here if null because the located call below adds _internalParams and
        // paramNameTypes to it.
        if (extras == null) {
            extras = new Bundle();
        }

        if (b.getBundle("_internalParams") != null) {
            extras.putBundle("_internalParams", b.getBundle("_internalParams"));
        }
        // Code 0 with a non-empty msgJsonStr means the link manager rewrote the message, so the
        // funcId is rebuilt from it; {"serviceId":"s2","operationId":"o2"} gives "s2/o2".
        int locateRetCode = b.getInt("retCode", -1);
        LogUtils.d(TAG, "locateRetCode = " + locateRetCode);
        if (locateRetCode == 0 &&
                !TextUtils.isEmpty(b.getString("msgJsonStr"))){
            finalMsg = b.getString("msgJsonStr");
            JSONObject convertInMsgj = new JSONObject(finalMsg);
            finalFuncId = FuncAddr.getFunctionId(convertInMsgj);
            LogUtils.d(TAG, "atomic finalMsg=" + finalMsg);
            LogUtils.d(TAG, "atomic finalFunc=" + finalFuncId);
        }
        String remoteId = b.getString("remoteId");
        // Read again without a default, so a missing retCode counts as 0 from here on while it was
        // logged as -1 above.
        locateRetCode = b.getInt("retCode");
        // Only codes 0 and 12 with a non-empty remoteId go on; otherwise the call throws, or hands
        // the locate Bundle to the untracked callback as the final result.
        if ((locateRetCode != 0 && locateRetCode != 12) || TextUtils.isEmpty(remoteId)) {
            String log = "";
            if (!TextUtils.isEmpty(b.getString("log"))) {
                log = b.getString("log");
            }
            if (throwException) {
                throw new IllegalStateException("LinkManagerService cannot locate remote for func=" + finalFuncId + ": " + log);
            }
            if (callback != null) {
                callback.onResult(null, true, b);
            }
            return null;
        }
        String[] protocol = null;
        // A protocol string from the locate result is turned into parameter name/type strings that
        // ride along in extras as paramNameTypes.
        String str_protocol = b.getString("raw_protocol", "");
        if (!TextUtils.isEmpty(str_protocol)) {
            protocol = FunctionUtils.getNameTypes(str_protocol);
            if (protocol != null) {
                LogUtils.d(TAG, "put paramNameTypes to result bundle:" + Arrays.toString(protocol));
                extras.putStringArray("paramNameTypes", protocol);
            }
        }
        // Same ownership rule as the direct route: a cached remote stays open, a freshly made one
        // is marked for closing through needClose.
        boolean needClose = false;
        RemoteInfo r = null;
        if (mConnCache != null) {
            mConnCache.cacheRemote(remoteId);
            r = mConnCache.getCachedRemote(remoteId);
        } else {
            r = new RemoteInfo(mContext, remoteId);
            needClose = true;
        }
        if (r == null) {
            throw new IllegalStateException("LinkManagerService cannot locate remote: " + remoteId);
        }

        String _callsite = "skill";
        if (extras != null) {
            _callsite = extras.getString("_callsite", "skill");
        }
        IGptLinkCallback remoteCallback = trackedCallback;
        if (wrapCallback) {
            remoteCallback = new GptLinkCallback(this, finalFuncId, trackedCallback, r, needClose, _callsite);
        }
        // Code 12 means no remote call is made; the locate Bundle itself goes to the wrapped or
        // tracked callback as a finished result.
        if (locateRetCode == 12) {
            if (remoteCallback != null) {
                remoteCallback.onResult(null, true, b);
            }
            return null;
        } else {
            return r.call(finalFuncId, finalMsg, extras, remoteCallback);
        }
    }

    public synchronized IConnectionCache getConnectionCache() {
        return mConnCache;
    }

    public Context getContext() {
        return mContext;

    }

    public synchronized LocalHandler getLocalHandler() {
        return mLocalHandler;
    }

    public synchronized SkillLocalFactory getSkillLocalFactory() {
        return mLocalFactory;
    }

    public synchronized boolean isUnbindOnCallbackComplete() {
        return mUnbindOnCallbackComplete;
    }

    /**
     * The callback argument is not used; when the flag is set only the link manager service is
     * unbound.
     */
    synchronized void onCallbackComplete(IGptLinkCallback callback) {
        if (mUnbindOnCallbackComplete) {
            unbindLinkManager();
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        // Iterates a snapshot taken when the loop starts, without the lock, in registration
        // order.
        for (final GptLinkLifecycleCallbacks callback : mLifeCycleCallbacks) {
            callback.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        for (final GptLinkLifecycleCallbacks callback : mLifeCycleCallbacks) {
            callback.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onDestroy() {
        for (final GptLinkLifecycleCallbacks callback : mLifeCycleCallbacks) {
            callback.onDestroy();
        }
    }

    @Override
    public void onLowMemory() {
        for (final GptLinkLifecycleCallbacks callback : mLifeCycleCallbacks) {
            callback.onLowMemory();
        }
    }

    @Override
    public void onPause() {
        for (final GptLinkLifecycleCallbacks callback : mLifeCycleCallbacks) {
            callback.onPause();
        }
    }

    @Override
    public void onResume() {
        for (final GptLinkLifecycleCallbacks callback : mLifeCycleCallbacks) {
            callback.onResume();
        }
    }

    @Override
    public void onStart() {
        for (final GptLinkLifecycleCallbacks callback : mLifeCycleCallbacks) {
            callback.onStart();
        }
    }

    @Override
    public void onStop() {
        for (final GptLinkLifecycleCallbacks callback : mLifeCycleCallbacks) {
            callback.onStop();
        }
    }

    /**
     * The trim level is passed to each listener unchanged, in registration order.
     */
    @Override
    public void onTrimMemory(int level) {
        for (final GptLinkLifecycleCallbacks callback : mLifeCycleCallbacks) {
            callback.onTrimMemory(level);
        }
    }

    /**
     * The contains check and add run under the lock, so a listener is held once; registering it
     * again returns true without adding it.
     */
    public boolean registerLifecycleCallbacks(final GptLinkLifecycleCallbacks callback) {
        synchronized (this) {
            if (mLifeCycleCallbacks.contains(callback)) {
                return true;
            }
            return mLifeCycleCallbacks.add(callback);
        }
    }

    /**
     * A null cache turns caching off, so each routed call then builds its own RemoteInfo marked
     * for closing.
     */
    public synchronized void setConnectionCache(IConnectionCache connCache) {
        mConnCache = connCache;
    }

    public synchronized void setLocalHandler(LocalHandler handler) {
        mLocalHandler = handler;
    }

    public synchronized void setSkillLocalFactory(SkillLocalFactory factory) {
        mLocalFactory = factory;
    }

    public synchronized void setUnbindOnCallbackComplete(boolean unbindOnCallbackComplete) {
        mUnbindOnCallbackComplete = unbindOnCallbackComplete;
    }

    /**
     * Unbinds only the link manager connection; remotes held in the connection cache are not
     * touched.
     */
    public void unbindLinkManager() {
        mRemoteLinkManagerService.unbindService();
    }

    /**
     * Returns false when the listener was not registered.
     */
    public boolean unregisterLifecycleCallbacks(final GptLinkLifecycleCallbacks callback) {
        synchronized (this) {
            return mLifeCycleCallbacks.remove(callback);
        }
    }

}
