/*
 * Runs a camera preview screen: a shared CameraController draws into a TextureView, and this class
 * fits the preview to the window, turns taps into focus and exposure regions, turns two-finger
 * drags into zoom, and captures the view's bitmap as the picture. attachViews must run first,
 * because it resolves the back camera, its characteristics, the preview size and displayRect that
 * later calls read. openCamera and releaseCamera bracket each session, and the controller reports
 * back through analysisCallback, which stores the device, session, request builder and
 * view-to-sensor matrix. Camera2 devices use CaptureRequest settings, and the legacy Camera path
 * uses Parameters. A main-looper handler reopens the camera after preview errors.
 */
package camera;

import static android.view.Surface.ROTATION_270;
import static android.view.Surface.ROTATION_90;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.MeteringRectangle;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Size;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;

import com.vivo.cameracontroller.callback.AnalysisCallback;
import app.AppTranslator;
import app.base.BaseActivity;
import app.language.BitmapCache;
import com.vivo.cameracontroller.CameraController;
import com.vivo.cameracontroller.camera.analysis.AnalysisError;
import com.vivo.camerascan.R;
import com.vivo.system.translators.ui.custom.CommonLoadingView;
import com.vivo.translator.common.event.changedata.CameraEvent;
import com.vivo.translator.common.utils.ScreenUtils;
import com.vivo.translator.common.event.EventBus;
import app.report.ErrorReporter;
import com.vivo.cameracontroller.screenshot.ScreenShotListener;
import app.ai.OrientationSensor;
import app.util.LogUtil2;
import app.util.PageReporter;
import app.util.ScreenSizeHelper;
import app.util.SpUtils;
import app.util.VersionUtils;
import app.util.WindowUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Also receives device orientation from OrientationSensor; the latest value is kept in orientation
 * and copied to lastOrientation only when a picture is taken.
 */
public class CameraPresenter implements OrientationSensor.OrientationListener {
    private static final String TAG = "CameraPresenter";

    /**
     * Screen size class from ScreenSizeHelper.getScreenSizeType, re-read on tablets by
     * configureTransform and configureTransformForDisplay; the values 0 to 8 choose which preview
     * transform is applied.
     */
    int displayType;
    /**
     * Shared controller obtained in attachViews; most public methods dereference it without a null
     * check, so attachViews has to run before them.
     */
    private CameraController cameraController;
    private Context context;
    private TextureView textureView;
    CommonLoadingView loadingView;

    /**
     * Legacy Camera handle delivered by onCameraReady. It is set to null on close, error, release
     * and capture, and a null value makes the legacy touch path ignore events.
     */
    private Camera camera;
    /**
     * Camera2 device delivered by getCameraDevice; while it is null, Camera2 touch handling, the
     * session setup in getCameraSession and sendAfAeRequest all do nothing.
     */
    private CameraDevice cameraDevice;
    /**
     * Builder handed over with the session and mutated in place by zoom and focus code, so a crop
     * region, torch mode or AF region set once stays in every later build.
     */
    private CaptureRequest.Builder previewRequestBuilder;
    CameraCaptureSession captureSession;
    /**
     * Chosen camera output size. The transforms treat its height as the buffer width and its width
     * as the buffer height, because the preview is shown in portrait.
     */
    Size previewSize;
    /**
     * View-space area that focus squares are clamped into and that computeTransformMatrix maps
     * onto the sensor; built in attachViews from getAspectPreviewSize with the two sides swapped.
     */
    private Rect displayRect;
    private Surface previewSurface;
    CameraManager cameraManager;
    CameraCharacteristics cameraCharacteristics;
    String cameraId;
    List<Size> supportedSizes;
    int screenWidth;
    int screenHeight;

    private Bitmap capturedBitmap = null;

    private final Object cameraLock = new Object();

    // Orientation tracking
    private int orientation = 0;
    /**
     * Orientation captured at the moment of the last picture; -1 until then, which getOrientation
     * reports as 0.
     */
    private int lastOrientation = -1;
    private OrientationSensor photoPresenter;

    // Display and zoom management
    ScreenSizeHelper displayHelper = null;
    /**
     * Camera2 pinch reference distance between the two pointers; set on the second pointer down
     * and replaced only when a move passes the touch slop. A value of 0 disables the zoom step.
     */
    private float fingerSpacing = 0.0f;
    /**
     * Camera2 digital zoom factor; the move handler keeps it between 1, the full active array, and
     * maxZoom.
     */
    private float zoomLevel = 1.0f;
    /**
     * Last crop region produced by pinch zoom; sendAfAeRequest puts it back into the builder so
     * that a tap to focus keeps the current zoom.
     */
    private Rect zoomRect = null;

    // Camera state
    private int afState = -1;
    /**
     * Camera2 maximum digital zoom; 0 means it has not been read yet, and the first Camera2
     * ACTION_DOWN loads it from the characteristics.
     */
    float maxZoom = 0.0f;
    /**
     * True between releaseCamera and the next openCamera or resetConfigureTransform; while set,
     * touches are ignored, onCameraOpened starts no preview, registerLayoutListener only removes
     * its listener and refreshPreview does nothing.
     */
    private boolean cameraClosed = false;
    /**
     * Set by updatePreviewSize so that the next size-changing layout on a phone releases and
     * reopens the camera with the new preview size; cleared after that reopen and by openCamera.
     */
    private boolean layoutPending = false;

