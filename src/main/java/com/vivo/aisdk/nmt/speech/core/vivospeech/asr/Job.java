/*
 * Base type for a job whose id sits in a volatile field, so other threads see the latest value.
 */
package com.vivo.aisdk.nmt.speech.core.vivospeech.asr;

public abstract class Job {
    protected volatile long mJobId;

    public long getJobId()
    {
        return mJobId;
    }

    public void setJobId(long jobId) {
        mJobId = jobId;
    }

}
