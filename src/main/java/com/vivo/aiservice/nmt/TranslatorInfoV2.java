/*
 * Carries a V2 translation result made of text, a byte array, a bitmap and an optional
 * AShareMemory region. A mode lets the text and bytes move into a shared-memory region when they
 * are large. In MODE_IPC_AUTO_ASM, writeToParcel measures the marshalled threshold, text and bytes
 * against mAsmThreshold and picks the plain or the ASM layout. readFromParcel reads the mode and
 * flag first, follows the same layout and unpacks a region through readFromAsm. Writing in that
 * mode also updates mUseAsm, and may replace mShareMemory, on the sender's object.
 */
package com.vivo.aiservice.nmt;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * V2协议支持的扩展属性
 * <ol>
 * <li>使用ASM</li>
 * <li>MODE_IPC_AUTO_ASM模式，数据不小于阈值时使用AShareMemory，否则走IPC</li>
 * </ol>
 */
public class TranslatorInfoV2 implements Parcelable {
    public static final Creator<TranslatorInfoV2> CREATOR = new Creator<TranslatorInfoV2>() {
        public TranslatorInfoV2 createFromParcel(Parcel in) {
            return new TranslatorInfoV2(in);
        }

        public TranslatorInfoV2[] newArray(int size) {
            return new TranslatorInfoV2[size];
        }
    };
    private static final String Tag = "TranslatorInfoV2";
    public static final int MODE_DEFAULT = 1;
    public static final int MODE_IPC_AUTO_ASM = 2;
    private int mMode = MODE_DEFAULT;
    private boolean mUseAsm = false;
    /**
     * With this default, the ASM branch would need a payload of Integer.MAX_VALUE bytes, so mode 2
     * takes the ASM path only once a smaller threshold is set.
     */
    private int mAsmThreshold = Integer.MAX_VALUE;
    private String mInfo;
    private byte[] mByteArray;
    private Bitmap mBitmap;
    private AShareMemory mShareMemory;

    public TranslatorInfoV2() {
    }

    public int describeContents() {
        return 0;
    }

    public int getAsmThreshold() {
        return this.mAsmThreshold;
    }

    public Bitmap getBitmap() {
        return this.mBitmap;
    }

    public byte[] getByteArray() {
        return this.mByteArray;
    }

    public String getInfo() {
        return this.mInfo;
    }

    public int getMode() {
        return this.mMode;
    }

    public AShareMemory getShareMemory() {
        return this.mShareMemory;
    }

    public boolean isUseAsm() {
        return this.mUseAsm;
    }

    /**
     * Unmarshalls the region's bytes into a temporary Parcel and reads threshold, info and byte
     * array in the order writeToParcel marshalled them. With a null region or null data, no field
     * changes.
     */
    private void readFromAsm(AShareMemory sm) {
        if (sm != null && sm.getData() != null) {
            Parcel smParcel = Parcel.obtain();
            try {
                smParcel.unmarshall(sm.getData(), 0, sm.getData().length);
                // Rewinds to the start so that reading begins at the threshold int.
                smParcel.setDataPosition(0);
                this.mAsmThreshold = smParcel.readInt();
                this.mInfo = smParcel.readString();
                this.mByteArray = smParcel.createByteArray();
            } finally {
                smParcel.recycle();
            }
        }
    }

    public void readFromParcel(Parcel source) {
        this.mMode = source.readInt();
        this.mUseAsm = source.readByte() != (byte) 0;
        // In the ASM layout the parcel holds only the bitmap and the region. If the region has no
        // data, info and the byte array keep their values (null in a new object).
        if (2 == this.mMode && this.mUseAsm) {
            this.mBitmap = (Bitmap) source.readParcelable(Bitmap.class.getClassLoader());
            this.mShareMemory = (AShareMemory) source.readParcelable(AShareMemory.class.getClassLoader());
            if (this.mShareMemory != null && this.mShareMemory.getData() != null) {
                readFromAsm(this.mShareMemory);
                // The region is released only after its contents have been copied into the fields.
                this.mShareMemory.release();
            }
            return;
        }
        // The plain layout covers every other mode, and also mode 2 with the flag 0, which is how
        // mode 2 writes payloads below the threshold.
        this.mAsmThreshold = source.readInt();
        this.mInfo = source.readString();
        this.mByteArray = source.createByteArray();
        this.mBitmap = (Bitmap) source.readParcelable(Bitmap.class.getClassLoader());
        this.mShareMemory = (AShareMemory) source.readParcelable(AShareMemory.class.getClassLoader());
    }