    // Constants for message types
    private final int msgPhotoPreview = 100;
    /**
     * Sent 600 ms after a camera error; its handler case releases and reopens the camera, and the
     * preview then starts from onCameraOpened.
     */
    private final int msgPreviewRestart = 101;
    /**
     * Runs on the main looper, so reopening the camera and touching views happen on the UI thread.
     * Returning false lets Handler.handleMessage run afterwards as well.
     */
    private Handler handler = new Handler(AppTranslator.application.getMainLooper(), new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            LogUtil2.logInfo(TAG, "handleMessage " + msg.what);
            switch (msg.what) {
                case msgPhotoPreview:
                    if (cameraController != null) {
                        LogUtil2.logInfo(TAG, "PHOTO_PREVIEW restart startPreview");
                        // Reopening clears cameraClosed and layoutPending and restarts the
                        // orientation sensor before the controller is asked to start the preview.
                        openCamera();
                        cameraController.setAnalysisCallback(analysisCallback);
                        cameraController.startPreview("PHOTO_PREVIEW");
                    }
                    break;
                case msgPreviewRestart:
                    if (cameraController != null) {
                        LogUtil2.logInfo(TAG, "PHOTO_PREVIEW_WHEN_PREVIEW_ERRO restart startPreview");
                        // Release comes first so that the controller drops the failed session;
                        // releaseCamera sets cameraClosed, and openCamera clears it again.
                        releaseCamera("restart startPreview");
                        openCamera();
                        // No startPreview in this case: the preview is started by onCameraOpened
                        // once the controller reports that the reopened camera is ready.
                        cameraController.setAnalysisCallback(analysisCallback);
                    }
                    break;
            }
            return false;
        }
    });
    /**
     * Has the same value 100 as msgPhotoPreview, so messages sent as msgRetry are handled by the
     * msgPhotoPreview case, and removing either one removes both.
     */
    private final int msgRetry = 100;

    // Camera focus components
    private MeteringRectangle[] afMeteringAreas;
    /**
     * Like afMeteringAreas, a one-element array that createRequest allocates on its first call and
     * afterwards overwrites at index 0.
     */
    private MeteringRectangle[] aeMeteringAreas;
    /**
     * Target rectangle for computeTransformMatrix: the active array size in pixels on Camera2, and
     * -1000..1000 on each axis, the Camera.Area space, on the legacy path.
     */
    private RectF sensorRect;
    /**
     * Re-read from ViewConfiguration on every touch event; the Camera2 pinch uses it both as the
     * distance threshold and to size each zoom step.
     */
    int touchSlop;
    /**
     * With touchY, the touch point in view coordinates on which createMeteringArea centres its
     * square; both Camera2 ACTION_DOWN and createFocusArea overwrite it.
     */
    private float touchX;
    private float touchY;

    // View references
    private ImageView focusView;

    // Zoom control flags
    private boolean zoomInBlocked = false;
    private boolean zoomOutBlocked = false;
    /**
     * Single Rect allocated in attachViews and reused: setMeteringRect writes rounded sensor
     * coordinates into it, and each MeteringRectangle or Camera.Area is then built from it.
     */
    private Rect meteringRect;
    /**
     * Legacy pinch distance from the previous event; 0 means there is no reference yet, so the
     * next move only records the distance.
     */
    private float lastSpacing = 0;

    // Layout change tracking
    int lastWidth;
    /**
     * Together with lastWidth, the TextureView size last handled by the layout listener; layout
     * callbacks that report the same size return at once.
     */
    int lastHeight;
    /**
     * Only one listener is kept: addLayoutListener and registerLayoutListener each remove the
     * previous one before adding theirs.
     */
    View.OnLayoutChangeListener layoutChangeListener;

    // Camera preview failure tracking
    private int previewFailCount = 0;
    /**
     * Maps view points to sensor coordinates; built in getCameraSession or startPreviewed. While
     * it is null, mapToSensor returns an empty rectangle.
     */
    private Matrix transformMatrix;
    /**
     * Derived in getCameraSession from the active array and maxZoom. For example, an active width
     * of 4000 with maxZoom 4 gives a crop width of 1000, and (4000 - 1000) / 100 / 2 = 15.
     */
    private float zoomOffsetX;
    private float zoomOffsetY;

    // Camera analysis callback implementation
    private AnalysisCallback analysisCallback = new AnalysisCallback() {
        // Storing the device is what unlocks the Camera2 paths that test cameraDevice for null.
        public void getCameraDevice(CameraDevice cameraDevice) {
            LogUtil2.logInfo(TAG, "AnalysisCallback getCameraDevice--->");
            CameraPresenter.this.cameraDevice = cameraDevice;
        }

        // Runs only when the device and characteristics are both known; otherwise nothing is
        // stored and touch focus has no session or matrix to work with.
        public void getCameraSession(CameraCaptureSession session, CaptureRequest.Builder previewRequest) {
            LogUtil2.logInfo(TAG, "AnalysisCallback getCameraSession--->");
            if (cameraDevice == null || CameraPresenter.this.cameraCharacteristics == null) {
                return;
            }
            captureSession = session;
            previewRequestBuilder = previewRequest;
            Rect activeArraySize = CameraPresenter.this.cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
            Integer sensorOrientation = CameraPresenter.this.cameraCharacteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
            // Falls back to 90 degrees when the sensor orientation key is missing.
            int orientation = sensorOrientation == null ? 90 : sensorOrientation.intValue();
            // Camera2 metering rectangles are given in active-array pixels, so the sensor
            // rectangle for the view-to-sensor matrix is the active array itself.
            sensorRect = new RectF(activeArraySize);
            Integer facing = CameraPresenter.this.cameraCharacteristics.get(CameraCharacteristics.LENS_FACING);
            boolean isFrontCamera = facing != null && facing.intValue() == CameraCharacteristics.LENS_FACING_FRONT;
            // A new RectF is passed because computeTransformMatrix overwrites its argument through
            // mapRect, and displayRect must stay unchanged.
            transformMatrix = computeTransformMatrix(isFrontCamera, orientation, new RectF(displayRect));
            // This local shadows the maxZoom field, so the field is still 0 after a session starts
            // and is loaded later by ACTION_DOWN.
            float maxZoom = 0.0f;
            try {
                maxZoom = cameraManager.getCameraCharacteristics(CameraPresenter.this.cameraId).get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM).floatValue();
            } catch (Exception e) {
                LogUtil2.logError(TAG, e.getMessage());
            }
            // Size of the crop region at maximum zoom on each axis; the offsets below are half of
            // what that crop cuts away, divided by 100.
            float zoomXSteps = activeArraySize.width() / maxZoom;
            float zoomYSteps = activeArraySize.height() / maxZoom;
            zoomOffsetX = (activeArraySize.width() - zoomXSteps) / 100.0f / 2.0f;
            zoomOffsetY = (activeArraySize.height() - zoomYSteps) / 100.0f / 2.0f;
            // Stores the preference app_photograph as true each time a Camera2 session is
            // reported.
            SpUtils.putPreference(context, "app_photograph", true);
            // Hides the focus indicator that attachViews made visible, two seconds after the
            // session is ready.
            if (focusView != null) {
                CameraPresenter.this.handler.postDelayed(new Runnable() {
                    public void run() {
                        focusView.setVisibility(View.GONE);
                    }
                }, 2000);
            }
        }

        // Kept so that sendAfAeRequest can add it as a target to the shared request builder.
        public void getSurface(Surface previewSurface) {
            LogUtil2.logInfo(TAG, "AnalysisCallback getSurface--->");
            CameraPresenter.this.previewSurface = previewSurface;
        }

        // The flag is ignored; any focus change hides the indicator on the main thread, and
        // INVISIBLE keeps its layout space.
        public void onFocusStateChanged(boolean unused) {
            if (focusView != null) {
                CameraPresenter.this.handler.post(new Runnable() {
                    public void run() {
                        focusView.setVisibility(View.INVISIBLE);
                    }
                });
            }
        }

        // Closes the Camera2 device and drops both handles, so that touch handling stops until a
        // camera is reported again.
        public void onCameraClose() {
            LogUtil2.logInfo(TAG, "AnalysisCallback onCameraClose--->");
            if (CameraPresenter.this.cameraDevice != null) {
                CameraPresenter.this.cameraDevice.close();
                CameraPresenter.this.cameraDevice = null;
            }
            CameraPresenter.this.camera = null;
        }

        // The posted runnable reads the indicator's window position and keeps nothing from it.
        public void onCameraOpened() {
            if (focusView != null) {
                CameraPresenter.this.handler.post(new Runnable() {
                    public void run() {
                        int[] locations = new int[2];
                        focusView.getLocationInWindow(locations);
                    }
                });
            }
            LogUtil2.logInfo(TAG, "onCameraOpened " + CameraPresenter.this.cameraClosed);
            // The display orientation is set to 90 on every open, for both APIs.
            CameraPresenter.this.cameraController.setDisplayOrientation(90);
            // The preview starts only when either API has reported a handle, the presenter has not
            // been released, and a preview size has been chosen.
            if (((camera != null && !cameraClosed) || (cameraDevice != null && !cameraClosed)) && previewSize != null) {
                // Width and height are swapped to match the portrait layout that the transforms
                // assume.
                CameraPresenter.this.cameraController.setPreviewSize(new Size(previewSize.getHeight(), previewSize.getWidth()));
                CameraPresenter.this.cameraController.bindTextureView(textureView);
                LogUtil2.logInfo(TAG, "onCameraOpened startPreview");
                // The callback is attached again before the start, so preview events report to
                // this presenter.
                CameraPresenter.this.cameraController.setAnalysisCallback(analysisCallback);
                CameraPresenter.this.cameraController.startPreview("onCameraOpened startPreview");
            }
        }

        // Legacy API only; once this handle is set, the legacy branch of onTouchEvent becomes
        // active.
        public void onCameraReady(Camera cameraInstance) {
            LogUtil2.logInfo(TAG, "onCameraReady");
            CameraPresenter.this.camera = cameraInstance;
        }

        // Drops both handles, counts consecutive failures and schedules a reopen.
        // onPreviewFrameShow resets the count, so only failures without a frame in between add up.
        public void onError(AnalysisError analysisError) {
            LogUtil2.logError(TAG, "AnalysisCallback onError--->");
            if (cameraDevice != null) {
                CameraPresenter.this.cameraDevice.close();
                CameraPresenter.this.cameraDevice = null;
            }
            camera = null;
            LogUtil2.logError(TAG, "onError fff " + analysisError.getMsg() + " , getType: " + analysisError.getType());
            // Open errors and preview errors are not reported here; every other error type sends
            // event 10064_7.
            if (!AnalysisError.ErrorType.CameraOpenError.equals(analysisError.getType()) && !AnalysisError.ErrorType.CameraPreviewError.equals(analysisError.getType())) {
                ErrorReporter.getInstance().setEventId("10064_7").report();
            }
            previewFailCount++;
            LogUtil2.logInfo(TAG, "restart PHOTO_PREVIEW BEGIN :" + previewFailCount);
            // Failures 1 to 7 each schedule a reopen; from the 8th failure on, only a log line is
            // written and no retry follows.
            if (previewFailCount >= 8) {
                LogUtil2.logError(TAG, "mPreViewFailCount reach max time");
            } else if (handler != null) {
                // Pending restart and retry messages are removed first, so that only one reopen
                // waits, 600 ms after the latest error.
                CameraPresenter.this.handler.removeMessages(msgPreviewRestart);
                CameraPresenter.this.handler.removeMessages(msgRetry);
                CameraPresenter.this.handler.sendEmptyMessageDelayed(msgPreviewRestart, 600L);
            }
        }

        public void onParametersSet(Size currentSize) {
            LogUtil2.logInfo(TAG, "onParametersSet");
        }

        // The first shown frame proves the session works, so the failure count goes back to 0 and
        // the loading view is hidden.
        public void onPreviewFrameShow() {
            LogUtil2.logInfo(TAG, "onPreviewFrameShow");
            previewFailCount = 0;
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
        }

        // Legacy path: focus areas use the fixed -1000..1000 space, and the matrix uses the
        // orientation from Camera.CameraInfo without mirroring. cameraId must be numeric, because
        // Integer.valueOf parses it as the legacy index.
        public void startPreviewed() {
            LogUtil2.logInfo(TAG, "AnalysisCallback startPreviewed--->");
            sensorRect = new RectF(-1000.0f, -1000.0f, 1000.0f, 1000.0f);
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(Integer.valueOf(cameraId).intValue(), cameraInfo);
            transformMatrix = computeTransformMatrix(false, cameraInfo.orientation, new RectF(displayRect));
            if (focusView != null) {
                CameraPresenter.this.handler.postDelayed(new Runnable() {
                    public void run() {
                        focusView.setVisibility(View.GONE);
                    }
                }, 2000);
            }
        }
    };

    // Camera capture callback tracking the autofocus state
    private CameraCaptureSession.CaptureCallback captureCallback = new CameraCaptureSession.CaptureCallback() {
        // Results that arrive after the device was dropped are ignored; otherwise the AF state is
        // checked for a change.
        public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
            if (CameraPresenter.this.cameraDevice == null) {
                LogUtil2.logError(TAG, "mCameraDevice is null");
                return;
            }
            super.onCaptureCompleted(session, request, result);
            updateAfState(result);
            LogUtil2.logInfo(TAG, "onCaptureCompleted");
        }

        public void onCaptureFailed(CameraCaptureSession session, CaptureRequest request, CaptureFailure failure) {
            super.onCaptureFailed(session, request, failure);
            LogUtil2.logWarn(TAG, "onCaptureFailed reason:" + failure.getReason());
        }

        // Partial results can carry the AF state before the full result does, so the indicator can
        // react sooner.
        public void onCaptureProgressed(CameraCaptureSession session, CaptureRequest request, CaptureResult partialResult) {
            super.onCaptureProgressed(session, request, partialResult);
            updateAfState(partialResult);
        }
    };

    /**
     * Stores only the context. Other methods cast it to Activity or BaseActivity, and attachViews
     * must run before the rest.
     */
    public CameraPresenter(Context context) {
        this.context = context;
    }

    /**
     * Builds an areaSize square centred on touchX and touchY, kept inside displayRect, mapped to
     * sensor space and written into meteringRect. For example, with displayRect 0,0,1080,1440, a
     * touch at (1070,100) and size 216, left = clamp(962,0,864) = 864 and top = clamp(-8,0,1224) =
     * 0, giving 864,0,1080,216 before mapping.
     */
    private <T> T createMeteringArea(int areaSize, int weight) {
        double x = touchX;
        double y = touchY;
        int area = areaSize / 2;
        // The upper bound is right minus areaSize, so the whole square stays inside displayRect
        // rather than only its corner.
        int left = clamp(((int) x) - area, displayRect.left, displayRect.right - areaSize);
        int top = clamp(((int) y) - area, displayRect.top, displayRect.bottom - areaSize);
        // Left and top are floored at 0, which matters when the square is wider than displayRect
        // and clamp returns a negative bound; right and bottom are still measured from the
        // unfloored values.
        RectF meteringRect = new RectF(Math.max(left, 0), Math.max(top, 0), left + areaSize, top + areaSize);
        setMeteringRect(mapToSensor(meteringRect));
        // The return type follows isSupportCamera2: a MeteringRectangle for Camera2, otherwise a
        // Camera.Area with its own Rect. The caller's cast has to match.
        return CameraHelper.INSTANCE.isSupportCamera2(context) ? (T) new MeteringRectangle(this.meteringRect, weight) : (T) new Camera.Area(new Rect(this.meteringRect), weight);
    }

    /**
     * Euclidean distance between pointers 0 and 1, for example 5 for offsets of 3 and 4; the event
     * needs at least two pointers.
     */
    private float getFingerSpacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * The upper bound is tested first, so when max is below min the result is max.
     */
    private int clamp(int value, int min, int max) {
        if (value > max) {
            return max;
        }
        return value < min ? min : value;
    }

    /**
     * Centre-crops the portrait preview into the view and rotates it for the display. For a
     * 1080×2340 view and a 1920×1080 preview, the buffer is 1080×1920 and scale = max(1080/1080,
     * 2340/1920) = 1.21875.
     */
    private void transformPortrait(int viewWidth, int viewHeight) {
        int rotation = ((Activity) context).getWindowManager().getDefaultDisplay().getRotation();
        Matrix transformMatrix = new Matrix();
        RectF viewRect = new RectF(0.0f, 0.0f, viewWidth, viewHeight);
        RectF bufferRect = new RectF(0.0f, 0.0f, previewSize.getHeight(), previewSize.getWidth());
        float centerX = viewRect.centerX();
        float centerY = viewRect.centerY();
        bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY());
        // Mapping the view rectangle onto the centred buffer rectangle gives the content the
        // buffer's aspect ratio; the scale below then enlarges it until it covers the view.
        transformMatrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL);
        float scale = 1;
        // In landscape the view's height is compared with the buffer width, so the scale still
        // covers the rotated content.
        if (ROTATION_90 != rotation && ROTATION_270 != rotation) {
            scale = Math.max(((float) viewWidth) / previewSize.getHeight(), ((float) viewHeight) / previewSize.getWidth());
        } else {
            scale = Math.max(((float) viewHeight) / previewSize.getHeight(), ((float) viewWidth) / previewSize.getWidth());
        }
        transformMatrix.postScale(scale, scale, centerX, centerY);
        if (ROTATION_90 == rotation || ROTATION_270 == rotation) {
            // ROTATION_90 is 1 and ROTATION_270 is 3, so 90 * (rotation - 2) rotates by -90 or +90
            // degrees around the view centre.
            transformMatrix.postRotate(90 * (rotation - 2), centerX, centerY);
        } else if (2 == rotation) {
            transformMatrix.postRotate(180f, centerX, centerY);
        }
        textureView.setTransform(transformMatrix);
    }

    /**
     * Same as transformPortrait, except that the scale always compares view width with buffer
     * width whatever the rotation; the phone path uses it for split-screen portrait.
     */
    private void transformFill(int viewWidth, int viewHeight) {
        int rotation = ((Activity) this.context).getWindowManager().getDefaultDisplay().getRotation();
        Matrix transformMatrix = new Matrix();
        RectF viewRect = new RectF(0.0f, 0.0f, viewWidth, viewHeight);
        RectF bufferRect = new RectF(0.0f, 0.0f, previewSize.getHeight(), previewSize.getWidth());
        float centerX = viewRect.centerX();
        float centerY = viewRect.centerY();
        bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY());
        transformMatrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL);
        float scale = Math.max(((float) viewWidth) / previewSize.getHeight(), ((float) viewHeight) / previewSize.getWidth());
        transformMatrix.postScale(scale, scale, centerX, centerY);
        if (ROTATION_90 == rotation || ROTATION_270 == rotation) {
            transformMatrix.postRotate(90 * (rotation - 2), centerX, centerY);
        } else if (2 == rotation) {
            transformMatrix.postRotate(180f, centerX, centerY);
        }
        textureView.setTransform(transformMatrix);
    }

    /**
     * Only at 90 or 270 degrees does this fit, scale and rotate; at 180 it only turns, and at 0
     * the identity matrix leaves the texture stretched to the view.
     */
    private void transformLandscape(int viewWidth, int viewHeight) {
        int rotation = ((Activity) context).getWindowManager().getDefaultDisplay().getRotation();
        Matrix transformMatrix = new Matrix();
        RectF viewRect = new RectF(0.0f, 0.0f, viewWidth, viewHeight);
        RectF bufferRect = new RectF(0.0f, 0.0f, previewSize.getHeight(), previewSize.getWidth());
        float centerX = viewRect.centerX();
        float centerY = viewRect.centerY();
        float scale = 1;
        if (ROTATION_90 == rotation || ROTATION_270 == rotation) {
            bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY());
            transformMatrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL);
            scale = Math.max(((float) viewHeight) / previewSize.getHeight(), ((float) viewWidth) / previewSize.getWidth());
            transformMatrix.postScale(scale, scale, centerX, centerY);
            transformMatrix.postRotate(90 * (rotation - 2), centerX, centerY);
        } else if (2 == rotation) {
            transformMatrix.postRotate(180f, centerX, centerY);
        }
        textureView.setTransform(transformMatrix);
    }

    /**
     * Cuts the largest centred region with the target aspect ratio and recycles the source. For a
     * 1080×1920 source and a 1080×2340 target, the source is wider, so the width becomes
     * 1080*1920/2340 = 886, the height stays 1920 and the x offset is (1080-886)/2 = 97.
     */
    private Bitmap cropCenter(Bitmap sourceBitmap, int targetWidth, int targetHeight) {
        int sourceWidth = sourceBitmap.getWidth();
        int sourceHeight = sourceBitmap.getHeight();
        double sourceRatio = (double) sourceWidth / sourceHeight;
        int newWidth;
        double targetRatio = (double) targetWidth / targetHeight;
        if (sourceRatio > targetRatio) {
            // Integer division truncates here, so the cropped size can be a pixel short of the
            // exact ratio.
            newWidth = targetWidth * sourceHeight / targetHeight;
            targetHeight = sourceHeight;
        } else {
            targetHeight = targetHeight * sourceWidth / targetWidth;
            newWidth = sourceWidth;
        }
        // sourceWidth and sourceHeight are reused from here on as the x and y offsets of the crop.
        if (sourceWidth > newWidth) {
            sourceWidth = (sourceWidth - newWidth) / 2;
        } else {
            sourceWidth = 0;
        }
        if (sourceHeight > targetHeight) {
            sourceHeight = (sourceHeight - targetHeight) / 2;
        } else {
            sourceHeight = 0;
        }
        Bitmap resultBitmap = Bitmap.createBitmap(sourceBitmap, sourceWidth, sourceHeight, newWidth, targetHeight, null, false);
        // The source is recycled, so callers must not use the bitmap they passed in.
        sourceBitmap.recycle();
        return resultBitmap;
    }

    /**
     * The same distance as getFingerSpacing, returned boxed for the Camera2 pinch.
     */
    private Float calcFingerSpacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Returns desiredMode when the device lists it, otherwise the first mode the device lists; the
     * characteristics are loaded lazily when they are missing.
     */
    private int selectAfMode(int desiredMode) {
        if (cameraCharacteristics == null) {
            try {
                cameraCharacteristics = cameraManager.getCameraCharacteristics(cameraId);
            } catch (Exception e) {
                LogUtil2.logError(TAG, e.getMessage());
            }
        }
        int[] supportedModes = cameraCharacteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);
        for (int mode : supportedModes) {
            if (mode == desiredMode) {
                return desiredMode;
            }
        }
        // The first available mode is the fallback, for example OFF on a fixed-focus camera that
        // lists only that mode.
        LogUtil2.logInfo(TAG, "not support af mode:" + desiredMode + " use mode:" + supportedModes[0]);
        return supportedModes[0];
    }

    /**
     * Legacy tap focus: sets a focus area of one fifth and a metering area of one quarter of the
     * displayRect width where supported, switches to macro focus and passes the Parameters to the
     * controller. Any exception is logged and dropped.
     */
    private void handleFocusMetering(MotionEvent event) {
        try {
            if (camera != null && textureView != null) {
                // Any focus run still in progress is cancelled first, so the new areas start a
                // fresh one.
                camera.cancelAutoFocus();
                Camera.Parameters parameters = camera.getParameters();
                if (parameters.getMaxNumFocusAreas() > 0) {
                    List<Camera.Area> focusArea = new ArrayList<>();
                    // The cast holds only while createMeteringArea returns a Camera.Area;
                    // otherwise the ClassCastException lands in the catch below.
                    focusArea.add((Camera.Area) createFocusArea(event.getX(), event.getY(), true));
                    parameters.setFocusAreas(focusArea);
                }
                if (parameters.getMaxNumMeteringAreas() > 0) {
                    List<Camera.Area> meteringArea = new ArrayList<>();
                    meteringArea.add((Camera.Area) createFocusArea(event.getX(), event.getY(), false));
                    parameters.setMeteringAreas(meteringArea);
                }
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_MACRO);
                this.cameraController.handleTouch(event, parameters);
            }
        } catch (Exception e) {
            LogUtil2.logError(TAG, "handleFocusMetering" + e.getMessage());
        }
    }

    /**
     * Reads the maximum number of AF or AE regions; 0 means the device ignores regions of that
     * kind, so createRequest leaves them unset.
     */
    private boolean hasMeteringRegions(boolean isAfRegions) {
        int maxRegions = isAfRegions
                ? cameraCharacteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF)
                : cameraCharacteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE);
        return maxRegions > 0;
    }

    /**
     * True only when a TextureView is attached and its SurfaceTexture exists, which getBitmap
     * needs.
     */
    private boolean isTextureAvailable() {
        return this.textureView != null && this.textureView.isAvailable();
    }

    /**
     * Builds the view-to-sensor matrix: mirror for a front lens, rotate by -sensorOrientation,
     * take the rotated bounds of viewRect, then stretch those bounds onto sensorRect. For a
     * 1080×1440 view at 90 degrees, the bounds become 0,-1080,1440,0 and a 4000×3000 sensor scales
     * them by about 2.78.
     */
    private Matrix computeTransformMatrix(boolean isFrontCamera, int sensorOrientation, RectF viewRect) {
        Matrix transformMatrix = new Matrix();
        float scaleX = isFrontCamera ? -1f : 1f;
        transformMatrix.setScale(scaleX, 1);
        transformMatrix.postRotate(-sensorOrientation);
        // mapRect overwrites viewRect with its rotated bounding box, which is the source rectangle
        // for the fit below.
        transformMatrix.mapRect(viewRect);
        Matrix rectTransform = new Matrix();
        rectTransform.setRectToRect(viewRect, sensorRect, Matrix.ScaleToFit.FILL);
        // setConcat(a, b) applies b first, so a point is mirrored and rotated before it is fitted
        // to the sensor.
        transformMatrix.setConcat(rectTransform, transformMatrix);
        return transformMatrix;
    }

    /**
     * Turns a TextureView frame into the saved picture: copies it to a mutable ARGB_8888 bitmap,
     * applies the bitmap form of the preview transform for the current window mode, crops it to
     * the view's aspect ratio and recycles the original.
     */
    private Bitmap adjustCapturedBitmap(Bitmap originalBitmap) {
        if (originalBitmap == null) {
            return null;
        }
        Bitmap adjustedBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Bitmap finalBitmap;
        // Full screen or freeform windows take the portrait math; split-screen windows choose by
        // rotation, as configureTransform does on phones.
        if (!((Activity) this.context).isInMultiWindowMode() || WindowUtil.isInVivoFreeformMode(this.context)) {
            finalBitmap = cropCenter(rotateBitmapFit(adjustedBitmap), textureView.getWidth(), textureView.getHeight());
        } else {
            WindowManager windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
            int rotation = windowManager.getDefaultDisplay().getRotation();
            if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
                finalBitmap = cropCenter(rotateBitmapForRotation(adjustedBitmap), textureView.getWidth(), textureView.getHeight());
            } else {
                finalBitmap = cropCenter(cropBitmapScaled(adjustedBitmap), textureView.getWidth(), textureView.getHeight());
            }
        }
        originalBitmap.recycle();
        return finalBitmap;
    }

    /**
     * Applies the transformFill scale to the bitmap without rotating it; with a matrix,
     * Bitmap.createBitmap sizes the result to the transformed bounds.
     */
    private Bitmap cropBitmapScaled(Bitmap sourceBitmap) {
        int sourceWidth = sourceBitmap.getWidth();
        int sourceHeight = sourceBitmap.getHeight();
        Matrix transformMatrix = new Matrix();
        float centerX;
        float centerY;
        RectF viewRect = new RectF(0.0f, 0.0f, sourceWidth, sourceHeight);
        RectF bufferRect = new RectF(0.0f, 0.0f, previewSize.getHeight(), previewSize.getWidth());
        centerX = viewRect.centerX();
        centerY = viewRect.centerY();
        bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY());
        transformMatrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL);
        float scale = Math.max(((float) sourceWidth) / previewSize.getHeight(), ((float) sourceHeight) / previewSize.getWidth());
        transformMatrix.postScale(scale, scale, centerX, centerY);
        Bitmap croppedBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceWidth, sourceHeight, transformMatrix, true);
        sourceBitmap.recycle();
        return croppedBitmap;
    }

    /**
     * Bitmap counterpart of transformLandscape: it fits, scales and rotates only at 90 or 270
     * degrees, and at 0 the matrix stays identity.
     */
    private Bitmap rotateBitmapForRotation(Bitmap sourceBitmap) {
        int rotation = ((BaseActivity) this.context).getWindowManager().getDefaultDisplay().getRotation();
        int sourceWidth = sourceBitmap.getWidth();
        int sourceHeight = sourceBitmap.getHeight();
        Matrix transformMatrix = new Matrix();
        RectF viewRect = new RectF(0.0f, 0.0f, sourceWidth, sourceHeight);
        RectF bufferRect = new RectF(0.0f, 0.0f, previewSize.getHeight(), previewSize.getWidth());
        float centerX;
        float centerY;
        float scale = 1;
        centerX = viewRect.centerX();
        centerY = viewRect.centerY();
        if (ROTATION_90 == rotation || ROTATION_270 == rotation) {
            bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY());
            transformMatrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL);
            scale = Math.max(((float) sourceHeight) / previewSize.getHeight(), ((float) sourceWidth) / previewSize.getWidth());
            transformMatrix.postScale(scale, scale, centerX, centerY);
            transformMatrix.postRotate(90 * (rotation - 2), centerX, centerY);
        } else if (2 == rotation) {
            transformMatrix.postRotate(180f, centerX, centerY);
        }
        Bitmap rotatedBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceWidth, sourceHeight, transformMatrix, false);
        // With an identity matrix over the full area, Bitmap.createBitmap can hand back the source
        // itself, and recycling it would then destroy the result.
        if (rotatedBitmap.equals(sourceBitmap)) {
            return rotatedBitmap;
        }
        sourceBitmap.recycle();
        return rotatedBitmap;
    }

    /**
     * Bitmap counterpart of transformPortrait, using the same cover scale and rotation, applied to
     * the captured frame.
     */
    private Bitmap rotateBitmapFit(Bitmap sourceBitmap) {
        int rotation = ((BaseActivity) this.context).getWindowManager().getDefaultDisplay().getRotation();
        int sourceWidth = sourceBitmap.getWidth();
        int sourceHeight = sourceBitmap.getHeight();
        Matrix transformMatrix = new Matrix();
        RectF viewRect = new RectF(0.0f, 0.0f, sourceWidth, sourceHeight);
        RectF bufferRect = new RectF(0.0f, 0.0f, previewSize.getHeight(), previewSize.getWidth());
        float centerX = viewRect.centerX();
        float centerY = viewRect.centerY();
        bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY());
        transformMatrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL);
        float scale = 1;
        if (ROTATION_90 == rotation || ROTATION_270 == rotation) {
            scale = Math.max(((float) sourceHeight) / previewSize.getHeight(), ((float) sourceWidth) / previewSize.getWidth());
        } else {
            scale = Math.max(((float) sourceWidth) / previewSize.getHeight(), ((float) sourceHeight) / previewSize.getWidth());
        }
        transformMatrix.postScale(scale, scale, centerX, centerY);
        if (ROTATION_90 == rotation || ROTATION_270 == rotation) {
            transformMatrix.postRotate(90 * (rotation - 2), centerX, centerY);
        } else if (2 == rotation) {
            transformMatrix.postRotate(180f, centerX, centerY);
        }
        Bitmap rotatedBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceWidth, sourceHeight, transformMatrix, false);
        if (rotatedBitmap.equals(sourceBitmap)) {
            return rotatedBitmap;
        }
        sourceBitmap.recycle();
        return rotatedBitmap;
    }

    /**
     * Sends a tap focus on Camera2: puts the zoom crop back, targets the preview surface, turns
     * the torch on if the flash is on, installs a repeating request with the new regions, then
     * fires one AF start. It returns quietly without a device, session, opened controller or
     * builder.
     */
    private void sendAfAeRequest(MeteringRectangle afArea, MeteringRectangle aeArea) {
        if (this.cameraDevice == null) {
            return;
        }
        if (this.captureSession == null) {
            return;
        }
        LogUtil2.logInfo(TAG, "sendControlAfAeRequest ${" + Thread.currentThread().getName());
        try {
            if (this.cameraController == null || !this.cameraController.isCameraOpened() || this.previewRequestBuilder == null) {
                return;
            }
            if (zoomRect != null) {
                previewRequestBuilder.set(CaptureRequest.SCALER_CROP_REGION, zoomRect);
            }
            // The preview surface must be a target, or the built requests would have no output.
            previewRequestBuilder.addTarget(previewSurface);
            if (this.cameraController.isFlashOn()) {
                previewRequestBuilder.set(CaptureRequest.FLASH_MODE, CameraMetadata.FLASH_MODE_TORCH);
            }
            CaptureRequest request = createRequest(this.previewRequestBuilder, afArea, aeArea);
            if (this.captureSession != null) {
                this.captureSession.setRepeatingRequest(request, captureCallback, null);
                // The repeating request keeps the AF trigger at IDLE. START is set afterwards and
                // sent in one single capture, so a focus scan begins once instead of on every
                // frame. The builder is put back to IDLE right after that capture.
                previewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_START);
                this.captureSession.capture(previewRequestBuilder.build(), null, null);
                previewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_IDLE);
            }
        } catch (CameraAccessException e) {
            LogUtil2.logError(TAG, "sendControlAfAeRequest " + e.getMessage());
        } catch (IllegalStateException e) {
            LogUtil2.logError(TAG, "CameraDevice was already closed,sendControlAfAeRequest " + e.getMessage());
        }
    }

    /**
     * Snapshots the orientation, stops the preview and drops the legacy handle so touches stop,
     * then asks the controller for a screenshot. The callback processes the frame, caches it as
     * recog_image_ori, posts CameraEvent 4 and releases the camera.
     */
    private void takePictureInternal() {
        // Pending EventBus events are cleared before the capture, so CameraEvent 4 goes out after
        // them.
        EventBus.getInstance().clear();
        lastOrientation = orientation;
        cameraController.stopPreview();
        camera = null;
        cameraController.takeScreenShot(new ScreenShotListener() {
            @Override
            public void onScreenShot(Bitmap bitmap) {
                Bitmap processedBitmap = CameraPresenter.this.adjustCapturedBitmap(bitmap);
                BitmapCache.getInstance().putBitmap("recog_image_ori", processedBitmap);
                LogUtil2.logInfo(TAG, "takePicture");
                EventBus.getInstance().post(new CameraEvent(4));
                CameraPresenter.this.cameraController.releaseCamera("takePicture");
            }
        });
    }

    /**
     * Chooses the preview transform. On tablets, displayType 0 to 3, 7 and 8 take the landscape
     * form and 4 to 6 the fill form, and any other value leaves the current transform. On phones,
     * split-screen windows take landscape or fill by rotation, and every other window takes the
     * portrait form.
     */
    public void configureTransform(int width, int height) {
        if (WindowUtil.isTabletDevice()) {
            displayType = displayHelper.getScreenSizeType();
            switch (this.displayType) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 7:
                case 8:
                    transformLandscape(width, height);
                    break;
                case 4:
                case 5:
                case 6:
                    transformFill(width, height);
                    break;
            }
        } else {
            if (((Activity) this.context).isInMultiWindowMode() && !WindowUtil.isInVivoFreeformMode(this.context)) {
                WindowManager windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
                int rotation = windowManager.getDefaultDisplay().getRotation();
                if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
                    transformLandscape(width, height);
                } else {
                    transformFill(width, height);
                }
            } else {
                transformPortrait(width, height);
            }
        }
    }

    /**
     * Reads the current preview frame from the TextureView and processes it like a taken picture;
     * any exception, such as a missing view, gives null.
     */
    public Bitmap getCapturedBitmap() {
        try {
            return adjustCapturedBitmap(textureView.getBitmap());
        } catch (Exception e) {
            LogUtil2.logError(TAG, "getBitmap exception");
            return null;
        }
    }

    /**
     * Returns the first camera id whose lens faces the requested way. It gives null when none
     * matches or when a lookup fails, including a missing LENS_FACING value that fails on unboxing
     * and is caught.
     */
    public String findCameraId(boolean isFront) {
        try {
            for (String id : cameraManager.getCameraIdList()) {
                CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(id);
                Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                if (isFront) {
                    if (facing.intValue() == CameraCharacteristics.LENS_FACING_FRONT) {
                        return id;
                    }
                } else if (facing.intValue() == CameraCharacteristics.LENS_FACING_BACK) {
                    return id;
                }
            }
        } catch (Exception e) {
            LogUtil2.logError(TAG, "getCameraId exception:" + e.getMessage());
        }
        return null;
    }

    /**
     * Lists the output sizes for outputFormat from largest area to smallest, so 4000×3000
     * (12,000,000 pixels) comes before 1920×1080 (2,073,600); any failure gives null.
     */
    public List<Size> getOutputSizes2(String cameraId, Class<?> outputFormat) {
        CameraCharacteristics characteristics;
        StreamConfigurationMap streamConfigurationMap;
        Size[] sizesArray;
        List<Size> sizesList;
        try {
            characteristics = cameraManager.getCameraCharacteristics(cameraId);
            streamConfigurationMap = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            sizesArray = streamConfigurationMap.getOutputSizes(outputFormat);
            // Arrays.asList gives a fixed-size list, which still allows the in-place sort and
            // reverse below.
            sizesList = Arrays.asList(sizesArray);
            Collections.sort(sizesList, new Comparator<Size>() {
                @Override
                public int compare(Size size1, Size size2) {
                    return (size1.getWidth() * size1.getHeight()) - (size2.getWidth() * size2.getHeight());
                }
            });
            Collections.reverse(sizesList);
            return sizesList;
        } catch (Exception e) {
            LogUtil2.logError(TAG, "getCameraOutputSizes exception:" + e.getMessage());
        }
        return null;
    }

    /**
     * Records the touch point, then builds a weight-1000 square: one fifth of the displayRect
     * width for focus and one quarter for metering. A width of 1080 gives 216 and 270.
     */
    public <T> T createFocusArea(float x, float y, boolean isFocusArea) {
        touchX = x;
        touchY = y;
        int size = isFocusArea ? displayRect.width() / 5 : displayRect.width() / 4;
        return (T) createMeteringArea(size, 1000);
    }

    public int getOrientation() {
        return lastOrientation == -1 ? 0 : lastOrientation;
    }

    /**
     * Keeps the preview's aspect ratio at the screen's pixel width: width = ceil(screenWidth *
     * previewW / previewH), height = screenWidth. A 1920×1080 preview on a 1080-pixel-wide screen
     * gives 1920×1080.
     */
    public Size getAspectPreviewSize(Size previewSize) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        double ratio = (double) previewSize.getWidth() / previewSize.getHeight();
        int width = (int) Math.ceil(displayMetrics.widthPixels * ratio);
        int height = displayMetrics.widthPixels;
        return new Size(width, height);
    }

    /**
     * Sets the AF mode to AUTO or the device fallback, sets the control mode to AUTO, stores the
     * regions where the device accepts them and sets the trigger to IDLE. These settings stay in
     * the builder after it is built.
     */
    public CaptureRequest createRequest(CaptureRequest.Builder builder, MeteringRectangle afArea, MeteringRectangle aeArea) {
        int afMode = selectAfMode(CameraMetadata.CONTROL_AF_MODE_AUTO);
        builder.set(CaptureRequest.CONTROL_AF_MODE, afMode);
        builder.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO);
        if (afMeteringAreas == null) {
            afMeteringAreas = new MeteringRectangle[]{afArea};
        } else {
            afMeteringAreas[0] = afArea;
        }
        if (aeMeteringAreas == null) {
            aeMeteringAreas = new MeteringRectangle[]{aeArea};
        } else {
            aeMeteringAreas[0] = aeArea;
        }
        // AF and AE regions are each set only when the device reports at least one region of that
        // kind.
        if (hasMeteringRegions(true)) {
            builder.set(CaptureRequest.CONTROL_AF_REGIONS, afMeteringAreas);
        }
        if (hasMeteringRegions(false)) {
            builder.set(CaptureRequest.CONTROL_AE_REGIONS, aeMeteringAreas);
        }
        builder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_IDLE);
        return builder.build();
    }

    /**
     * Wires the views and resolves the camera: it shows the initial focus indicator, gets the
     * controller and CameraManager, finds the back camera, its characteristics and SurfaceTexture
     * sizes, picks the preview size, derives displayRect and creates the orientation sensor. It
     * must run before the other methods.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void attachViews(TextureView textureView, ImageView focusView, CommonLoadingView loadingView) {
        this.textureView = textureView;
        this.focusView = focusView;
        this.loadingView = loadingView;
        this.focusView.setVisibility(View.VISIBLE);
        this.focusView.setImageResource(R.drawable.focus_initial);
        PageReporter.reportPageEvent("photo", "client");
        this.meteringRect = new Rect();
        LogUtil2.logInfo(TAG, "onActivityCreate:" + this.textureView);
        this.displayHelper = new ScreenSizeHelper((Activity) this.context);
        this.cameraController = CameraController.Companion.getInstance(AppTranslator.application);
        this.cameraController.setAnalysisCallback(this.analysisCallback);
        this.cameraManager = (CameraManager) this.context.getApplicationContext().getSystemService(Context.CAMERA_SERVICE);
        // With no back camera the id is null, the characteristics lookup below throws and is
        // logged, and cameraCharacteristics stays null.
        this.cameraId = findCameraId(false);
        try {
            this.cameraCharacteristics = this.cameraManager.getCameraCharacteristics(this.cameraId);
        } catch (Exception e) {
            LogUtil2.logError(TAG, "onActivityCreate error:" + e.getMessage());
        }

        if (!TextUtils.isEmpty(this.cameraId)) {
            this.supportedSizes = getOutputSizes2(this.cameraId, SurfaceTexture.class);
        }
        // With no size list, the screen size becomes the only candidate, so a preview size can
        // still be chosen.
        if (this.supportedSizes == null || this.supportedSizes.size() == 0) {
            this.supportedSizes = new ArrayList<>();
            this.supportedSizes.add(new Size(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight()));
        }

        int screenWidth = ScreenUtils.getScreenWidth();
        int screenHeight = ScreenUtils.getScreenHeight();
        this.previewSize = CameraHelper.INSTANCE.choosePreviewSize(this.supportedSizes, screenWidth, screenHeight);
        Size aspectPreviewSize = getAspectPreviewSize(this.previewSize);
        // The aspect size is swapped into a portrait displayRect; the 1920×1080 example becomes
        // 0,0,1080,1920.
        this.displayRect = new Rect(0, 0, aspectPreviewSize.getHeight(), aspectPreviewSize.getWidth());
        this.photoPresenter = new OrientationSensor(AppTranslator.application);
        this.photoPresenter.setOrientationListener(this);
    }

    /**
     * Final teardown: releases the camera, resets the controller's surface listener and drops
     * every pending handler message, including queued reopens.
     */
    public void release() {
        this.cameraController.releaseCamera("onActivityDestroy");
        this.cameraController.resetSurfaceListener();
        this.handler.removeCallbacksAndMessages(null);
    }

    /**
     * Ends a session. Removing the surface listener stops a later texture event from reopening the
     * camera; cameraClosed and the dropped handles stop touch and preview start, and the
     * orientation sensor is stopped. openCamera undoes each of these.
     */
    public void releaseCamera(String source) {
        LogUtil2.logInfo(TAG, "onActivityPause releaseCamera mTextureView:" + this.textureView + ",lastMethod:" + source);
        if (this.textureView != null) {
            this.textureView.setSurfaceTextureListener(null);
        }
        this.cameraClosed = true;
        this.cameraDevice = null;
        this.camera = null;
        this.cameraController.stopPreview();
        this.cameraController.releaseCamera(source);
        this.photoPresenter.stop();
    }

    /**
     * Starts a session. If the texture is ready and attached, it applies the transform and opens
     * camera 0 at once; otherwise it waits for onSurfaceTextureAvailable and does the same with
     * the reported size.
     */
    public void openCamera() {
        LogUtil2.logInfo(TAG, "pass mTextureView:" + this.textureView);
        this.cameraClosed = false;
        this.layoutPending = false;
        // a release took the listener off the controller: the camera opened next reports here
        this.cameraController.setAnalysisCallback(this.analysisCallback);
        // a release stopped the orientation sensor: the camera opened next reads it again
        this.photoPresenter.start();
        // A texture that is available but not attached to a window also takes the waiting branch.
        if (this.textureView != null && this.textureView.isAvailable() && this.textureView.isAttachedToWindow()) {
            LogUtil2.logInfo(TAG, "onActivityResume openCamera");
            configureTransform(this.textureView.getWidth(), this.textureView.getHeight());
            this.cameraController.openCamera(0, "onActivityResume");
        } else {
            LogUtil2.logDebug(TAG, "onActivityResume mTextureView is null");
            this.textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                    LogUtil2.logInfo(TAG, "onSurfaceTextureAvailable--->");
                    LogUtil2.logInfo(TAG, "openCamera" + Thread.currentThread().getName());
                    CameraPresenter.this.configureTransform(width, height);
                    CameraPresenter.this.cameraController.openCamera(0, "onActivityResume mTextureView is null");
                }

                // Returning false leaves releasing the SurfaceTexture to its owner, per the
                // TextureView contract.
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                    LogUtil2.logInfo(TAG, "onSurfaceTextureDestroyed--->");
                    return false;
                }

                // Resizes re-run the transform for the new size, without reopening the camera.
                public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
                    LogUtil2.logInfo(TAG, "onSurfaceTextureSizeChanged--->");
                    CameraPresenter.this.configureTransform(width, height);
                }

                public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
                    LogUtil2.logInfo(TAG, "onSurfaceTextureUpdated--->");
                }
            });
        }
    }

    /**
     * Recomputes the preview size for the current screen and marks a layout as pending, so the
     * next size change on a phone reopens the camera with it.
     */
    public void updatePreviewSize() {
        int screenWidth = ScreenUtils.getScreenWidth();
        int screenHeight = ScreenUtils.getScreenHeight();
        this.previewSize = CameraHelper.INSTANCE.choosePreviewSize(this.supportedSizes, screenWidth, screenHeight);
        this.layoutPending = true;
        registerLayoutListener();
    }

    /**
     * The action is masked with ACTION_MASK; down, up, move, second pointer down and pointer up
     * are handled.
     */
    public void onTouchEvent(MotionEvent event) {
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        // The slop is re-read on each event, so it follows the current display density.
        this.touchSlop = ViewConfiguration.get(this.context).getScaledTouchSlop();
        // Nothing is done until the controller reports an open camera.
        if (this.cameraController == null || !this.cameraController.isCameraOpened()) {
            return;
        }
        // On Camera2 every action is handled in this block and the method returns; the legacy
        // switch below runs only without Camera2 support.
        if (CameraHelper.INSTANCE.isSupportCamera2(AppTranslator.application)) {
            if (this.cameraDevice == null || this.cameraClosed) {
                return;
            }
            if (action == MotionEvent.ACTION_DOWN) {
                // maxZoom is loaded on the first touch down, because getCameraSession stores only
                // a local copy.
                if (this.maxZoom == 0.0f) {
                    try {
                        if (this.cameraManager != null) {
                            this.maxZoom = this.cameraManager.getCameraCharacteristics(this.cameraId).get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM).floatValue();
                        }
                        LogUtil2.logInfo(TAG, "maxZoom  " + this.maxZoom);
                    } catch (Exception e) {
                        LogUtil2.logError(TAG, e.getMessage());
                    }
                }
                LogUtil2.logInfo(TAG, "ontouch=====" + this.focusView.getHeight() + "===" + this.focusView.getWidth());
                this.touchX = event.getX();
                this.touchY = event.getY();
                this.focusView.setImageResource(R.drawable.focus_default);
                this.focusView.setVisibility(View.VISIBLE);
                int[] location = new int[2];
                this.focusView.getLocationInWindow(location);
                LogUtil2.logInfo(TAG, " x " + location[0] + " y " + location[1]);
                // The indicator's centre in window coordinates; scrolling by that centre minus the
                // touch point moves its content onto the finger. A centre at (540,960) and a touch
                // at (300,400) give scrollTo(240,560).
                location[0] = location[0] + (this.focusView.getWidth() / 2);
                location[1] = location[1] + (this.focusView.getHeight() / 2);
                this.focusView.scrollTo((int) (location[0] - this.touchX), (int) (location[1] - this.touchY));
                PageReporter.reportPageEvent("photo", "client");
            }
            // The second finger sets the reference distance for the pinch.
            if (action == MotionEvent.ACTION_POINTER_DOWN) {
                float x = event.getX(0) - event.getX(1);
                float y = event.getY(0) - event.getY(1);
                this.fingerSpacing = (float) Math.sqrt(x * x + y * y);
            }
            if (action == MotionEvent.ACTION_MOVE && event.getPointerCount() == 2 && this.cameraCharacteristics != null) {
                Rect sensorRect = this.cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
                if (this.previewRequestBuilder == null || sensorRect == null) {
                    return;
                }
                // The crop is first reset to the full active array; zoomRect replaces it below
                // only when the distance changed by more than the slop.
                this.previewRequestBuilder.set(CaptureRequest.SCALER_CROP_REGION, sensorRect);
                LogUtil2.logDebug(TAG, "previewRequestBuilder =" + this.previewRequestBuilder);
                if (event.getPointerCount() == 2) {
                    float currentFingerSpacing = calcFingerSpacing(event);
                    // One zoom step per qualifying move event: touchSlop * 0.05 / 6, so a slop of
                    // 24 gives 0.2.
                    float zoomLevelDelta = this.touchSlop * 0.05f / 6;
                    float newZoomLevel = zoomLevel;
                    LogUtil2.logInfo(TAG, "start mZoomLevel  " + this.touchSlop + zoomLevel + " $" + newZoomLevel + " currentFingerSpacing $" + currentFingerSpacing + " mFingerSpacing $" + fingerSpacing);
                    // The reference distance moves only when the slop is exceeded, so slow drags
                    // add up until they cross it.
                    if (fingerSpacing != 0.0f && Math.abs(currentFingerSpacing - fingerSpacing) > this.touchSlop) {
                        if (currentFingerSpacing > fingerSpacing) {
                            float maxZoomDelta = this.maxZoom - newZoomLevel;
                            // The step is cut to reach maxZoom exactly: at zoom 3.9 with maxZoom 4
                            // and step 0.2, the step becomes 0.1 and the zoom 4.0.
                            if (maxZoomDelta <= zoomLevelDelta) {
                                zoomLevelDelta = this.maxZoom - newZoomLevel;
                            }
                            newZoomLevel += zoomLevelDelta;
                        } else if (currentFingerSpacing < fingerSpacing) {
                            // Zooming out stops at 1: at 1.1 with step 0.2, the step becomes 0.1
                            // and the zoom 1.0.
                            if (newZoomLevel - zoomLevelDelta < 1) {
                                zoomLevelDelta = newZoomLevel - 1;
                            }
                            newZoomLevel -= zoomLevelDelta;
                        }
                        fingerSpacing = currentFingerSpacing;
                        zoomLevel = newZoomLevel;
                        LogUtil2.logInfo(TAG, "mZoomLevel  $" + zoomLevel + " zoom $" + newZoomLevel + "  currentFingerSpacing $" + currentFingerSpacing + " mFingerSpacing $" + fingerSpacing);
                        // The crop is centred at half the active array size, with half-sides of
                        // size / zoom / 2. For 4000×3000 at zoom 2 that gives 1000,750,3000,2250.
                        int centerX = sensorRect.width() / 2;
                        int centerY = sensorRect.height() / 2;
                        int cropWidth = (int) ((sensorRect.width() / zoomLevel) / 2.0f);
                        int cropHeight = (int) ((sensorRect.height() / zoomLevel) / 2.0f);
                        zoomRect = new Rect(centerX - cropWidth, centerY - cropHeight, centerX + cropWidth, centerY + cropHeight);
                        LogUtil2.logInfo(TAG, "mZoomRect= " + zoomRect);
                        previewRequestBuilder.set(CaptureRequest.SCALER_CROP_REGION, zoomRect);
                        // The torch is set again so that the new repeating request keeps it lit.
                        if (cameraController.isFlashOn()) {
                            previewRequestBuilder.set(CaptureRequest.FLASH_MODE, CameraMetadata.FLASH_MODE_TORCH);
                        }
                        try {
                            captureSession.setRepeatingRequest(previewRequestBuilder.build(), captureCallback, null);
                        } catch (Exception e2) {
                            LogUtil2.logError(TAG, "setRepeatingRequest fail" + e2.getMessage());
                        }
                    }
                } else {
                    fingerSpacing = 0.0f;
                }
            }
            // Lifting the finger focuses at the stored touch point, which is why Camera2 focus
            // happens on up rather than down; the AF square is built first and the AE square
            // second.
            if (action == MotionEvent.ACTION_UP) {
                if (CameraHelper.INSTANCE.isSupportCamera2(context)) {
                    MeteringRectangle afArea = (MeteringRectangle) createFocusArea(touchX, touchY, true);
                    MeteringRectangle aeArea = (MeteringRectangle) createFocusArea(touchX, touchY, false);
                    sendAfAeRequest(afArea, aeArea);
                    return;
                }
                LogUtil2.logError(TAG, "Camera.Area type!");
            }
            return;
        }
        // The legacy path needs a camera handle and an unreleased presenter.
        if (this.camera == null || this.cameraClosed) {
            return;
        }
        switch (action) {
            // The legacy path focuses on touch down, through Camera.Parameters.
            case MotionEvent.ACTION_DOWN:
                float x = event.getX();
                float y = event.getY();
                this.touchX = x;
                this.touchY = y;
                handleFocusMetering(event);
                PageReporter.reportPageEvent("photo", "client");
                this.focusView.setImageResource(R.drawable.focus_default);
                this.focusView.setVisibility(View.VISIBLE);
                int[] location = new int[2];
                // Screen coordinates are used here, where the Camera2 branch uses window
                // coordinates.
                this.focusView.getLocationOnScreen(location);
                location[0] = (this.focusView.getWidth() / 2) + location[0];
                location[1] = (this.focusView.getHeight() / 2) + location[1];
                this.focusView.scrollTo((int) (location[0] - x), (int) (location[1] - y));
                return;
            case MotionEvent.ACTION_UP:
                return;
            case MotionEvent.ACTION_MOVE:
                // With two or more fingers, each move changes the zoom by one step in the
                // direction the distance changed, however large that change is.
                if (event.getPointerCount() > 1) {
                    float currentFingerSpacing = getFingerSpacing(event);
                    LogUtil2.logInfo(TAG, "ACTION_MOVE  " + this.lastSpacing + " $" + currentFingerSpacing);
                    if (this.lastSpacing != 0) {
                        if (currentFingerSpacing > this.lastSpacing) {
                            if (!this.zoomInBlocked) {
                                zoomIn();
                            }
                        } else if (currentFingerSpacing < this.lastSpacing && !this.zoomOutBlocked) {
                            zoomOut();
                        }
                    }
                    this.lastSpacing = currentFingerSpacing;
                    return;
                }
                return;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
            default:
                return;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A new second finger resets the reference distance so the next move only compares
                // with it.
                this.lastSpacing = getFingerSpacing(event);
                return;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting a finger clears the reference distance and both block flags.
                this.lastSpacing = 0;
                this.zoomInBlocked = false;
                this.zoomOutBlocked = false;
                return;
        }
    }

    /**
     * Raises the legacy zoom index by one up to getMaxZoom; at the maximum it writes the same
     * value back.
     */
    private void zoomIn() {
        Camera.Parameters parameters = this.camera.getParameters();
        LogUtil2.logInfo(TAG, "zoomIn");
        if (parameters.isZoomSupported()) {
            int maxZoom = parameters.getMaxZoom();
            int currentZoom = parameters.getZoom();
            LogUtil2.logInfo(TAG, "zoomsupport zoomIn" + maxZoom + " , zoom= " + currentZoom);
            if (currentZoom < maxZoom) {
                currentZoom++;
            }
            parameters.setZoom(currentZoom);
            this.camera.setParameters(parameters);
        }
    }

    /**
     * Lowers the legacy zoom index by one down to 0; at 0 it writes 0 back.
     */
    private void zoomOut() {
        Camera.Parameters parameters = this.camera.getParameters();
        LogUtil2.logInfo(TAG, "zoomOut");
        if (parameters.isZoomSupported()) {
            LogUtil2.logInfo(TAG, "zoomsupport zoomOut");
            parameters.getMaxZoom();
            int currentZoom = parameters.getZoom();
            if (currentZoom > 0) {
                currentZoom--;
            }
            parameters.setZoom(currentZoom);
            this.camera.setParameters(parameters);
        }
    }

    /**
     * Only on versions where isHighVersion is true: replaces any pending retry with one 600 ms
     * later, which the handler's msgPhotoPreview case reopens and starts.
     */
    public void scheduleStartPreview() {
        if (!VersionUtils.isHighVersion()) {
            return;
        }
        this.handler.removeMessages(this.msgRetry);
        this.handler.sendEmptyMessageDelayed(this.msgRetry, 600);
    }

    /**
     * Cancels both the pending retry and the pending error restart; below the high version nothing
     * is removed.
     */
    public void removePhotoPreview() {
        LogUtil2.logInfo(TAG, "removePhotoPreview");
        if (!VersionUtils.isHighVersion()) {
            return;
        }
        this.handler.removeMessages(this.msgRetry);
        this.handler.removeMessages(this.msgPreviewRestart);
    }

    /** Opens camera 0 reporting to this presenter: a release takes the listener off the controller. */
    private void openCameraReporting(String source) {
        cameraController.setAnalysisCallback(analysisCallback);
        // Camera index 0 is always opened here, whatever cameraId holds.
        cameraController.openCamera(0, source);
    }

    /**
     * Reopens without a release first; after a release (a shot, a pause) the camera opens afresh
     * and reports to this presenter, which starts its preview.
     */
    public void resetConfigureTransform() {
        // The transform is applied before opening, so the first frame already fits the current
        // view size.
        configureTransform(textureView.getWidth(), textureView.getHeight());
        // Clearing cameraClosed lets onCameraOpened start the preview and lets touches through
        // again.
        this.cameraClosed = false;
        openCameraReporting("resetConfigureTransform");
    }

    /**
     * Watches the TextureView for size changes: freeform windows get a full release and reopen,
     * tablets get configureTransformForDisplay, and phones get a new transform plus a reopen when
     * layoutPending is set. Unlike registerLayoutListener, it installs the listener even after a
     * release.
     */
    public void addLayoutListener() {
        this.lastWidth = this.textureView.getWidth();
        this.lastHeight = this.textureView.getHeight();
        this.textureView.removeOnLayoutChangeListener(this.layoutChangeListener);
        this.layoutChangeListener = new View.OnLayoutChangeListener() {
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int currentWidth = CameraPresenter.this.textureView.getWidth();
                int currentHeight = CameraPresenter.this.textureView.getHeight();
                if (currentWidth == CameraPresenter.this.lastWidth && currentHeight == CameraPresenter.this.lastHeight) {
                    return;
                }
                // The freeform-window check from WindowUtil comes first, so a resized freeform
                // window always reopens the camera, even on a tablet.
                if (WindowUtil.isInVivoFreeformMode(CameraPresenter.this.context)) {
                    CameraPresenter.this.releaseCamera("resetmTextureView onLayoutChange");
                    CameraPresenter.this.openCamera();
                } else if (WindowUtil.isTabletDevice()) {
                    CameraPresenter.this.configureTransformForDisplay(CameraPresenter.this.textureView.getWidth(), CameraPresenter.this.textureView.getHeight());
                } else {
                    CameraPresenter.this.configureTransform(CameraPresenter.this.textureView.getWidth(), CameraPresenter.this.textureView.getHeight());
                    if (CameraPresenter.this.layoutPending) {
                        // Only the controller is released, so cameraClosed stays false, the sensor
                        // keeps running and onCameraOpened starts the new preview.
                        CameraPresenter.this.cameraController.releaseCamera("resetmTextureView onLayoutChange");
                        CameraPresenter.this.openCameraReporting("resetmTextureView onLayoutChange");
                        CameraPresenter.this.layoutPending = false;
                    }
                }
                // The new size is recorded after handling, so repeated callbacks at that size are
                // skipped.
                CameraPresenter.this.lastWidth = currentWidth;
                CameraPresenter.this.lastHeight = currentHeight;
            }
        };
        this.textureView.addOnLayoutChangeListener(this.layoutChangeListener);
    }

    /**
     * Reads the real display size; screen types 3 and 7 transform for the full screen instead of
     * the view size, and configureTransform then reads the type again.
     */
    public void configureTransformForDisplay(int width, int height) {
        this.displayType = displayHelper.getScreenSizeType();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((BaseActivity) this.context).getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        this.screenWidth = displayMetrics.widthPixels;
        this.screenHeight = displayMetrics.heightPixels;
        if (this.displayType == 3 || this.displayType == 7) {
            configureTransform(this.screenWidth, this.screenHeight);
        } else {
            configureTransform(width, height);
        }
    }

    /**
     * Passes the flag to cameraController.setTouchEnabled; nothing else in this method touches the
     * flash.
     */
    public void setFlashEnabled(boolean enable) {
        cameraController.setTouchEnabled(enable);
    }

    /**
     * Installs the same size-change listener as addLayoutListener, but after a release it only
     * removes the old listener, so a closed camera is not reopened by layout passes.
     */
    public void registerLayoutListener() {
        if (this.cameraClosed) {
            this.textureView.removeOnLayoutChangeListener(this.layoutChangeListener);
            return;
        }
        this.lastWidth = this.textureView.getWidth();
        this.lastHeight = this.textureView.getHeight();
        this.textureView.removeOnLayoutChangeListener(this.layoutChangeListener);
        this.layoutChangeListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int currentWidth = CameraPresenter.this.textureView.getWidth();
                int currentHeight = CameraPresenter.this.textureView.getHeight();
                if (currentWidth == CameraPresenter.this.lastWidth && currentHeight == CameraPresenter.this.lastHeight) {
                    return;
                }
                if (WindowUtil.isInVivoFreeformMode(CameraPresenter.this.context)) {
                    CameraPresenter.this.releaseCamera("setmTextureView onLayoutChange");
                    CameraPresenter.this.openCamera();
                } else if (WindowUtil.isTabletDevice()) {
                    CameraPresenter.this.configureTransformForDisplay(CameraPresenter.this.textureView.getWidth(), CameraPresenter.this.textureView.getHeight());
                } else {
                    CameraPresenter.this.configureTransform(CameraPresenter.this.textureView.getWidth(), CameraPresenter.this.textureView.getHeight());
                    if (CameraPresenter.this.layoutPending) {
                        CameraPresenter.this.cameraController.releaseCamera("setmTextureView onLayoutChange");
                        CameraPresenter.this.openCameraReporting("setmTextureView onLayoutChange");
                        CameraPresenter.this.layoutPending = false;
                    }
                }
                CameraPresenter.this.lastWidth = currentWidth;
                CameraPresenter.this.lastHeight = currentHeight;
            }
        };
        this.textureView.addOnLayoutChangeListener(this.layoutChangeListener);
    }

    /**
     * Returns false and takes nothing while the texture is unavailable; otherwise the capture
     * starts and true is returned before the screenshot arrives.
     */
    public boolean takePictureIfReady() {
        if (!isTextureAvailable()) {
            return false;
        }
        takePictureInternal();
        return true;
    }

    @Override
    public void onOrientationChange(int orientation) {
        this.orientation = orientation;
    }

    /**
     * Always returns a new RectF and leaves the input unchanged; it is empty at 0,0,0,0 while no
     * matrix exists yet.
     */
    public RectF mapToSensor(RectF rect) {
        RectF sensorRect = new RectF();
        if (this.transformMatrix != null) {
            this.transformMatrix.mapRect(sensorRect, rect);
        }
        return sensorRect;
    }

    /**
     * The state is not used: any change of AF state hides the indicator.
     */
    void updateFocusIndicator(int state) {
        focusView.setVisibility(View.INVISIBLE);
    }

    /**
     * Math.round rounds halves up, so 12.5 becomes 13 and -12.5 becomes -12.
     */
    private void setMeteringRect(RectF rect) {
        this.meteringRect.left = Math.round(rect.left);
        this.meteringRect.top = Math.round(rect.top);
        this.meteringRect.right = Math.round(rect.right);
        this.meteringRect.bottom = Math.round(rect.bottom);
    }

    /**
     * The indicator updates only when the AF state changes; results without an AF state are
     * skipped.
     */
    private void updateAfState(CaptureResult result) {
        Integer currentState = result.get(CaptureResult.CONTROL_AF_STATE);
        if (currentState != null && this.afState != currentState) {
            this.afState = currentState;
            updateFocusIndicator(currentState);
        }
    }

    /**
     * Only freeform windows with an open camera are refreshed, through a full release and reopen.
     */
    public void refreshPreview() {
        if (WindowUtil.isInVivoFreeformMode(this.context)
                && !this.cameraClosed) {
            releaseCamera("updateTextViewPreview");
            openCamera();
        }
    }
}
