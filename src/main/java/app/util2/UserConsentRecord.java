package app.util2;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Keeps the record of the user's answer to the privacy statement: whether it was agreed to and
 * when. The screens write it on a background thread once the user agrees.
 */
public final class UserConsentRecord {
    static final String PREFS = "user_consent_record";
    static final String KEY_AGREED = "agreed";
    static final String KEY_TIME = "time";

    private UserConsentRecord() {
    }

    /**
     * Stores the answer with the current time and returns a Uri naming the record
     * (content://PACKAGE.consent/records/TIME).
     */
    public static Uri insertConsentRecord(Context context, boolean agreed) {
        long time = System.currentTimeMillis();
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        prefs.edit().putBoolean(KEY_AGREED, agreed).putLong(KEY_TIME, time).commit();
        return new Uri.Builder().scheme("content").authority(context.getPackageName() + ".consent")
                .appendPath("records").appendPath(String.valueOf(time)).build();
    }

    public static Uri save(Context context, boolean agreed) {
        return insertConsentRecord(context, agreed);
    }
}
