/*
 * Holds one vision payload as an info string, a Bitmap and a raw byte buffer. It is filled through
 * the constructor, the individual setters, or setVisionData.
 */
package com.vivo.aisdk.cv.bean;

import android.graphics.Bitmap;

import com.vivo.aiservice.cv.VisionInfo;

public class VisionBean {
    private String info;
    private Bitmap bitmap;
    private byte[] buffer;

    public VisionBean() {
    }

    public VisionBean(String type, Bitmap b, byte[] bytes) {
        info = type;
        bitmap = b;
        buffer = bytes;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public byte[] getBuffer() {
        return buffer;
    }

    public String getInfo() {
        return info;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setBuffer(byte[] buffer) {
        this.buffer = buffer;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    /**
     * Copies the text, bitmap and data of a VisionInfo in one step; a null argument throws
     * NullPointerException.
     */
    public void setVisionData(VisionInfo visionInfo) {
        this.info = visionInfo.getText();
        this.bitmap = visionInfo.getBitmap();
        this.buffer = visionInfo.getData();
    }
}
