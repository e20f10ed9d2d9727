/*
 * Lists the error kinds a camera scan analysis can report, with NoError as the first constant.
 */
package com.vivo.camerascan.camera2.analysis;

public class AnalysisError {
    public enum ErrorType {
        NoError,
        initEngineError,
        CameraOpenError,
        CameraPreviewError,
        ScanTypeNotSupport,
    }
}
