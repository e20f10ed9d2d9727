/*
 * Writes audio to a file as a canonical 44-byte WAV (RIFF/PCM) header followed by raw sample data,
 * reusing the random-access file kept by AbsFileStore. The begin hook either finds an existing
 * header starting with "RIFF" or writes a new one with both size fields set to zero. The end hook
 * then patches the RIFF size at offset 4 and the data size at offset 40, from super.getSize() as
 * the data byte count. The begin hook must run first, because it sets the flag that the end hook
 * uses to choose between adding to the stored sizes and writing fresh ones.
 */
package com.vivo.speechsdk.core.internal.store;

import com.vivo.aisdk.nmt.speech.base.store.IFileStoreListener;

import com.vivo.aisdk.nmt.speech.base.utils.LogUtil;

import java.io.IOException;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 保存 Wav 格式的音频文件
 */
public class WavFileStore extends AbsFileStore {
    private static final String TAG = "WavFileStore";

    /**
     * 12 bytes of RIFF header, 24 of fmt chunk and 8 of data chunk header, so the RIFF size field
     * sits at offset 4 and the data size field at offset 40.
     */
    private static final int WAVE_HEADER_SIZE = 44;
    private static final int DEF_SAMPLE_RATE = 16000;
    private static final String CHUNK_ID = "RIFF";
    private static final String FORMAT = "WAVE";
    private static final int SUB_CHUNK1_SIZE = 16;
    private static final short FORMAT_PCM = 1;
    private static final String SUB_CHUNK1_ID = "fmt ";
    private static final String SUB_CHUNK2_ID = "data";

    /**
     * Marker annotations kept only in source; they have no members and add no check at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER, ElementType.FIELD})
    public @interface ChannelType {
    }

    public static final int CHANNEL_MOMO = 1;

    public static final int CHANNEL_STEREO = 2;

    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER, ElementType.FIELD})
    public @interface FormatType {
    }

    public static final int PCM_16BIT = 16;

    public static final int PCM_8BIT = 8;

    /**
     * These three defaults (16-bit, one channel, DEF_SAMPLE_RATE) stay in effect when the
     * constructor receives a null format.
     */
    private short mAudioEncoding = PCM_16BIT;

    private short mChannelCount = CHANNEL_MOMO;

    private int mSampleRate = DEF_SAMPLE_RATE;

    /**
     * Set by writeHead and read by both size writers, so it only holds a meaningful value after
     * onWriteBegin has run.
     */
    private boolean mWavHeadExists = false;

    public WavFileStore(String filePath, boolean append, AudioFormat format) {
        this(filePath, append, null,format);
    }

    /**
     * Encoding and channel count are narrowed to short because the header stores them as 2-byte
     * fields.
     */
    public WavFileStore(String filePath, boolean append, IFileStoreListener listener, AudioFormat format) {
        super(filePath, append, listener);
        if (format != null) {
            mAudioEncoding = (short) format.mAudioEncoding;
            mChannelCount = (short) format.mChannelCount;
            mSampleRate = format.mSampleRate;
        }
    }

    /**
     * Reports the data bytes plus the 44 header bytes.
     */
    @Override
    public int getSize() {
        return super.getSize() + WAVE_HEADER_SIZE;
    }

    @Override
    protected void onWriteBegin() {
        try {
            writeHead();
        } catch (IOException e) {
            LogUtil.e(TAG, e.getMessage());
        }
    }

    @Override
    protected void onWriteEnd() {

        try {
            writeChunk1Size();
            writeChunk2Size();
        } catch (IOException e) {
            LogUtil.e(TAG, e.getMessage());
        }
    }

    private int getExistsChunk1Size() throws IOException {
        mAccessFile.seek(4);
        return readInt();
    }

    private int getExistsChunk2Size() throws IOException {
        mAccessFile.seek(40);
        return readInt();
    }

    /**
     * Rebuilds a little-endian 32-bit value from four single-byte reads, lowest byte first.
     */
    private int readInt() throws IOException {
        return mAccessFile.read() + (mAccessFile.read() << 8) + (mAccessFile.read() << 16) + (mAccessFile.read() << 24);
    }

