/*
 * Measures time for one named event and hands it to EventLog as records with a start time, an end
 * time and an accumulated duration. start and resume create a Timer that runs every 1000 ms while
 * not paused; each run reports and opens a new window at the current time. stop, pause, reset,
 * addDuration and finish set paused and cancel the timer. lastReportTime is the start of the open
 * window, with 0 meaning none is open, and pendingStart marks that the next start or resume must
 * open one. All methods except resume take lock, and finish takes it only for its first part.
 */
package app.stats;

import java.util.Timer;
import java.util.TimerTask;

import app.prefs.PrefsManager;

//计时器，定期将累计时长写入事件记录
public class DurationTimer {
    long sessionId = 0;
    String eventName;
    int eventType;
    /**
     * Grows through addDuration and, in finish, by pendingDuration; every report from the periodic
     * task sets it back to 0.
     */
    long totalDuration = 0;
    long lastReportTime = 0;
    /**
     * Set by resume and added to totalDuration when finish runs.
     */
    long pendingDuration = 0;
    long lastActiveTime = 0;
    boolean paused = false;
    Timer timer;
    /**
     * Read from PrefsManager once, at construction, and used for every record this timer writes.
     */
    int sourceId = -1;
    boolean pendingStart = true;
    final Object lock = new Object();

    public DurationTimer(String eventName) {
        this.eventName = eventName;
        this.eventType = 0;
        sourceId = PrefsManager.getInstance().getSourceId();
    }

    private void report() {
        // With no open window nothing is logged, so a stop right after reset writes no record.
        if (lastReportTime == 0) {
            return;
        }
        EventLog.getInstance().add(sourceId, eventType, eventName, lastReportTime, System.currentTimeMillis(), totalDuration);
    }

    public void stop() {
        synchronized (lock) {
            paused = true;
            report();
            if (timer != null) {
                timer.cancel();
                timer.purge();
            }
        }
    }

    public void reset() {
        synchronized (lock) {
            paused = true;
            report();
            totalDuration = 0;
            lastReportTime = 0;
            pendingStart = true;
            if (timer != null) {
                timer.cancel();
                timer.purge();
            }
        }
    }

    public void pause() {
        synchronized (lock) {
            paused = true;
            report();
            if (timer != null) {
                timer.cancel();
                timer.purge();
            }
        }
    }

    /**
     * Zero or negative durations are ignored, but the timer is still paused and cancelled without
     * reporting.
     */
    public void addDuration(long duration) {
        synchronized (lock) {
            if (duration > 0) {
                totalDuration += duration;
            }
            paused = true;
            if (timer != null) {
                timer.cancel();
                timer.purge();
            }
        }
    }

    public DurationTimer(String eventName, int type, long sessionId) {
        this.eventName = eventName;
        this.eventType = type;
        this.sessionId = sessionId;
        sourceId = PrefsManager.getInstance().getSourceId();
    }

    public void start(long lastPauseTime) {
        synchronized (lock) {
            long timeGap = 0;
            // Each call creates a new Timer and cancels the previous one, as resume does.
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            lastActiveTime = System.currentTimeMillis();
            paused = false;
            // For example, lastPauseTime 10000 and now 10080 give a gap of 80 ms, which is 50 or
            // more, so the accumulated time is dropped and a new window opens below. A
            // lastPauseTime of 0 skips this, and its gap equals now, so the next block is skipped
            // too.
            if (lastPauseTime != 0 &&  lastActiveTime - lastPauseTime >= 50) {
                totalDuration = 0;
                pendingStart = true;
            }
            timeGap = lastActiveTime - lastPauseTime;
            // A gap under 50 ms counts as the same activity; if the open window is already 1000 ms
            // or older, it is reported and closed first.
            if (timeGap < 50) {
                if (lastReportTime != 0 && lastActiveTime - lastReportTime >= 1000) {
                    report();
                    totalDuration = 0;
                    lastReportTime = 0;
                    pendingStart = true;
                }
            }
            if (pendingStart) {
                lastReportTime = System.currentTimeMillis();
                pendingStart = false;
            }
            // The first run comes 1000 ms after start and then every 1000 ms until a pause or stop
            // cancels it.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    synchronized (lock) {
                        if (!paused) {
                            report();
                            totalDuration = 0;
                            lastReportTime = System.currentTimeMillis();
                        }
                    }
                }
            }, 1000, 1000);
        }
    }

    public void finish(long sessionLow, long sessionHigh) {
        synchronized (lock) {
            paused = true;
            totalDuration += pendingDuration;
            if (timer != null) {
                timer.cancel();
                timer.purge();
            }
        }
        //完成当前会话数据，重置累积时间
        if (sessionLow + sessionHigh == sessionId) {
            report();
            totalDuration = 0;
            lastReportTime = 0;
            pendingStart = true;
        }
    }

    /**
     * Unlike start, there is no gap check: the saved duration is only stored for a later finish.
     */
    public void resume(long duration) {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        paused = false;
        lastActiveTime = System.currentTimeMillis();
        pendingDuration = duration;
        // A window that has been open for 1000 ms or more is reported and closed before a new one
        // opens below.
        if (lastReportTime != 0 && lastActiveTime - lastReportTime >= 1000) {
            report();
            totalDuration = 0;
            lastReportTime = 0;
            pendingStart = true;
        }
        if (pendingStart) {
            lastReportTime = System.currentTimeMillis();
            pendingStart = false;
        }
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (lock) {
                    if (!paused) {
                        report();
                        totalDuration = 0;
                        lastReportTime = System.currentTimeMillis();
                    }
                }
            }
        }, 1000, 1000);
    }
}
