package job.scheduler;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class TimeUtils2 {

    /**
     * Returns the hour of day in 24-hour format (e.g., 7 for 7am, 13 for 1pm).
     */
    public static int getHourOfDay(long millis) {
        // Calendar.getInstance uses the default time zone, so the hour follows the device zone.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * 当天指定小时返回时间
     * @param hour 24小时制
     * @return 返回时间点
     */
    public static long getTimeAtHour(long millis, int hour) {
        // Minute is 0, so hour 9 gives 09:00:00.000 on the day of millis.
        return getTimeAtHourMinute(millis, hour, 0);
    }

    /**
     * 当天指定小时返回时间
     * @param hour 24小时制
     * @param minute 分钟(0-59)
     * @return 返回时间点
     */
    public static long getTimeAtHourMinute(long millis, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        // The date of millis is kept. Calendar is lenient by default, so hour 24 rolls into the
        // next day.
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    // 日期格式，年月日时分秒
    public static SimpleDateFormat createDateFormat() {
        // Returns a new instance per call; SimpleDateFormat is not thread-safe, so don't share it
        // across threads.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    }
}
