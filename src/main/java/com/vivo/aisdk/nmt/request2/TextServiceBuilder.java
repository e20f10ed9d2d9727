/*
 * Collects one input string and builds a TextServiceTask; unlike the other builders it does no
 * validation, leaving empty text to the task.
 */
package com.vivo.aisdk.nmt.request2;

import com.vivo.aisdk.base.request.ApiRequest;
import com.vivo.aisdk.base.request.ApiRequestBuilder;

public class TextServiceBuilder extends ApiRequestBuilder<TextServiceBuilder, ApiRequest> {
    protected String text;

    public TextServiceBuilder setText(String text) {
        this.text = text;
        return this;
    }

    @Override
    protected ApiRequest doBuildRequest() {
        return build();
    }

    public TextServiceTask build() {
        return new TextServiceTask(this);
    }
}
