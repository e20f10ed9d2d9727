/*
 * Pairs an error category with a message for a failed analysis or camera step.
 */
package com.vivo.cameracontroller.camera.analysis

class AnalysisError(val type: ErrorType,val msg: String) {

    enum class ErrorType {
        NoError,
        initEngineError,
        CameraOpenError,
        CameraPreviewError,
        ScanTypeNotSupport
    }
}
