/*
 * Routes computer-vision requests from the SDK to on-device services through up to three bound
 * connections, picking one by the service capability versions that CVConfigHelper reports. A CV
 * version above 0 sends work through the CV service connection; otherwise the IR connection is
 * used, paired with the PLT connection when that service exists. Each request method follows the
 * same order: lazily build the connections, rebind if nothing is connected, check the feature's
 * version gate, send the request, then turn the integer call code into a Request callback or an
 * exception. The lazily built connections, the initialized flag and the remembered bind flag are
 * shared singleton state, guarded by this object's monitor in the lazy-setup and teardown paths.
 */
package com.vivo.aisdk.cv.api.connection;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.aisdk.SdkGlobalHolder;
import com.vivo.aisdk.base.request.Request;
import com.vivo.aisdk.compatibility.IPCJsonConstants;
import com.vivo.aisdk.cv.CvConstant;
import com.vivo.aisdk.cv.api.CVIpcConnListener;
import com.vivo.aisdk.cv.api.ExtendedCvApi;
import com.vivo.aisdk.cv.bean.VisionDataUtils;
import com.vivo.aisdk.cv.capability.CVConfigHelper;
import com.vivo.aisdk.cv.model.VisionResult;
import com.vivo.aisdk.exception.AISdkInnerException;
import com.vivo.aisdk.exception.IllegalUseException;
import com.vivo.aisdk.exception.PendingException;
import com.vivo.aisdk.fbe.FbeCompat;
import com.vivo.aisdk.model.ApiStat;
import com.vivo.aisdk.service.AbsConnection;
import com.vivo.aisdk.support.LogUtils;
import com.vivo.aisdk.support.PackageUtils;
import com.vivo.aiservice.cv.VisionInfo;

public class OfflineCvManager implements ExtendedCvApi {
    private static final String TAG = "OfflineCV";
    static final String SERVICE_PACKAGE = "com.vivo.aiservice";
    static final String CV_SERVICE_ACTION = "vivo.intent.action.AI_CV_SERVICE";
    static final String IR_SERVICE_ACTION = "vivo.intent.action.AI_IR_SERVICE";
    static final String PLT_SERVICE_ACTION = "vivo.intent.action.AI_PLT_SERVICE";
    /**
     * Volatile so that the double-checked locking in getInstance never publishes a partly built
     * instance to another thread.
     */
    private volatile static OfflineCvManager instance = null;
    private CvIrConnection irConnection;
    private CvConnection cvConnection;
    private PltConnection pltConnection;
    /**
     * True only between a successful initConnections (one that found a global context) and the
     * next init2; ensureInitialized and unbindServices test it before they touch the connections.
     */
    private volatile boolean initialized;
    /**
     * Flag used when ensureConnected has to rebind automatically; it keeps the last value given to
     * startBindService until unbindServices resets it.
     */
    private volatile int bindFlag;

    /**
     * Whether requests go to the CV service binder instead of the IR service binder.
     */
    private boolean useNewBinder;

    /**
     * Defaults apply until initConnections reads the real CV version: the CV binder is assumed and
     * automatic rebinds use BIND_AUTO_CREATE.
     */
    private OfflineCvManager() {
        useNewBinder = true;
        bindFlag = Context.BIND_AUTO_CREATE;
    }

    /**
     * Double-checked locking: the unsynchronized null test skips the lock once the singleton
     * exists, and the second test inside the lock stops two racing threads from each creating an
     * instance.
     */
    public static OfflineCvManager getInstance() {
        if (instance == null) {
            synchronized (OfflineCvManager.class) {
                if (instance == null) {
                    instance = new OfflineCvManager();
                }
            }
        }
        return instance;
    }


    /**
     * @param flag bind flag passed to the connections.
     */
    public void startBindService(int flag) {
        LogUtils.i(TAG, "offline cv start bindService , flag = " + flag);
        // Stored before binding so later automatic rebinds from ensureConnected reuse the caller's
        // flag rather than the default.
        bindFlag = flag;
        ensureInitialized();
        tryBindService(flag);
    }