    /**
     * A file shorter than 44 bytes counts as having no header; otherwise only the four "RIFF" tag
     * bytes are compared, and the fmt fields are not checked.
     */
    private boolean wavHeadExists() throws IOException {
        if (mAccessFile.length() < WAVE_HEADER_SIZE)
            return false;
        mAccessFile.seek(0);
        byte b1 = mAccessFile.readByte();
        byte b2 = mAccessFile.readByte();
        byte b3 = mAccessFile.readByte();
        byte b4 = mAccessFile.readByte();
        return b1 == CHUNK_ID.charAt(0) && b2 == CHUNK_ID.charAt(1) && b3 == CHUNK_ID.charAt(2) && b4 == CHUNK_ID.charAt(3);
    }

    /**
     * write(int) keeps only the low 8 bits, so this emits the value little-endian, low byte first.
     */
    private void write2Byte(short value) throws IOException {
        mAccessFile.write(value);
        mAccessFile.write(value >> 8);
    }

    private void write4Byte(int value) throws IOException {
        mAccessFile.write(value);
        mAccessFile.write(value >> 8);
        mAccessFile.write(value >> 16);
        mAccessFile.write(value >> 24);
    }

    /**
     * Writes the low byte of each char, which is exact for the ASCII chunk tags used here.
     */
    private void writeChars(String value) throws IOException {
        for (int i = 0; i < value.length(); i++) {
            mAccessFile.write(value.charAt(i));
        }
    }

    /**
     * Appending 1600 data bytes to a file whose stored RIFF size is 3236 writes 4836; a new file
     * with 1600 bytes gets 1600 + 36 = 1636.
     */
    private void writeChunk1Size() throws IOException {
        if (mWavHeadExists) {
            int old = getExistsChunk1Size();
            mAccessFile.seek(4);
            write4Byte(old + super.getSize());
        } else {
            mAccessFile.seek(4);
            write4Byte(super.getSize() + 36);
        }
    }

    /**
     * The data chunk size is just the audio byte count: added to the stored value on append, or
     * written as-is for a new file.
     */
    private void writeChunk2Size() throws IOException {
        if (mWavHeadExists) {
            int old = getExistsChunk2Size();
            mAccessFile.seek(40);
            write4Byte(old + super.getSize());
        } else {
            mAccessFile.seek(40);
            write4Byte(super.getSize());
        }
    }

    /**
     * Byte rate is rate × bytes per sample × channels, so for 16000 Hz, 16-bit mono that is 16000
     * × 2 × 1 = 32000, and block align is 16 × 1 / 8 = 2.
     */
    private void writeHead() throws IOException {
        mWavHeadExists = wavHeadExists();
        if (!mWavHeadExists) {
            mAccessFile.seek(0);
            writeChars(CHUNK_ID);
            write4Byte(0);
            writeChars(FORMAT);
            writeChars(SUB_CHUNK1_ID);
            write4Byte(SUB_CHUNK1_SIZE);
            write2Byte(FORMAT_PCM);
            write2Byte(mChannelCount);
            write4Byte(mSampleRate);
            write4Byte(mSampleRate * (mAudioEncoding / 8) * mChannelCount);
            write2Byte((short) (mAudioEncoding * mChannelCount / 8));
            write2Byte(mAudioEncoding);
            writeChars(SUB_CHUNK2_ID);
            write4Byte(0);
        }
    }

    /**
     * 音频的编码格式
     */
    public static class AudioFormat {
        private int mAudioEncoding;
        private int mChannelCount;
        private int mSampleRate;

        public AudioFormat(int mSampleRate, int mAudioEncoding, int mChannelCount) {
            this.mAudioEncoding = mAudioEncoding;
            this.mChannelCount = mChannelCount;
            this.mSampleRate = mSampleRate;
        }

        public static class Builder {

            /**
             * Same defaults as WavFileStore, so build() with no setters yields 16-bit mono at
             * DEF_SAMPLE_RATE.
             */
            private int mAudioEncoding = PCM_16BIT;
            private int mChannelCount = CHANNEL_MOMO;
            /**
             * Defaults to DEF_SAMPLE_RATE unless it is set.
             */
            private int mSampleRate = DEF_SAMPLE_RATE;

            public AudioFormat build() {
                return new AudioFormat(mSampleRate, mAudioEncoding, mChannelCount);
            }

            public Builder setAudioEncoding(@FormatType int mAudioEncoding) {
                this.mAudioEncoding = mAudioEncoding;
                return this;
            }

            public Builder setChannelCount(@ChannelType int mChannelCount) {
                this.mChannelCount = mChannelCount;
                return this;
            }

            public Builder setSampleRate(int sampleRate) {
                this.mSampleRate = sampleRate;
                return this;
            }
        }
    }
}
