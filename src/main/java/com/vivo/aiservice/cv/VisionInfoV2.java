/*
 * Carries a bitmap, text, a byte array and a size threshold. For type 2, writeToParcel marshals
 * threshold, text and data into a scratch parcel. It sends that blob through AShareMemory when the
 * blob is at least threshold bytes; otherwise it appends the same bytes inline. Other types always
 * go inline. A byte flag after the type tells the Parcel constructor which layout follows, and
 * unpackShareMemory reads the blob back in write order.
 */
package com.vivo.aiservice.cv;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class VisionInfoV2 implements Parcelable {

    private int type = 1;
    private boolean useShareMemory = false;
    /**
     * With Integer.MAX_VALUE, type 2 payloads stay inline until a lower threshold is set. With
     * 4096, for example, a 5000-byte blob goes through shared memory.
     */
    private int threshold = Integer.MAX_VALUE;
    private Bitmap bitmap;
    private byte[] data;
    private String text;
    private AShareMemory shareMemory;

    public VisionInfoV2() {}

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

    public void setThreshold(int threshold) {
        this.threshold = threshold;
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
     * Resets to the start, then reads threshold, text and data in the order writeToParcel put them
     * into the scratch parcel.
     */
    private void unpackShareMemory(AShareMemory shareMemory) {
        if(shareMemory != null && shareMemory.getData() != null) {
            Parcel p = Parcel.obtain();
            try {
                p.unmarshall(shareMemory.getData(), 0, shareMemory.getData().length);
                p.setDataPosition(0);
                threshold = p.readInt();
                text = p.readString();
                data = p.createByteArray();
            } finally {
                p.recycle();
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if(2 == type) {
            //check size
            Parcel p = Parcel.obtain();
            try {
                p.writeInt(threshold);
                p.writeString(text);
                p.writeByteArray(data);
                byte[] content = p.marshall();
                // A blob shorter than threshold goes inline. A blob equal to or longer than it
                // uses shared memory.
                if (content == null || content.length < threshold) {
                    useShareMemory = false;
                    dest.writeInt(type);
                    dest.writeByte((byte)(useShareMemory ? 1 : 0));
                    // appendFrom copies the scratch bytes, so the reader finds threshold, text and
                    // data exactly where the inline branch of the constructor expects them.
                    dest.appendFrom(p, 0, p.dataSize());
                    dest.writeParcelable(bitmap, flags);
                    dest.writeParcelable(shareMemory, flags);
                } else {
                    // Only bitmap and the region follow the flag. Threshold, text and data travel
                    // inside the region.
                    shareMemory = new AShareMemory();
                    shareMemory.setData(content);
                    useShareMemory = true;
                    dest.writeInt(type);
                    dest.writeByte((byte)(useShareMemory ? 1 : 0));
                    dest.writeParcelable(bitmap, flags);
                    dest.writeParcelable(shareMemory, flags);
                }
            } finally {
                // Recycled in finally, so the scratch parcel returns to the pool even if writing
                // throws.
                p.recycle();
            }
        }else {
            dest.writeInt(type);
            // For types other than 2, the reader ignores this flag and always reads inline.
            dest.writeByte((byte)(useShareMemory ? 1 : 0));
            dest.writeInt(threshold);
            dest.writeString(text);
            dest.writeByteArray(data);
            dest.writeParcelable(bitmap, flags);
            dest.writeParcelable(shareMemory, flags);
        }
    }

    protected VisionInfoV2(Parcel in) {
        type = in.readInt();
        useShareMemory = in.readByte() != 0;
        // The shared layout is read only when type is 2 and the flag is set, so type 2 blobs under
        // the threshold are read inline too.
        if(2 == type && useShareMemory) {
            bitmap = in.readParcelable(Bitmap.class.getClassLoader());
            shareMemory = in.readParcelable(AShareMemory.class.getClassLoader());
            if(shareMemory != null && shareMemory.getData() != null) {
                unpackShareMemory(shareMemory);
                // Frees the region and its array once the fields are restored, so shareMemory
                // holds no data afterwards.
                shareMemory.clear();
            }
        }else {
            threshold = in.readInt();
            text = in.readString();
            data = in.createByteArray();
            bitmap = in.readParcelable(Bitmap.class.getClassLoader());
            shareMemory = in.readParcelable(AShareMemory.class.getClassLoader());
        }
    }

    public static final Creator<VisionInfoV2> CREATOR = new Creator<VisionInfoV2>() {
        @Override
        public VisionInfoV2 createFromParcel(Parcel in) {
            return new VisionInfoV2(in);
        }

        @Override
        public VisionInfoV2[] newArray(int size) {
            return new VisionInfoV2[size];
        }
    };
}
