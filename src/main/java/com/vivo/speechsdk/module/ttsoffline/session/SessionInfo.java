/*
 * Holds the mutable state of one synthesis session: its id, its text, an int status code, an error
 * code, audio progress and duration, and a word offset and count. All fields are public and are
 * set directly by the code that drives the session.
 */
package com.vivo.speechsdk.module.ttsoffline.session;

public class SessionInfo {

    /**
     * Status codes run 0 to 3 in lifecycle order. A new SessionInfo starts at STATUS_START because
     * mStatus is zero-initialised.
     */
    public static final int STATUS_START = 0;
    public static final int STATUS_PROGRESSING = 1;
    public static final int STATUS_END = 2;
    public static final int STATUS_FINISH = 3;

    public long mSid;
    public String mText;

    public int mStatus;

    public int mErrorCode;
    public int mAudioProgress;
    public int mAudioDuration;

    public int mWordOffset;
    public int mWordCount;

    public SessionInfo(long sid, String text) {
        mSid = sid;
        mText = text;
    }

    @Override
    public String toString() {
        return "SessionInfo{" +
                "mSid=" + mSid +
                ", mStatus=" + mStatus +
                ", mErrorCode=" + mErrorCode +
                ", mAudioProgress=" + mAudioProgress +
                ", mAudioDuration=" + mAudioDuration +
                ", mWordOffset=" + mWordOffset +
                ", mWordCount=" + mWordCount +
                ", mText='" + mText + '\'' +
                '}';
    }
}
