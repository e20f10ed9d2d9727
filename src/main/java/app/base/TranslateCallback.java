/*
 * Receives a translation's progress per text range, its errors with raw data, or its result with
 * detection info, trace id, result beans and an error code to show.
 */
package app.base;

import com.vivo.translator.common.databean.BaseTextTranslateBean;
import com.vivo.translator.common.databean.DetectBean;

import java.util.List;

public interface TranslateCallback {
    void onProgress(int textRange, int progress);

    void onError(String errorCode, String errorMsg, String rawData);

    void onResult(DetectBean detectBean, String traceId, List<BaseTextTranslateBean> mResultData, int showErrorCode);
}
