/*
 * Hands out scheduler job ids from a per-process band and records which pid created each id, so
 * later checks can tell whether a job belongs to this process. Both id generation and lookup run
 * under one lock, which guards the shared counter and the id-to-pid map.
 */
package job.scheduler;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.vivo.vcodecommon.SystemUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;



public class JobIdHelper {
    private static final Object lock = new Object();
    private static final List<Integer> idList = new ArrayList<>();
    private static ArrayMap<Integer, Integer> jobIdToPid = new ArrayMap<>(10);
    public static int pid = android.os.Process.myPid();
    public static int noId = -1;

    private static AtomicInteger counter = null;

    /**
     * 给一个jobId。
     */
    public static int generateJobId() {
        int newId;
        synchronized (lock) {
            Context context = TrackerConfigImpl.getInstance().getContext();
            String processName = SystemUtil.getProcessName(context);
            if (counter == null) {
                counter = new AtomicInteger(1);
            }
            if (TextUtils.isEmpty(processName)) {
                newId = counter.incrementAndGet() + 7355608;
            } else {
                // The process-name hash picks an offset from 0 to 9999, so different processes
                // usually start at different points in the band.
                int diff = Math.abs(processName.hashCode()) % 10000;
                newId = diff + 7355608 + counter.incrementAndGet();
                // Ids that run past the band end fold into its last 100 values. For example, diff
                // 9990 plus counter 20 gives 7365618, which becomes 7365508 + 10 = 7365518.
                if (newId >= 7365608) {
                    newId = 7365508 + (newId - 7365608) % 100;
                }
            }
            LogUtil.i("JobIdHelper", "newId=" + newId + " process="
                    + processName + " pid=" + pid);
            // Recording the creating pid is what lets belongsToCurrentProcess answer later.
            jobIdToPid.put(newId, pid);
        }
        return newId;
    }

    /**
     * Returns false when nothing has been generated yet or the id is unknown. Otherwise it
     * compares the recorded pid with the current one.
     */
    public static boolean belongsToCurrentProcess(int jobId) {
        synchronized (lock) {
            if (!jobIdToPid.isEmpty()) {
                Integer cpid = MapUtils.get(jobIdToPid, jobId);
                if (cpid == null) {
                    return false;
                }
                return cpid.intValue() == android.os.Process.myPid();
            }
        }
        return false;
    }

    /**
     * 判断 jobId 是否在本类分配的 id 范围内。
     */
    public static boolean isJobIdInRange(int jobId) {
        return (jobId >= 7355608
                && jobId < 7365608);
    }
}