    /**
     * Builds the CV and IR connections every time and the PLT connection only when its component
     * is installed, so pltConnection may stay null and every user checks for that.
     */
    public synchronized void initConnections() {
        if (initialized) {
            return;
        }
        LogUtils.i(TAG, "init offline cv");
        Context context = FbeCompat.getGlobalContext();
        // With no global context nothing is built and initialized stays false, so the next
        // ensureInitialized call tries again.
        if (context != null) {
            useNewBinder = (CVConfigHelper.getInstance().getCvVersion() > 0);
            LogUtils.d(TAG, "IR isNewBinder:" + useNewBinder);
            cvConnection = new CvConnection();
            cvConnection.init(context, SERVICE_PACKAGE, CV_SERVICE_ACTION);
            irConnection = new CvIrConnection();
            irConnection.init(context, SERVICE_PACKAGE, IR_SERVICE_ACTION);
            // When the PLT component is missing, pltConnection stays null; the PLT request methods
            // then keep their default code of -6 and report "not support".
            if (PackageUtils.isComponentExists(context, PLT_SERVICE_ACTION, SERVICE_PACKAGE)) {
                pltConnection = new PltConnection();
                pltConnection.init(context, SERVICE_PACKAGE, PLT_SERVICE_ACTION);
            }
            initialized = true;
        }
    }

    /**
     * Passes 1, which equals Context.BIND_AUTO_CREATE on Android.
     */
    public void startBindServiceDefault() {
        startBindService(1);
    }

    public void unbindServices() {
        LogUtils.i(TAG, "offline cv start unbindService");
        // Reset even when nothing was initialized, so the next automatic bind uses BIND_AUTO_CREATE.
        bindFlag = Context.BIND_AUTO_CREATE;
        // The lock covers only the initialized check; if nothing was ever built there is nothing
        // to unbind. The connections stay alive afterwards and can be rebound, unlike init2, which
        // destroys them.
        synchronized (this) {
            if (!initialized) {
                return;
            }
        }
        if (cvConnection != null) {
            cvConnection.unbindService();
        }
        if (irConnection != null) {
            irConnection.unbindService();
        }
        if (pltConnection != null) {
            pltConnection.unbindService();
        }
    }

