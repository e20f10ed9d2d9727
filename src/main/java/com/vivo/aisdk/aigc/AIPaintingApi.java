/*
 * Package-private contract implemented by AIPaintingService: an init hook, a missing-service
 * handler, and one Request-taking method per painting endpoint. Submit, cancel and retry may throw
 * JSONException.
 */
package com.vivo.aisdk.aigc;

import com.vivo.aisdk.base.request.Request;

import org.json.JSONException;

interface AIPaintingApi {
    void init();

    void onServiceMissing(Request request);

    void submitTask(Request request) throws JSONException;

    void queryTask(Request request);

    void cancelTask(Request request) throws JSONException;

    void retryTask(Request request) throws JSONException;

    void getStyles(Request request);
    void getPrompts(Request request);
}
