package com.vivo.livetextsdk.bean;

import android.graphics.Rect;

/**
 * A picture shown in another window (a screenshot of several windows): its rect on screen as the
 * window reports it ("left,top,right,bottom"), that rect once parsed, and whether text or a code
 * was found inside it.
 */
public class WindowPicInfoBean {
    private String rect;
    private Rect rectPic;
    private boolean haveContent;
    /** Where the picture can be read: a content uri, or else the web address it came from. */
    private String imageUri;
    private String imageUrl;

    public String getImageUri() {
        return imageUri;
    }

    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public WindowPicInfoBean() {
    }

    public WindowPicInfoBean(String rect) {
        this.rect = rect;
    }

    public String getRect() {
        return rect;
    }

    public void setRect(String rect) {
        this.rect = rect;
    }

    public Rect getRectPic() {
        return rectPic;
    }

    public void setRectPic(Rect rectPic) {
        this.rectPic = rectPic;
    }

    public boolean isHaveContent() {
        return haveContent;
    }

    public void setHaveContent(boolean haveContent) {
        this.haveContent = haveContent;
    }
}
