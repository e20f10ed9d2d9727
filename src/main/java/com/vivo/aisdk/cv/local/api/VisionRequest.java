/*
 * Concrete vision request built from a Builder. The constructor stamps the creation time, takes
 * the builder's callback and copies the builder fields into the inherited ApiRequest, and the
 * getters read those values back from it. Its hooks do nothing, which is why AsyncRequest and
 * SyncRequest override them. Builder setters return the builder for chaining, and build()
 * normalizes the timeout before creating the request.
 */
package com.vivo.aisdk.cv.local.api;

import android.graphics.Bitmap;

import com.vivo.aisdk.cv.local.internal.CommApiCallBack;

public class VisionRequest extends BaseRequest<VisionResult> {
    private final long createTime;
    /**
     * createTime is the time the request is built, in milliseconds since the epoch; copyFrom
     * passes the builder's timeout on as the request timeout.
     */
    protected VisionRequest(Builder builder) {
        this.createTime = System.currentTimeMillis();
        // The callback is kept on this request rather than in the ApiRequest, so copyFrom does not
        // handle it.
        this.callBack = builder.callBack;
        copyFrom(builder);
    }
    @Override
    public void onStart() {

    }

    @Override
    public void onResult(VisionResult result) {
    }

    @Override
    public void onEnd() {
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getReqId() {
        return request.getReqId();
    }

    public int getApi() {
        return request.getApi();
    }

    public String getType() {
        return request.getType();
    }

    public String getExtras() {
        return request.getExtras();
    }

    public String getData() {
        return request.getData();
    }

    public String getUrl() {
        return request.getUserVer();
    }

    public int getMode() {
        return request.getPid();
    }

    public String getLabel() {
        return request.getExtras();
    }

    public String getTag() {
        return request.getData();
    }

    public Bitmap getBitmap() {
        return request.getBitmap();
    }

    public byte[] getByteArray() {
        return request.getByteArray();
    }

    /**
     * Returns early for a null builder, leaving the ApiRequest with whatever values it held after
     * its own construction.
     */
    private void copyFrom(Builder builder) {
        if (builder == null) {
            return;
        }
        request.setReqId(builder.reqId);
        request.setTimeout(builder.timeout);
        request.setApi(builder.api);
        request.setType(builder.type);
        request.setData(builder.data);
        request.setExtras(builder.extras);
        request.setBitmap(builder.bitmap);
        request.setByteArray(builder.byteArray);
        request.setFilePath(builder.url);
    }

    /**
     * Mutable holder of request fields; every field starts at zero or null except timeout.
     */
    public static class Builder {
        protected CommApiCallBack<VisionResult> callBack;
        /**
         * Used both as the initial timeout and as the replacement for non-positive values in
         * build(), here and in both subclass builders.
         */
        protected static final long DEFAULT_TIMEOUT = 10000;
        protected int reqId;
        /**
         * Starts at the default, so a builder whose setTimeout is never called still yields the
         * default.
         */
        protected long timeout = DEFAULT_TIMEOUT;
        protected int api;
        protected String type;
        protected String extras;
        protected String data;
        protected Bitmap bitmap;
        protected byte[] byteArray;
        protected String url;

        public Builder(){
        }

        public Builder setReqId(int reqId) {
            this.reqId = reqId;
            return this;
        }

        public Builder setTimeout(long timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder setApi(int api) {
            this.api = api;
            return this;
        }

        public Builder setType(String type) {
            this.type = type;
            return this;
        }

        public Builder setExtras(String extras) {
            this.extras = extras;
            return this;
        }

        public Builder setData(String data) {
            this.data = data;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public Builder setByteArray(byte[] byteArray) {
            this.byteArray = byteArray;
            return this;
        }

        public Builder setCallBack(CommApiCallBack<VisionResult> callBack) {
            this.callBack = callBack;
            return this;
        }

        /**
         * Example: setTimeout(0) followed by build() writes 10000 into the builder itself, so the
         * builder keeps that value for any later build.
         */
        public VisionRequest build() {
            if (timeout <= 0) {
                timeout = DEFAULT_TIMEOUT;
            }
            return new VisionRequest(this);
        }

        /**
         * Prints null for an unset type, bitmap or callback, but an empty string for unset extras
         * or data; byteArray prints as the array's identity string, not its contents.
         */
        @Override
        public String toString() {
            return "Builder{" +
                    "timeout=" + timeout +
                    ", reqId=" + reqId +
                    ", api=" + api +
                    ", type='" + type + '\'' +
                    ", extras=" + (extras != null ? extras.toString() : "") +
                    ", data=" + (data != null ? data.toString() : "") +
                    ", bitmap=" + bitmap +
                    ", byteArray=" + byteArray +
                    ", apiCallBack=" + callBack +
                    '}';
        }
    }
}
