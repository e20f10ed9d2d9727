/*
 * Holds recognition jobs in a LinkedList, and each method here holds lock while touching it.
 */
package com.vivo.aisdk.nmt.speech.core.vivospeech.asr;

import java.util.LinkedList;
import java.util.List;

/**
 * @Description   管理识别任务列表
 */
public final class AsrJobManager {
    private static final String TAG = "AsrJobManager";
    /**
     * Public so outside code can iterate jobs under the same monitor, as
     * VivoRecognizeEngine.destroyEngine does.
     */
    public final Object lock = new Object();
    public final List<AsrJob> jobs = new LinkedList<>();

    private void addJob(AsrJob job) {
        synchronized (lock) {
            jobs.add(job);
        }
    }

    public final boolean isEmpty() {
        synchronized (lock) {
            return jobs.isEmpty();
        }
    }

    /**
     * Calls destroyJob on each job before clearing the list.
     */
    private void destroyAllJobs() {
        synchronized (lock) {
            for (AsrJob job : jobs) {
                job.destroyJob(); // 销毁JOB
            }
            jobs.clear();
        }
    }

    public final void removeJob(AsrJob job) {
        synchronized (lock) {
            jobs.remove(job);
        }
    }
}
