/*
 * Looks up a resource chosen by the resType parameter. doWork checks resType and resId in mParams,
 * picks the matching CvApiImpl call and sends it a Request carrying mParams. Bad parameters,
 * exceptions thrown while dispatching, errors from the call and timeouts all reach the caller as
 * error callbacks.
 */
package com.vivo.aisdk.cv.api.image;

import android.text.TextUtils;

import com.vivo.aisdk.base.AISdkCallback;
import com.vivo.aisdk.base.request.Request;
import com.vivo.aisdk.cv.CvConstant;
import com.vivo.aisdk.cv.api.CvApiImpl;
import com.vivo.aisdk.cv.api.CvServiceApi;
import com.vivo.aisdk.exception.AISdkInnerException;
import com.vivo.aisdk.exception.PendingException;
import com.vivo.aisdk.exception.ServerErrorException;
import com.vivo.aisdk.support.LogUtils;

/**
 * 功能描述：图像资料搜索处理器
 */
public class ResourceTask extends BaseImageRequest {
	protected CvServiceApi resourceApi;
	protected Request request;

	protected ResourceTask(ResourceRequestBuilder builder) {
		super(builder);
		resourceApi = new CvApiImpl();
	}

	@Override
	protected void doWork() {
		try {
			// Each caught exception becomes an error callback carrying that exception's own code
			// and message.
			dispatchResType();
		} catch (PendingException e) {
			LogUtils.i(mLogTag, "pending error = " + e);
			notifyErrorCallback(e.getCode(), e.getMessage());
		} catch (AISdkInnerException e) {
			LogUtils.i(mLogTag, "sdkInner error = " + e);
			notifyErrorCallback(e.getCode(), e.getMessage());
		} catch (ServerErrorException e) {
			LogUtils.i(mLogTag, "server error = " + e);
			notifyErrorCallback(e.getCode(), e.getMessage());
		}
	}

	@Override
	protected void notifyRequestCancel() {
		if (request != null) {
			request.setCancel();
		}
	}

	@Override
	protected void onFinish() {
		LogUtils.i(mLogTag, "onFinish, apiType == " + mApiType + " requestId = " + mRequestId);
	}

	@Override
	protected void onTimeout() {
		// No checkContinue() gate runs here, unlike ImageTask.onTimeout.
		notifyErrorCallback(CvConstant.ResultCode.ERROR_CV_TIMEOUT, "request timeout , time = " + mTimeout);
	}

	/**
	 * An empty resType is rejected first. Every type except "medicineBanner" also needs a
	 * non-empty resId, and an unrecognised resType goes to requestResource.
	 */
	private void dispatchResType() {
		String resType = mParams.get("resType");
		if (TextUtils.isEmpty(resType)) {
			notifyErrorCallback(CvConstant.ResultCode.ERROR_CV_PARAMS_ILLEGAL, "params error, resType is null");
			return;
		}
		String resId = mParams.get("resId");
		switch (resType) {
			case "medicineBanner":
				 resourceApi.requestMedicineBanner(createRequest(mParams));
				break;
			case "medicine":
				if (TextUtils.isEmpty(resId)) {
					notifyErrorCallback(CvConstant.ResultCode.ERROR_CV_PARAMS_ILLEGAL, "params error, resId is null");
					return;
				}
				 resourceApi.requestMedicine(createRequest(mParams));
				break;
			case "jdUrl":
				if (TextUtils.isEmpty(resId)) {
					notifyErrorCallback(CvConstant.ResultCode.ERROR_CV_PARAMS_ILLEGAL, "params error, resId is null");
					return;
				}
				resourceApi.requestJdUrl(createRequest(mParams));
				break;
			case "ad":
				if (TextUtils.isEmpty(resId)) {
					notifyErrorCallback(CvConstant.ResultCode.ERROR_CV_PARAMS_ILLEGAL, "params error, resId is null");
					return;
				}
				resourceApi.requestAd(createRequest(mParams));
				break;
			default:
				if (TextUtils.isEmpty(resId)) {
					notifyErrorCallback(CvConstant.ResultCode.ERROR_CV_PARAMS_ILLEGAL, "params error, resId is null");
					return;
				}
				resourceApi.requestResource(createRequest(mParams));
				break;
		}
	}

	/**
	 * mParams arrives as the only varargs element, so the Request input is a one-element array
	 * holding the map. The Request is kept in the field so notifyRequestCancel can reach it.
	 */
	private Request createRequest(Object... args) {
		request = new Request(new AISdkCallback() {
			@Override
			public void onSuccess(Object result) {
				// Clears pending messages with what 1 before reporting. A success is passed on
				// only when mApiType is TYPE_IR_GET_RES, and the result is cast to String.
				mRequestHandler.removeMessages(1);
				if (mApiType == CvConstant.ApiType.TYPE_IR_GET_RES) {
					notifySuccessCallback((String) result);
				}
			}

			@Override
			public void onError(int errorCode, String errorMsg) {
				notifyErrorCallback(errorCode, errorMsg);
			}
		}, mTimeout, args);
		request.setRequestId(getRequestId());
		if (mApiStat != null) {
			request.setApiStat(mApiStat);
		}
		return request;
	}
}
