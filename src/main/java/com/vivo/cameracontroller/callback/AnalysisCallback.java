package com.vivo.cameracontroller.callback;

import android.hardware.Camera;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.util.Size;
import android.view.Surface;

import com.vivo.cameracontroller.camera.analysis.AnalysisError;

/**
 * What the camera managers (Camera1Manager for android.hardware.Camera, Camera2Manager for
 * camera2) report to their user: the camera opened, got ready, configured its session, started
 * its preview, changed size, closed, or failed. Every method does nothing unless overridden, so a
 * user takes only what it needs. The get*, onCameraClose/onFocusStateChanged, onParametersSet,
 * startPreviewed and onPreviewFrameShow forms are the names the camera page's presenter listens under.
 */
public interface AnalysisCallback {
    default void onCameraOpened(Camera camera) {
        onCameraReady(camera);
    }

    default void onCameraOpened(CameraDevice cameraDevice) {
        getCameraDevice(cameraDevice);
    }

    default void onCameraOpened() {
    }

    default void onCameraReady() {
        onCameraOpened();
    }

    default void onCameraReady(Camera camera) {
    }

    default void onSurfaceReady(Surface surface) {
        getSurface(surface);
    }

    default void onSessionConfigured(CameraCaptureSession session, CaptureRequest.Builder builder) {
        getCameraSession(session, builder);
    }

    default void onPreviewSizeChanged(Size size) {
        onParametersSet(size);
    }

    default void onPreviewStarted() {
        startPreviewed();
    }

    default void onPreviewReady() {
        onPreviewFrameShow();
    }

    default void onFocusModeSet(boolean autoFocus) {
        onFocusStateChanged(autoFocus);
    }

    default void onCameraClosed() {
        onCameraClose();
    }

    default void onError(AnalysisError error) {
    }

    default void getCameraDevice(CameraDevice cameraDevice) {
    }

    default void getCameraSession(CameraCaptureSession session, CaptureRequest.Builder previewRequest) {
    }

    default void getSurface(Surface previewSurface) {
    }

    default void onFocusStateChanged(boolean focused) {
    }

    default void onCameraClose() {
    }

    // The names the camera page's presenter listens under for the legacy camera: the opened
    // camera (onCameraReady(Camera)), its preview size, the preview start and its first frames.
    default void onParametersSet(Size size) {
    }

    default void startPreviewed() {
    }

    default void onPreviewFrameShow() {
    }
}
