/*
 * Holds one logged event: the source id, the event type code, the name, the start and end times,
 * and the duration passed in.
 */
package app.stats;

//事件记录
public class EventRecord {
    public int source;
    public int code;
    public String name;
    public long duration;
    public long startTime;
    public long endTime;

    public EventRecord(int source, int code, String name, long startTime, long endTime, long duration) {
        this.source = source;
        this.code = code;
        this.name = name;
        this.startTime = startTime;
        this.endTime = endTime;
        this.duration = duration;
    }
}
