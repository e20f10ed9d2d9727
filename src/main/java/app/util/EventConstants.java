/*
 * Holds shared string constants for analytics and voice features. The event IDs are pipe-separated
 * fields that start with the same 086 code DataAnalytics sends to the tracker. The rest are values
 * for event types and actions and parameter keys such as upper_voice and is_record. The fields are
 * public static and not final, so any code can reassign them.
 */
package app.util;

public class EventConstants {
    public static String eventIdVoice29Start = "086|29|1|7";
    public static String eventIdVoice29Stop = "086|29|2|10";
    public static String eventIdVoice30Start = "086|30|1|7";
    public static String eventIdVoice30Stop = "086|30|2|10";
    public static String eventIdVoice30Third = "086|30|3|83";
    public static String broadcastType = "broadcast";
    public static String smallWindowType = "small_window";
    public static String transitionType = "transition";
    public static String pauseAction = "pause";
    public static String continueAction = "continue";
    public static String upperVoiceKey = "upper_voice";
    public static String lowerVoiceKey = "lower_voice";
    public static String isRecordKey = "is_record";
}
