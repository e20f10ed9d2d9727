/*
 * Formats durations and timestamps for display: clock-style durations, a localized seconds string,
 * and date-time text built from ICU skeletons in the default locale and time zone.
 */
package app.util;

import android.icu.text.DateFormat;

import com.vivo.commonlib.R;

import app.AppTranslator;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class TimeFormatUtil {
    public static String formatDuration(long durationMs) {
        long hours = TimeUnit.MILLISECONDS.toHours(durationMs);
        // Minutes and seconds wrap at 60, but hours do not. 3,725,000 ms gives 1 h 2 min 5 s,
        // shown as "01:02:05". 125,000 ms has no hours and is shown as "02:05".
        long minutes = TimeUnit.MILLISECONDS.toMinutes(durationMs) % 60;
        long seconds = TimeUnit.MILLISECONDS.toSeconds(durationMs) % 60;
        if (hours > 0) {
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format("%02d:%02d", minutes, seconds);
    }

    public static String formatSeconds(long durationMillis) {
        long duration = TimeUnit.MILLISECONDS.toSeconds(durationMillis);
        // Durations under one second truncate to 0 and give an empty string instead of "0".
        if (duration == 0) {
            return "";
        }
        // The count is passed as a String, so the resource's placeholder must accept a string
        // argument.
        return String.format(AppTranslator.application.getString(R.string.common_seconds), String.valueOf(duration));
    }

    public static String formatDateTime(long now) {
        Calendar calendarTime = Calendar.getInstance();
        calendarTime.setTimeInMillis(now);
        int year = calendarTime.get(Calendar.YEAR);
        // Both years come from Calendar in the default time zone, so a timestamp near New Year can
        // fall into either branch depending on the zone.
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        // Omit the year for dates in the current year
        if (year == currentYear) {
            // ICU orders month, day, hour and minute according to the locale; only the yMdHm
            // skeleton below adds the year.
            return DateFormat.getInstanceForSkeleton("MdHm", Locale.getDefault()).format(new Date(now));
        }
        return DateFormat.getInstanceForSkeleton("yMdHm", Locale.getDefault()).format(new Date(now));
    }

    public static String formatFullDateTime(long now) {
        Calendar calendarTime2 = Calendar.getInstance();
        calendarTime2.setTimeInMillis(now);
        return DateFormat.getInstanceForSkeleton("yMdHm", Locale.getDefault()).format(new Date(now));
    }
}
