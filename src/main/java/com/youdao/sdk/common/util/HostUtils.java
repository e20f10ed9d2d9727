/*
 * Keeps a single process-wide instance, created on first getInstance call, whose image host stays
 * null until set and overrides the default OCR endpoint.
 */
package com.youdao.sdk.common.util;

public class HostUtils {

    private String imgHost;

    static class InstanceHolder {
        private static HostUtils instance = new HostUtils();
    }

    private HostUtils() {

    }

    public static HostUtils getInstance() {
        return InstanceHolder.instance;
    }

    public String getImgHost() {
        return imgHost;
    }

    public void setImgHost(String imgHost) {
        this.imgHost = imgHost;
    }
}
