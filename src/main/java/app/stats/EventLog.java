/*
 * Process-wide in-memory list of up to 100 EventRecords, created lazily with double-checked
 * locking. add is synchronized, so timers on different threads append one at a time.
 */
package app.stats;

import java.util.LinkedList;

public class EventLog {
    private static volatile EventLog instance;
    private LinkedList<EventRecord> records = new LinkedList<>();

    public static EventLog getInstance() {
        if (instance == null) {
            synchronized (EventLog.class) {
                if (instance == null) {
                    instance = new EventLog();
                }
            }
        }
        return instance;
    }

    // 最多保留100条记录，超出时移除最早的一条
    public synchronized void add(int source, int type, String name, Long startTime, Long endTime, long duration) {
        // The oldest record is removed before the new one is validated, so with 100 records held
        // even a rejected record evicts one.
        if (records.size() == 100) {
            records.remove(0);
        }

        // A start of 0, or a start of 5000 with an end of 4000, is dropped.
        if (startTime > 0 && startTime <= endTime) {
            records.add(new EventRecord(source, type, name, startTime, endTime, duration));
        }
    }
}
