/*
 * Tracks started ApiRequests in a list guarded by its own lock. process makes this object the
 * request's finish listener, adds the request and starts it. onFinish removes the request, and
 * cancelAll cancels every tracked request and empties the list.
 */
package com.vivo.aisdk.aigc;

import com.vivo.aisdk.base.request.ApiRequest;
import com.vivo.aisdk.aigc.endpoint.ApiEndpoints;
import com.vivo.aisdk.support.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class AIPaintingProcessor implements ApiRequest.IRequestFinish {
    private List<ApiRequest> requests = new ArrayList<>();

    private void addRequest(ApiRequest request) {
        // The listener is set before the request is added and started, so even a request that
        // finishes at once reports back to this processor.
        request.setFinishListener(this);
        synchronized (requests) {
            requests.add(request);
        }
    }

    public void process(ApiRequest request) {
        if (request == null) {
            return;
        }

        LogUtils.d("AIProcessor process " + ApiEndpoints.getApiPath(request.getApiType()));
        addRequest(request);
        request.start();
    }

    @Override
    public void onFinish(ApiRequest request) {
        synchronized (requests) {
            requests.remove(request);
            if (request != null) {
                // After removal the finished request is also marked cancelled; the null check
                // covers a null argument, which remove tolerates.
                request.setCancel();
            }
        }
    }

    public void cancelAll() {
        synchronized (requests) {
            for (int i = 0; i < requests.size(); i++) {
                ApiRequest r = requests.get(i);
                if (r != null) {
                    r.setCancel();
                }
            }
            requests.clear();
        }
    }

}
