/*
 * Carries one translation result across Binder as a type code, a text string and an optional
 * AShareMemory region. writeToParcel, the Parcel constructor and readFromParcel must all keep the
 * same field order: type, then info, then region.
 */
package com.vivo.aiservice.nmt;

import android.os.Parcel;
import android.os.Parcelable;

public class TranslatorInfo implements Parcelable {
    public static final Creator<TranslatorInfo> CREATOR = new Creator<TranslatorInfo>() {
        public TranslatorInfo createFromParcel(Parcel in) {
            return new TranslatorInfo(in);
        }

        public TranslatorInfo[] newArray(int size) {
            return new TranslatorInfo[size];
        }
    };
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_SHARE_MEMORY = 1;
    private static final String Tag = "TranslatorInfo";
    private String mInfo;
    private AShareMemory mShareMemory;
    /**
     * Only the caller or a parcel sets this. No constructor derives it from whether a region is
     * given, so a region passed without a type keeps type 0.
     */
    private int mType;

    public int describeContents() {
        return 0;
    }

    public String getInfo() {
        return this.mInfo;
    }

    /**
     * Returns the bytes of the attached region, or null when no region is attached.
     */
    public byte[] getShareData() {
        if (this.mShareMemory != null) {
            return this.mShareMemory.getData();
        }
        return null;
    }

    public AShareMemory getShareMemory() {
        return this.mShareMemory;
    }

    public int getType() {
        return this.mType;
    }

    /**
     * Reads in the order writeToParcel writes and overwrites every field, which lets an existing
     * object be refilled. CREATOR uses the protected constructor instead.
     */
    public void readFromParcel(Parcel source) {
        this.mType = source.readInt();
        this.mInfo = source.readString();
        this.mShareMemory = (AShareMemory) source.readParcelable(AShareMemory.class.getClassLoader());
    }

    public void setInfo(String info) {
        this.mInfo = info;
    }

    public void setShareMemory(AShareMemory shareMemory) {
        this.mShareMemory = shareMemory;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mType);
        dest.writeString(this.mInfo);
        dest.writeParcelable(this.mShareMemory, flags);
    }

    public TranslatorInfo(int type, String text, AShareMemory shareMemory) {
        this.mType = 0;
        this.mType = type;
        this.mInfo = text;
        this.mShareMemory = shareMemory;
    }

    /**
     * Leaves the type at TYPE_DEFAULT even when a region is passed.
     */
    public TranslatorInfo(String text, AShareMemory shareMemory) {
        this.mType = 0;
        this.mInfo = text;
        this.mShareMemory = shareMemory;
    }

    public TranslatorInfo(String text) {
        this(text, null);
    }

    public TranslatorInfo() {
        this.mType = 0;
    }

    protected TranslatorInfo(Parcel in) {
        this.mType = 0;
        this.mType = in.readInt();
        this.mInfo = in.readString();
        this.mShareMemory = (AShareMemory) in.readParcelable(AShareMemory.class.getClassLoader());
    }
}
