/*
 * Collects texts, a translation mode and a request mode and builds a TextTranslateTask. For
 * TYPE_NMT_TRANSLATE, build() rejects a null or empty texts array. It also coerces any request
 * mode other than 1 to 1, so that api type reaches the task in remote mode.
 */
package com.vivo.aisdk.nmt.request2;

import com.vivo.aisdk.base.request.ApiRequest;
import com.vivo.aisdk.base.request.ApiRequestBuilder;
import com.vivo.aisdk.exception.IllegalUseException;
import com.vivo.aisdk.nmt.NmtConstant;
import com.vivo.aisdk.support.LogUtils;

public class TextTranslateBuilder extends ApiRequestBuilder<TextTranslateBuilder, ApiRequest> {
    protected String[] texts;
    protected int mode;
    protected int requestMode;

    public TextTranslateBuilder setTexts(String[] texts) {
        this.texts = texts;
        return this;
    }

    public TextTranslateBuilder setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public TextTranslateBuilder setRequestMode(int mode) {
        this.requestMode = mode;
        return this;
    }

    @Override
    protected ApiRequest doBuildRequest() {
        return build();
    }

    public TextTranslateTask build() {
        validate();
        return new TextTranslateTask(this);
    }

    /**
     * Other api types pass unchecked and keep whatever requestMode was set; for example 2 selects
     * the offline engine in the task.
     */
    private void validate() {
        if (mApiType == NmtConstant.ApiType.TYPE_NMT_TRANSLATE) {
            if(texts == null || texts.length == 0) {
                throw new IllegalUseException("texts to be translate should not be null, or empty!");
            }
            if(requestMode != 1) {
                LogUtils.d("invalid requestMode,  can only use remote mode.");
                requestMode = 1;
            }
        }
    }
}