    public void setAsmThreshold(int asmThreshold) {
        this.mAsmThreshold = asmThreshold;
    }

    public void setBitmap(Bitmap bitmap) {
        this.mBitmap = bitmap;
    }

    public void setByteArray(byte[] byteArray) {
        this.mByteArray = byteArray;
    }

    public void setInfo(String info) {
        this.mInfo = info;
    }

    public void setMode(int mode) {
        this.mMode = mode;
    }

    public void setShareMemory(AShareMemory shareMemory) {
        this.mShareMemory = shareMemory;
    }

    public void setUseAsm(boolean useAsm) {
        this.mUseAsm = useAsm;
    }

    /**
     * There are two wire layouts. Plain: mode, use-ASM byte, threshold, info, byte array, bitmap,
     * region. ASM: mode, byte 1, bitmap, region, with threshold, info and bytes marshalled inside
     * the region. readFromParcel, which the Parcel constructor calls, picks a layout from the mode
     * and that byte.
     */
    public void writeToParcel(Parcel dest, int flags) {
        byte b = (byte) 1;
        if (this.mMode == 2) {
            Parcel smParcel = Parcel.obtain();
            try {
                smParcel.writeInt(this.mAsmThreshold);
                smParcel.writeString(this.mInfo);
                smParcel.writeByteArray(this.mByteArray);
                byte[] smData = smParcel.marshall();
                // For example, with a threshold of 1024, a 300-byte payload comes here and travels
                // inline, while a 2000-byte payload takes the else branch. A threshold of 0 or
                // less sends every non-null payload through a region.
                if (smData == null || smData.length < this.mAsmThreshold) {
                    this.mUseAsm = false;
                    dest.writeInt(this.mMode);
                    if (!this.mUseAsm) {
                        b = (byte) 0;
                    }
                    dest.writeByte(b);
                    // Copies the already marshalled threshold, info and byte array inline. This
                    // gives the same sequence as the plain branch, so the reader's plain path can
                    // parse it.
                    dest.appendFrom(smParcel, 0, smParcel.dataSize());
                    dest.writeParcelable(this.mBitmap, flags);
                    dest.writeParcelable(this.mShareMemory, flags);
                } else {
                    // A new region replaces any region the caller set, and it stays on this object
                    // after writing.
                    this.mShareMemory = new AShareMemory();
                    this.mShareMemory.setData(smData);
                    this.mUseAsm = true;
                    dest.writeInt(this.mMode);
                    if (!this.mUseAsm) {
                        b = (byte) 0;
                    }
                    dest.writeByte(b);
                    dest.writeParcelable(this.mBitmap, flags);
                    dest.writeParcelable(this.mShareMemory, flags);
                }
            } finally {
                smParcel.recycle();
            }
        } else {
            // Other modes write the flag as the caller set it. The reader takes the plain path for
            // any mode other than 2, whatever the flag says.
            dest.writeInt(this.mMode);
            if (!this.mUseAsm) {
                b = (byte) 0;
            }
            dest.writeByte(b);
            dest.writeInt(this.mAsmThreshold);
            dest.writeString(this.mInfo);
            dest.writeByteArray(this.mByteArray);
            dest.writeParcelable(this.mBitmap, flags);
            dest.writeParcelable(this.mShareMemory, flags);
        }
    }

    protected TranslatorInfoV2(Parcel in) {
        readFromParcel(in);
    }
}
