/*
 * Lifecycle hooks fired as a job starts, succeeds, stops, fails or is cancelled.
 */
package job.scheduler;

import com.vivo.vcodeimpl.job.JobStatus;

public interface JobCallback {
    void onStart(JobStatus job);
    void onSuccess(JobStatus job);
    void onStop(JobStatus job);
    void onFailure(JobStatus job, Throwable e);
    void onCancel(JobStatus job);
}
