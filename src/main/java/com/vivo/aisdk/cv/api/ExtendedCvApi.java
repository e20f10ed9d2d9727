package com.vivo.aisdk.cv.api;

import com.vivo.aisdk.base.request.Request;
import com.vivo.aisdk.exception.PendingException;

/**
 * Adds PendingRequestApi and more CV calls to the base set. Every method here declares
 * PendingException, while the same names in CvCallApi declare none, so callers using this
 * interface must handle it.
 */
public interface ExtendedCvApi extends BaseCvApi, PendingRequestApi {
    void getAdRes(Request request) throws PendingException;
    void getRes(Request request) throws PendingException;
    void getCardInfo(Request request) throws PendingException;
    void getCategory(Request request) throws PendingException;
    void getSkuInfo(Request request) throws PendingException;
    void getPicCaption(Request request) throws PendingException;
    void getMatting(Request request) throws PendingException;
    void getVsr(Request request) throws PendingException;
    void getVface(Request request) throws PendingException;
    void getSearch(Request request) throws PendingException ;
    void getOcr(Request request) throws PendingException ;
    void getTextList(Request request) throws PendingException ;
    void getHistory(Request request) throws PendingException ;
    void getConfig(Request request) throws PendingException;
    void getStatus(Request request) throws PendingException;
    void getQuery(Request request) throws PendingException;
    void getSign(Request request) throws PendingException;
    void getReport(Request request) throws PendingException;
    void getExtra(Request request) throws PendingException;
}
