/*
 * Holds a bitmap and text for a vision request. When type is 1, the text can travel through an
 * AShareMemory instead of inside the parcel. Writer and reader use the same order: type, string
 * slot, bitmap, shared memory. The reader rebuilds text from the shared bytes when they arrive.
 */
package com.vivo.aiservice.cv;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class VisionInfo implements Parcelable {

    private int type = 0;//1: text is passed through shared memory
    private Bitmap bitmap;
    private byte[] data;
    private String text;
    private AShareMemory shareMemory;

    public VisionInfo() {
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public byte[] getData() {
        return data;
    }

    public String getText() {
        return text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns null when no shared memory was received.
     */
    public byte[] getShareMemoryData() {
        if(shareMemory != null)
            return shareMemory.getData();
        return null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        AShareMemory shared = null;
        // If UTF-8 encoding throws, shared stays null and the text is written inline.
        if(1 == type && text != null) {
            try {
                byte[] bytes = text.getBytes("UTF-8");
                shared = new AShareMemory();
                shared.setData(bytes);
            } catch (Exception ex) {
                shared = null;
            }
        }
        // Reassigned on every write, so the shared slot is null unless type is 1 and text is
        // non-null.
        shareMemory = shared;
        if(shared != null) {
            // The placeholder keeps the layout fixed. The receiver replaces it only when shared
            // bytes arrive. Otherwise the text itself is written in the string slot.
            dest.writeString("TYPE_SHARE_STRING_ONLY");
        }else {
            dest.writeString(text);
        }
        dest.writeParcelable(bitmap, flags);
        dest.writeParcelable(shareMemory, flags);
    }

    protected VisionInfo(Parcel in) {
        type = in.readInt();
        text = in.readString();
        bitmap = in.readParcelable(Bitmap.class.getClassLoader());
        shareMemory = in.readParcelable(AShareMemory.class.getClassLoader());

        // If decoding fails, text keeps the value read from the string slot.
        if(1 == type && shareMemory != null) {
            byte[] content = getShareMemoryData();
            if (content != null) {
                try {
                    text = new String(content, "UTF-8");
                } catch (Exception ex) {
                }
            }
        }
    }

    public static final Creator<VisionInfo> CREATOR = new Creator<VisionInfo>() {
        @Override
        public VisionInfo createFromParcel(Parcel in) {
            return new VisionInfo(in);
        }

        @Override
        public VisionInfo[] newArray(int size) {
            return new VisionInfo[size];
        }
    };
}
