package com.torviria.widget.about;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.torviria.core.utils.ReflectUtils2;

/**
 * The about page's privacy notice: on the maker's own system, while the app's privacy statement
 * may have changed (the app was updated since it was installed), the agreement text gets the
 * update notice after it. One helper is shared by the about pages until the last one lets go.
 */
public class PrivacyHelper {
    private static PrivacyHelper instance;
    private static int users;

    private final Context context;
    /** The agreement text as the page set it, without the notice. */
    private CharSequence baseText;
    private CharSequence builtText;

    private PrivacyHelper(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized PrivacyHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PrivacyHelper(context);
        }
        users++;
        return instance;
    }

    /** The notice is a feature of the maker's system. */
    public static boolean isPrivacyEnabled() {
        return ReflectUtils2.isVivoSystem();
    }

    /** The app was updated after it was installed, so its privacy statement may be a new one. */
    public static boolean isPrivacyUpdateNeeded(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.lastUpdateTime > info.firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The page's agreement text, followed by the update notice while an update is pending. */
    public CharSequence buildPrivacyText(VAboutView view) {
        CharSequence current = view.getAgreementPolicyView().getText();
        if (builtText == null || !TextUtils.equals(current, builtText)) {
            baseText = current;
        }
        SpannableStringBuilder text = new SpannableStringBuilder(baseText == null ? "" : baseText);
        if (isPrivacyUpdateNeeded(context)) {
            text.append(context.getString(R.string.about_privacy_update_notice));
        }
        builtText = text;
        return text;
    }

    public static synchronized void releaseInstance() {
        instance = null;
    }

    /** The page is gone: once the last page has let go, the next one starts afresh. */
    public void release() {
        synchronized (PrivacyHelper.class) {
            if (users > 0) {
                users--;
            }
            if (users > 0) {
                return;
            }
        }
        baseText = null;
        builtText = null;
        releaseInstance();
    }
}
