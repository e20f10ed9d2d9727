/*
 * Decides per job, knowing whether it is stopping, whether to include it.
 */
package job.scheduler;

import com.vivo.vcodeimpl.job.JobStatus;

/** Filter in/out jobs. */
public interface JobFilter {
  boolean accept(JobStatus job, boolean stopping);
}
