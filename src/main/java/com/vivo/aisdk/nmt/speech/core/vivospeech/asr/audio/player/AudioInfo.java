/*
 * Parcelable record for one chunk of synthesized audio: its bytes, text positions, slice
 * numbering, progress, status and expected total size. writeToParcel, readFromParcel and the
 * Parcel constructor move the same fields in the same order. A static pool guarded by POOL_LOCK
 * lets instances be reused through obtain and the two recycle methods.
 */
package com.vivo.aisdk.nmt.speech.core.vivospeech.asr.audio.player;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedList;

public class AudioInfo implements Parcelable {
    /**
     * End of the text span this chunk covers; AudioFrameTable compares it across chunks to group
     * frames by text.
     */
    public int endPos;
    public byte[] data;
    //合成进度
    public int progress;
    //开始位置
    public int beginPos;
    //合成序号,第几段语音
    public int slice;
    //合成总段数
    public int total;
    //当前返回的音频数据的数据总长度
    public int frameLength;
    //编码格式
    public int encodeType;
    /**
     * AudioFrameTable treats STATUS_SYNTHESIZED or STATUS_FINISHED as meaning no more audio will
     * grow the total.
     */
    public static final int STATUS_NEW = 0;
    public static final int STATUS_STARTED = 1;
    public static final int STATUS_SYNTHESIZED = 2;
    public static final int STATUS_FINISHED = 3;
    public int status;
    //预计音频大小
    public int totalFrameLength;
    /**
     * Printed by toString as mIsPreSynthesized.
     */
    public int preSynthesized;

    /**
     * Number of instances held in POOL, changed only under POOL_LOCK.
     */
    private static int poolSize = 0;

    /**
     * parcelable impl
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "AudioInfo{" +
                "mStatus=" + status +
                ", mSlice=" + slice +
                ", mTotal=" + total +
                ", mBeginPos=" + beginPos +
                ", mEndPos=" + endPos +
                ", mProgress=" + progress +
                ", mFrameLength=" + frameLength +
                ", mEncodeType=" + encodeType +
                ", mIsPreSynthesized=" + preSynthesized +
                ", mTotalFrameLength=" + totalFrameLength +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order must match readFromParcel and the Parcel constructor exactly. Reordering
        // only one side shifts every later field.
        dest.writeInt(this.status);
        dest.writeInt(this.slice);
        dest.writeInt(this.total);
        dest.writeInt(this.beginPos);
        dest.writeInt(this.endPos);
        dest.writeInt(this.progress);
        dest.writeInt(this.frameLength);
        dest.writeInt(this.preSynthesized);
        dest.writeInt(this.encodeType);
        // Android writes a length prefix here, so a null array comes back as null from
        // createByteArray.
        dest.writeByteArray(this.data);
        dest.writeInt(this.totalFrameLength);
    }

    /**
     * Reads the same sequence as the Parcel constructor, for refilling an existing instance.
     */
    private void readFromParcel(Parcel in) {
        this.status = in.readInt();
        this.slice = in.readInt();
        this.total = in.readInt();
        this.beginPos = in.readInt();
        this.endPos = in.readInt();
        this.progress = in.readInt();
        this.frameLength = in.readInt();
        this.preSynthesized = in.readInt();
        this.encodeType = in.readInt();
        this.data = in.createByteArray();
        this.totalFrameLength = in.readInt();
    }

    protected AudioInfo(Parcel in) {
        this.status = in.readInt();
        this.slice = in.readInt();
        this.total = in.readInt();
        this.beginPos = in.readInt();
        this.endPos = in.readInt();
        this.progress = in.readInt();
        this.frameLength = in.readInt();
        this.preSynthesized = in.readInt();
        this.encodeType = in.readInt();
        this.data = in.createByteArray();
        this.totalFrameLength = in.readInt();
    }

    /**
     * Required by Parcelable so the framework can rebuild instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<AudioInfo> CREATOR = new Parcelable.Creator<AudioInfo>() {
        public AudioInfo createFromParcel(Parcel source) {
            return new AudioInfo(source);
        }

        public AudioInfo[] newArray(int size) {
            return new AudioInfo[size];
        }
    };

    private static final Object POOL_LOCK = new Object();
    private static final LinkedList<AudioInfo> POOL = new LinkedList<>();

    /**
     * get a instance from the pool
     */
    private static AudioInfo obtain() {
        synchronized (POOL_LOCK) {
            // Takes the head of the pool when one is available, otherwise allocates a fresh
            // instance.
            if (poolSize > 0) {
                poolSize--;
                return POOL.poll();
            } else {
                return new AudioInfo();
            }
        }
    }

    /**
     * recycle the instance to pool
     */
    private void recycle() {
        synchronized (POOL_LOCK) {
            // Clears every field except progress and frameLength, and sets encodeType to 1 rather
            // than 0.
            status = 0;
            slice = 0;
            total = 0;
            beginPos = 0;
            endPos = 0;
            data = null;
            encodeType = 1;
            preSynthesized = 0;
            totalFrameLength = 0;
            // LinkedList.offer always returns true, so each recycle grows the pool with no upper
            // bound.
            if (POOL.offer(this)) {
                poolSize++;
            }
        }
    }

    /**
     * recycle the given instance to pool
     */
    private static void recycleInstance(AudioInfo info) {
        // Same reset and pooling as recycle, for an instance passed in.
        synchronized (POOL_LOCK) {
            info.status = 0;
            info.slice = 0;
            info.total = 0;
            info.beginPos = 0;
            info.endPos = 0;
            info.data = null;
            info.encodeType = 1;
            info.preSynthesized = 0;
            info.totalFrameLength = 0;
            if (POOL.offer(info)) {
                poolSize++;
            }
        }
    }

    /**
     * Public no-arg constructor, used by obtain when the pool is empty.
     */
    public AudioInfo() {
    }
}
