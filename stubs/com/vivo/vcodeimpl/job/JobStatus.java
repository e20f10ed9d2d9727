// Stands in for the analytics (vcode) SDK's com.vivo.vcodeimpl.job.JobStatus (vendor SDK, not in
// the tree): one scheduled upload job, identified by its job id.
package com.vivo.vcodeimpl.job;

public class JobStatus {
    private final int jobId;

    public JobStatus(int jobId) {
        this.jobId = jobId;
    }

    public int getJobId() {
        return jobId;
    }
}
