package com.vivo.aisdk.cv.api;

import com.vivo.aisdk.base.request.Request;
import com.vivo.aisdk.exception.PendingException;

/**
 * Adds PendingRequestApi and the offline CV calls to the base set. Every method here declares
 * PendingException, while the calls of CvCallApi declare none, so callers using this
 * interface must handle it.
 */
public interface ExtendedCvApi extends BaseCvApi, PendingRequestApi {
    void getAdRes(Request request) throws PendingException;
    void getRes(Request request) throws PendingException;
    void classifyImage(Request request) throws PendingException;
    void detectDocument(Request request) throws PendingException;
    void rectifyDocument(Request request) throws PendingException;
    void detectAndRectifyDocument(Request request) throws PendingException;
    void multiModelClassify(Request request) throws PendingException;
    void loadAlgorithm(Request request) throws PendingException;
    void ocrDetect(Request request) throws PendingException;
    void ocrRectify(Request request) throws PendingException ;
    void rectifyQrCode(Request request) throws PendingException ;
    void getAlgorithmInfo(Request request) throws PendingException ;
    void mosaic(Request request) throws PendingException ;
    void detectFace(Request request) throws PendingException;
    void detectSuperResolution(Request request) throws PendingException;
    void getVsrLabels(Request request) throws PendingException;
    void captionImage(Request request) throws PendingException;
    void matting(Request request) throws PendingException;
    void clearModel(Request request) throws PendingException;
}