    /**
     * Reports connection state for the binder set the current CV version selects. For version 0 or
     * lower the IR state is ANDed with PLT only when the PLT service exists, so a device without
     * PLT is judged on IR alone.
     */
    public synchronized boolean isConnected() {
        boolean status = false;
        try {
            ensureInitialized();
            int version = CVConfigHelper.getInstance().getCvVersion();
            if (version > 0) {
                if (cvConnection != null) {
                    status = cvConnection.isConnected();
                }
            } else {
                status = irConnection.isConnected();
                if (pltConnection != null && pltConnection.isServeExist()) {
                    status = status && pltConnection.isConnected();
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "isConnected error e = " + e);
        }
        LogUtils.i(TAG, "isConnected status = " + status);
        return status;
    }



    /**
     * Typical request path: ensureConnected only starts a bind and does not wait, so sendRequest
     * may queue the request and return 2, and notifyError then throws PendingException to the
     * caller.
     */
    @Override
    public void classifyImage(final Request request) throws PendingException {
        LogUtils.d(TAG, "offline start imageClassify");
        int code;
        ensureInitialized();
        ensureConnected();
        // Recomputed on every call, so a service whose reported CV version has changed since
        // initConnections is routed to the matching binder.
        useNewBinder = (CVConfigHelper.getInstance().getCvVersion() > 0);
        if (useNewBinder) {
            code = cvConnection.sendRequest(request, "imageClassify");
        } else {
            code = irConnection.sendRequest(request, "imageClassify");
        }
        notifyError(request, code);
    }

    @Override
    public void detectDocument(Request request) throws PendingException {
        LogUtils.d(TAG, "offline start docDetect");
        int code;
        ensureInitialized();
        ensureConnected();
        useNewBinder = (CVConfigHelper.getInstance().getCvVersion() > 0);
        if (useNewBinder) {
            code = cvConnection.sendRequest(request, "docDetect");
        } else {
            // The IR binder has no document APIs, so a non-null request is answered as not
            // supported (-6), while a null one gets -1; notifyError drops null requests anyway.
            code = request == null ? -1 : -6;
        }
        notifyError(request, code);
    }

    @Override
    public void rectifyDocument(Request request) throws PendingException {
        LogUtils.d(TAG, "offline start docRectify");
        int code;
        ensureInitialized();
        ensureConnected();
        useNewBinder = (CVConfigHelper.getInstance().getCvVersion() > 0);
        if (useNewBinder) {
            code = cvConnection.sendRequest(request, "docRectify");
        } else {
            code = request == null ? -1 : -6;
        }
        notifyError(request, code);
    }

    @Override
    public void detectAndRectifyDocument(Request request) throws PendingException {
        LogUtils.d(TAG, "offline start docDetectAndRectify");
        int code;
        ensureInitialized();
        ensureConnected();
        useNewBinder = (CVConfigHelper.getInstance().getCvVersion() > 0);
        if (useNewBinder) {
            code = cvConnection.sendRequest(request, "docDetectAndRectify");
        } else {
            code = request == null ? -1 : -6;
        }
        notifyError(request, code);
    }

    @Override
    public void multiModelClassify(Request request) throws PendingException {
        LogUtils.d(TAG, "offline start multiMdlAndClassify");
        int code;
        ensureInitialized();
        ensureConnected();
        // Feature gates by CV version: multi-model and loadAlgorithm need at least 3, the OCR and
        // QR calls at least 4, mosaic at least 7 and visionDetectSync at least 5. For example,
        // version 3 passes this check but gets -6 from ocrDetect.
        if (CVConfigHelper.getInstance().getCvVersion() < 3) {
            code = request == null ? -1 : -6;
        } else {
            code = cvConnection.sendRequest(request, "multiMdlAndClassify");
        }
        notifyError(request, code);
    }

    @Override
    public void loadAlgorithm(Request request) throws PendingException {
        LogUtils.d(TAG, "offline start loadAlgorithm");
        int code;
        ensureInitialized();
        ensureConnected();
        if (CVConfigHelper.getInstance().getCvVersion() < 3) {
            code = request == null ? -1 : -6;
        } else {
            code = cvConnection.sendRequest(request, "loadAlgorithm");
        }
        notifyError(request, code);
    }

    @Override
    public void ocrDetect(Request request) throws PendingException {
        LogUtils.d(TAG, "offline start ocrDetect");
        int code;
        ensureInitialized();
        ensureConnected();
        if (CVConfigHelper.getInstance().getCvVersion() < 4) {
            code = request == null ? -1 : -6;
        } else {
            code = cvConnection.sendRequest(request, "offlineOcrDetect");
        }
        notifyError(request, code);
    }

    @Override
    public void ocrRectify(Request request) throws PendingException {
        LogUtils.d(TAG, "offline start ocrRectify");
        int code;
        ensureInitialized();
        ensureConnected();
        if (CVConfigHelper.getInstance().getCvVersion() < 4) {
            code = request == null ? -1 : -6;
        } else {
            code = cvConnection.sendRequest(request, "offlineOcrRectify");
        }
        notifyError(request, code);
    }

    @Override
    public void rectifyQrCode(Request request) throws PendingException {
        LogUtils.d(TAG, "offline start qrCodeRectify");
        int code;
        ensureInitialized();
        ensureConnected();
        if (CVConfigHelper.getInstance().getCvVersion() < 4) {
            code = request == null ? -1 : -6;
        } else {
            code = cvConnection.sendRequest(request, "qrCodeRectify");
        }
        notifyError(request, code);
    }

    @Override
    public void getAlgorithmInfo(Request request) throws PendingException {
        LogUtils.d(TAG, "offline start getAlgorithmInfo");
        int code;
        ensureInitialized();
        ensureConnected();
        // Gated on the separate algorithm version reported by CVConfigHelper, not on the CV
        // version; a value below 1 means not supported.
        if (CVConfigHelper.getInstance().getAlgorithmVersion() < 1) {
            code = request == null ? -1 : -6;
        } else {
            code = cvConnection.sendRequest(request, "getAlgorithmInfo");
        }
        notifyError(request, code);
    }


    @Override
    public void mosaic(Request request) throws PendingException {
        int code;
        ensureInitialized();
        ensureConnected();
        if (CVConfigHelper.getInstance().getCvVersion() < 7) {
            code = request == null ? -1 : -6;
        } else {
            code = cvConnection.sendRequest(request, "offlineMosaic");
        }
        notifyError(request, code);
    }

    @Override
    public void detectFace(Request request) throws PendingException {
        LogUtils.d(TAG, "offline start vfaceDetect");
        int code;
        ensureInitialized();
        ensureConnected();
        // Face detection, super resolution, captioning and matting each check their own algorithm
        // version from CVConfigHelper and require at least 1.
        if (CVConfigHelper.getInstance().getVFaceAlgorithmVersion() < 1) {
            code = request == null ? -1 : -6;
        } else {
            code = cvConnection.sendRequest(request, "vfaceDetect");
        }
        notifyError(request, code);
    }


    @Override
    public void detectSuperResolution(Request request) throws PendingException {
        LogUtils.d(TAG, "offline start vsrDetect");
        int code;
        ensureInitialized();
        ensureConnected();
        if (CVConfigHelper.getInstance().getVsrAlgorithmVersion() < 1) {
            code = request == null ? -1 : -6;
        } else {
            code = cvConnection.sendRequest(request, "vsrDetect");
        }
        notifyError(request, code);
    }

    @Override
    public void getVsrLabels(Request request) throws PendingException {
        LogUtils.d(TAG, "offline start getVsrLabels");
        int code;
        ensureInitialized();
        ensureConnected();
        if (CVConfigHelper.getInstance().getVsrAlgorithmVersion() < 1) {
            code = request == null ? -1 : -6;
        } else {
            code = cvConnection.sendRequest(request, "vsrGetLabels");
        }
        notifyError(request, code);
    }

    @Override
    public void captionImage(Request request) throws PendingException {
        LogUtils.d(TAG, "offline start imageCaption");
        int code;
        ensureInitialized();
        ensureConnected();
        if (CVConfigHelper.getInstance().getImgCaptionAlgorithmVersion() < 1) {
            code = request == null ? -1 : -6;
        } else {
            code = cvConnection.sendRequest(request, "imageCaption");
        }
        notifyError(request, code);
    }

    @Override
    public void matting(Request request) throws PendingException {
        LogUtils.d(TAG, "offline start osrSodProcess");
        int code;
        ensureInitialized();
        ensureConnected();
        if (CVConfigHelper.getInstance().getMattingAlgorithmVersion() < 1) {
            code = request == null ? -1 : -6;
        } else {
            code = cvConnection.sendRequest(request, "matting");
        }
        notifyError(request, code);
    }

    /**
     * This and the next two methods go only to the PLT connection; code starts at -6 so a missing
     * or absent PLT service is reported as not supported, with no fallback to the other binders.
     */
    @Override
    public void awaitResult(Request request) throws PendingException {
        LogUtils.d(TAG, "offline start searchSimilarProducts");
        int code = -6;
        ensureInitialized();
        ensureConnected();
        if (pltConnection != null && pltConnection.isServeExist()) {
            code = pltConnection.sendRequest(request, "searchSimilarProducts");
        }
        notifyError(request, code);
    }

    @Override
    public void resumePending(Request request) throws PendingException {
        LogUtils.d(TAG, "offline start viewItemDetails");
        int code = -6;
        ensureInitialized();
        ensureConnected();
        if (pltConnection != null && pltConnection.isServeExist()) {
            code = pltConnection.sendRequest(request, "viewItemDetails");
        }
        notifyError(request, code);
    }

    @Override
    public void cancelPending(Request request) throws PendingException {
        LogUtils.d(TAG, "offline start viewSearchList");
        int code = -6;
        ensureInitialized();
        ensureConnected();
        if (pltConnection != null && pltConnection.isServeExist()) {
            code = pltConnection.sendRequest(request, "viewSearchList");
        }
        notifyError(request, code);
    }

    @Override
    public void getAdRes(Request request) throws PendingException {
        LogUtils.d(TAG, "offline start mdl");
        int code;
        ensureInitialized();
        ensureConnected();
        useNewBinder = (CVConfigHelper.getInstance().getCvVersion() > 0);
        if (useNewBinder) {
            code = cvConnection.sendRequest(request, "mdl");
        } else {
            code = irConnection.sendRequest(request, "mdl");
        }
        notifyError(request, code);
    }

    /**
     * Listeners are registered on the CV and IR connections only; the PLT connection never
     * receives them. Because ensureInitialized runs first, a listener can be added before any
     * bind.
     */
    public void addListener(CVIpcConnListener listener) {
        if (listener == null) {
            return;
        }
        ensureInitialized();
        if (cvConnection != null) {
            cvConnection.addListener(listener);
        }
        if (irConnection != null) {
            irConnection.addListener(listener);
        }
    }

    /**
     * Binds the same binder set that isConnected checks: the CV connection when the CV version is
     * above 0, otherwise IR plus PLT when that service exists. Null connections, left by a failed
     * initialization, are skipped.
     */
    private void tryBindService(int flag) {
        LogUtils.i(TAG, "offline cv tryBindService , flag = " + flag);
        int version = CVConfigHelper.getInstance().getCvVersion();
        if (version > 0) {
            if (cvConnection != null) {
                cvConnection.bindService(flag);
            }
        } else {
            if (irConnection != null) {
                irConnection.bindService(flag);
            }
            if (pltConnection != null && pltConnection.isServeExist()) {
                pltConnection.bindService(flag);
            }
        }
    }

    /**
     * Binding is started only when isConnected is false, so repeated requests on a live connection
     * cause no rebinding.
     */
    private synchronized void ensureConnected() {
        if (!isConnected()) {
            tryBindService(bindFlag);
        }
    }

    /**
     * Runs under this object's monitor, and initConnections takes the same monitor (reentrant), so
     * at most one thread builds the connections.
     */
    private synchronized void ensureInitialized() {
        if (initialized) {
            return;
        }
        if (!initialized) {
            initConnections();
        }
    }

    @Override
    public void recMedicine(Request request) throws PendingException {
        LogUtils.d(TAG, "offline start ocr");
        int code;
        ensureInitialized();
        ensureConnected();
        useNewBinder = (CVConfigHelper.getInstance().getCvVersion() > 0);
        if (useNewBinder) {
            code = cvConnection.sendRequest(request, "ocr");
        } else {
            code = irConnection.sendRequest(request, "ocr");
        }
        notifyError(request, code);
    }

    @Override
    public void clearModel(Request request) throws PendingException {
        LogUtils.d(TAG, "offline start clearMdl");
        int code;
        ensureInitialized();
        ensureConnected();
        useNewBinder = (CVConfigHelper.getInstance().getCvVersion() > 0);
        if (useNewBinder) {
            code = cvConnection.sendRequest(request, "clearMdl");
        } else {
            code = irConnection.sendRequest(request, "clearMdl");
        }
        notifyError(request, code);
    }

    @Override
    public void getRes(Request request) throws PendingException {
        LogUtils.d(TAG, "offline start loadMdl");
        int code;
        ensureInitialized();
        ensureConnected();
        useNewBinder = CVConfigHelper.getInstance().getCvVersion() > 0;
        if (useNewBinder) {
            code = cvConnection.sendRequest(request, "loadMdl");
        } else {
            code = irConnection.sendRequest(request, "loadMdl");
        }
        notifyError(request, code);
    }

    public void removeListener(CVIpcConnListener listener) {
        if (listener == null) {
            return;
        }
        ensureInitialized();
        if (cvConnection != null) {
            cvConnection.removeListener(listener);
        }
        if (irConnection != null) {
            irConnection.removeListener(listener);
        }
    }

    @Override
    public void getJDUrl(Request request) throws PendingException {
        LogUtils.d(TAG, "offline start picAnalysis");
        int code;
        ensureInitialized();
        ensureConnected();
        useNewBinder = (CVConfigHelper.getInstance().getCvVersion() > 0);
        if (useNewBinder) {
            code = cvConnection.sendRequest(request, "question");
        } else {
            code = irConnection.sendRequest(request, "question");
        }
        notifyError(request, code);
    }


    /**
     * Detaches and destroys all three connections and clears initialized, so the next
     * ensureInitialized builds fresh connection objects. It is a no-op when nothing was
     * initialized.
     */
    @Override
    public synchronized void init2() {
        LogUtils.i(TAG, "offline cv release");
        if (!initialized) {
            return;
        }
        if (irConnection != null) {
            irConnection.destroy();
            irConnection = null;
        }
        if (pltConnection != null) {
            pltConnection.destroy();
            pltConnection = null;
        }
        if (cvConnection != null) {
            cvConnection.destroy();
            cvConnection = null;
        }
        initialized = false;
    }

    @Override
    public void getBanner(final Request request) throws PendingException {
        LogUtils.d(TAG, "offline start picAnalysis");
        int code;
        ensureInitialized();
        ensureConnected();
        useNewBinder = CVConfigHelper.getInstance().getCvVersion() > 0;
        if (useNewBinder) {
            code = cvConnection.sendRequest(request, "picAnalysis");
        } else {
            code = irConnection.sendRequest(request, "picAnalysis");
        }
        notifyError(request, code);
    }

    /**
     * Hands the string to cvConnection.cancelRequest; an empty or null value, or a missing CV
     * connection, does nothing.
     */
    public synchronized void setAppKey(String appKey) {
        if (!TextUtils.isEmpty(appKey) && (cvConnection != null)) {
            cvConnection.cancelRequest(appKey);
        }
    }

    /**
     * Maps a call code that notifyError did not handle itself: -2 throws IllegalUseException,
     * other negatives throw AISdkInnerException with the message from IPCJsonConstants, 2 throws
     * PendingException, 0 throws AISdkInnerException, and any other positive, such as 1000 from a
     * one-way PLT call, returns normally.
     */
    private void checkErrorCode(int response) throws PendingException {
        LogUtils.d("parseErrorCode code = " + response);
        if (response < 0) {
            if (response == -2) {
                throw new IllegalUseException(IPCJsonConstants.IpcCallCode2Message(response));
            } else {
                throw new AISdkInnerException(IPCJsonConstants.IpcCallCode2Message(response));
            }
        } else if (response > 0) {
            if (response == 2) {
                throw new PendingException();
            }
        } else {
            throw new AISdkInnerException("service not handle cv request");
        }
    }


    /**
     * Synchronous detection that returns a VisionResult instead of using callbacks; the result is
     * null when no CV connection exists or the connection returns none. Timing is collected only
     * when API statistics are enabled, and it is attached to the result.
     */
    public VisionResult visionDetectSync(String requestId, String jsonString) {
        LogUtils.i(TAG, "offline start visionDetectSyn, type: " + requestId);
        ensureInitialized();
        ensureConnected();
        ApiStat apiStat = null;
        if (SdkGlobalHolder.getInstance().isApiStatEnable()) {
            apiStat = new ApiStat();
            apiStat.setStart();
            apiStat.setApiType(CvConstant.ApiType.TYPE_IR_VISION_DETECT_SYNC);
            apiStat.setLocalStart();
            apiStat.setLocalApiName(requestId);
        }

        // Built before the version gate, so an unsupported version still pays for building it.
        VisionInfo visionInfo = VisionDataUtils.buildVisionInfo(null, requestId, jsonString, null, -1L);
        // Below CV version 5, a result carrying ERROR_CV_NOT_SUPPORT is returned without
        // contacting the service; apiStat is not ended on this path.
        if (CVConfigHelper.getInstance().getCvVersion() < 5) {
            LogUtils.w(TAG, "visionDetectSyn,remote service not support type = "
                            + requestId + ", version = " + CVConfigHelper.getInstance().getServiceVersion());
            VisionResult visionResult = new VisionResult();
            visionResult.setCode(CvConstant.ResultCode.ERROR_CV_NOT_SUPPORT);
            visionResult.setMsg("remote service not support, version = "
                            + CVConfigHelper.getInstance().getServiceVersion());
            return visionResult;
        }
        VisionResult result = null;
        if (cvConnection != null) {
            result = cvConnection.visionDetectSync(visionInfo, jsonString, apiStat);

        }
        LogUtils.d(TAG, "visionDetectSyn, result, " + (result == null ? null : result.toString()));
        // End time is stamped even when the result is null, but it is attached only when a result
        // exists.
        if (apiStat != null) {
            apiStat.setEnd();
        }
        if (result != null) {
            result.setApiStat(apiStat);
        }
        if (result == null) {
            LogUtils.w(TAG, "visionDetectSyn, result null");
        } else if (result.getCode() != 200) {
            LogUtils.w(TAG, "visionDetectSyn, result error, code = " + result.getCode()
                            + ", message = " + result.getMsg());
        }
        LogUtils.i(TAG, "visionDetectSyn onFinished, type = " + requestId);
        return result;
    }

    /**
     * Turns a call code into the request's callback. The known negatives -7, -6, -5, -2 and -1
     * each map to a fixed error code; anything else goes to checkErrorCode. A null request means
     * no callback and no exception, even for code 2.
     */
    private void notifyError(Request request, int response) throws PendingException {
        if (request == null) {
            return;
        }
        if (response != 0) {
            LogUtils.i(TAG, "notifyErrorResponse callCode: " + response);
        }
        if (response == -7) {
            request.onError(60007, "no service permissions");
        } else if (response == -6) {
            request.onError(CvConstant.ResultCode.ERROR_CV_NOT_SUPPORT, "remote service not support, version = " +
                            CVConfigHelper.getInstance().getServiceVersion());
        } else if (response == -5) {
            request.onError(CvConstant.ResultCode.ERROR_CV_SERVICE_NOT_EXIST, "remote service not exist, version = " +
                            CVConfigHelper.getInstance().getServiceVersion());
        } else if (response == -2) {
            request.onError(CvConstant.ResultCode.ERROR_CV_REMOTE_DISCONNECT, "remote service disconnect");
        } else if (response == -1) {
            request.onError(CvConstant.ResultCode.ERROR_CV_PARAMS_ILLEGAL, "params error");
        } else {
            // Only AISdkInnerException is turned into onError(11000, message) here. For example,
            // code 0 gives "service not handle cv request" and code -3 gives the message mapped by
            // IPCJsonConstants, while PendingException from code 2 propagates to the caller.
            try {
                checkErrorCode(response);
            } catch (AISdkInnerException exception) {
                LogUtils.e(TAG, "notifyErrorResponse AISdkInnerException: " + exception);
                request.onError(11000, exception.getMessage());
            }
        }
    }
}
