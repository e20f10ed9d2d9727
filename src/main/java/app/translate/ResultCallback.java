package app.translate;

import com.vivo.translator.model.bean.MyAsrInfoBean;

/**
 * A recording's course as RecordPopup reports it to the conversation screens (the members
 * those screens implement): start, end, each recognised sentence, error, cancel, and the end
 * of the session.
 */
public interface ResultCallback {
    void onRecordStart(MyAsrInfoBean asrInfo);

    void onRecordEnd(MyAsrInfoBean asrInfo);

    void onAsrResult(MyAsrInfoBean asrInfo);

    void onError(MyAsrInfoBean asrInfo, int code, String desc);

    void onRecordCancel();

    void onEnd();
}
