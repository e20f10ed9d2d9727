/*
 * Decides which network warning to put in front of the user and owns the two dialogs involved: one
 * for no connection and one asking before translating over mobile data. Each dialog lives in a
 * static field paired with a weak reference to its activity. A show call reuses the dialog only
 * for the same activity and rebuilds it otherwise, and releaseOnDestroy clears both when their
 * activity is destroyed. Consent to use mobile data is kept in the mobileDataAllowed flag for the
 * process and, when the no-prompt box is ticked, in a default SharedPreferences key. Alongside sit
 * small helpers for label-to-code mapping, network country, call state, dialog margins and a
 * one-time volume tip.
 */
package app.language;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.torviria.core.utils.ResUtils;
import com.torviria.widget.dialog.VDialog;
import com.torviria.widget.dialog.VDialogBuilder;
import com.torviria.widget.selection.VCheckBox;
import com.vivo.system.translators.R;

import java.lang.ref.WeakReference;

import app.common.AppGlobal;
import app.translator.util.LogUtils2;
import app.util.NetworkUtil2;
import com.vivo.translator.utils.NetworkUtils;
import app.translator.util.ToastUtils2;

/**
 * The dialogs are static and shared across activities. Each keeps only a weak reference to the
 * activity it was built for, and both are dropped when that activity is destroyed, so these fields
 * do not keep a finished activity alive.
 */
public class NetworkDialogHelper {
    private static VDialog netErrorDialog;
    private static WeakReference<Activity> netErrorActivity;
    private static VDialog mobileFlowDialog;
    private static WeakReference<Activity> mobileFlowActivity;
    /** The application releaseOnDestroy has registered its callback on. */
    private static Application releaseRegisteredOn;
    /**
     * Set to true by the continue button and not reset anywhere in this class, so after one
     * confirmation the mobile-data dialog stays suppressed for the rest of the process.
     */
    public static boolean mobileDataAllowed = false;


    /**
     * onShown does nothing by default and is called only after show succeeds on a dialog that was
     * not already showing.
     */
    public interface DialogCallback {
        void onConfirm();

        void onCancel();

        default void onShown() {
        }
    }

    /**
     * isMobileContinueAllowed reads this same key from the same default preferences, so once it is
     * written the mobile-data dialog is skipped across restarts.
     */
    public static void setMobileContinue(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean("croppicture_mobile_continue", true).apply();
    }

    /**
     * Returns null for an inactive activity, or when showing fails with BadTokenException.
     * Otherwise returns the dialog, reusing it if it was built for this activity. A dialog that is
     * already visible is returned without calling onShown again.
     */
    public static VDialog showNetErrorDialog(Activity activity, final DialogCallback callback) {
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            LogUtils2.info("TranslateUtil", "Activity is inactive, return.");
            return null;
        }
        if (netErrorDialog != null) {
            // A cleared weak reference gives null, which never equals the live activity, so a
            // dialog whose owner was collected is rebuilt.
            Activity oldActivity = netErrorActivity != null ? netErrorActivity.get() : null;
            if (oldActivity != activity) {
                LogUtils2.info("TranslateUtil", "Activity context changed, recreating dialog.");
                netErrorDialog.dismiss();
                netErrorDialog = null;
            }
        }

        if (netErrorDialog == null) {
            netErrorActivity = new WeakReference<>(activity);
            // Registered before the dialog is built, so the static fields are cleared when this
            // activity is destroyed.
            releaseOnDestroy(activity);
            netErrorDialog = (new VDialogBuilder(activity, -2))
                    .setTitle(R.string.net_error_dialog_title).setMessage(R.string.net_error_dialog_text)
                    .setPositiveButton(R.string.jovi_set_network,
                            (DialogInterface dialog, int which) -> onNetErrorSettings(callback, dialog, which))
                    .setNegativeButton(R.string.jovi_cancel,
                            (DialogInterface dialog, int which) -> onNetErrorCancel(callback, dialog, which))
                    .create();
        }

        if (!netErrorDialog.isShowing()) {
            try {
                netErrorDialog.show();
                if (callback != null) {
                    callback.onShown();
                }
            } catch (WindowManager.BadTokenException e) {
                LogUtils2.error("TranslateUtil", "Still encountered BadTokenException, cleaning up.", e);
                // Clearing the field makes this call return null and forces the next call to build
                // a fresh dialog.
                netErrorDialog = null;
            }
        }
        return netErrorDialog;
    }

    /**
     * Returns null when the activity is inactive or mobile use is already allowed. A visible
     * dialog for the same activity is returned as is. In every other case a new dialog is built,
     * replaces the old one, and is shown.
     */
    public static VDialog showMobileFlowDialog(Activity activity, final DialogCallback callback) {
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            return null;
        }
        if (isMobileContinueAllowed(activity.getApplicationContext())) {
            return null;
        }
        if (mobileFlowDialog != null && mobileFlowDialog.isShowing()) {
            if (mobileFlowActivity != null && mobileFlowActivity.get() == activity) {
                return mobileFlowDialog;
            }

            try {
                // Failures while dismissing a dialog tied to another activity are ignored, since
                // the old dialog is dropped either way.
                mobileFlowDialog.dismiss();
            } catch (Exception ignored) {
            }
            mobileFlowDialog = null;
        }

        VDialogBuilder builder = new VDialogBuilder(activity, -2);
        builder.setTitle(R.string.net_flow_dialog_title);
        builder.setMessage(R.string.jovi_flow_connect_data_network);
        // The checkbox is the dialog's content view. onFlowContinue reads it back through
        // builder.getContentView and casts it, so this view must stay a VCheckBox.
        VCheckBox noPromptBox = new VCheckBox(activity);
        noPromptBox.setText(R.string.no_prompt);
        builder.setView(noPromptBox);
        builder.setPositiveButton(R.string.continue_translation, (dialog, which) -> {
            onFlowContinue(builder, activity, callback, dialog, which);
        });
        builder.setNegativeButton(R.string.jovi_cancel, (dialog, which) -> {
            onFlowCancel(dialog, which);
        });
        try {
            mobileFlowDialog = builder.create();
            // The activity is recorded before show, so releaseOnDestroy can clear this dialog even
            // if the activity dies while the dialog is open.
            mobileFlowActivity = new WeakReference<>(activity);
            releaseOnDestroy(activity);
            VCheckBox checkBox = (VCheckBox) (builder.getContentView());
            if (checkBox != null) {
                checkBox.setClickable(true);
            }
            mobileFlowDialog.show();
            if (callback != null) {
                callback.onShown();
            }
        } catch (WindowManager.BadTokenException e) {
            LogUtils2.error("TranslateUtil", "BadTokenException in MobileNetworkFlow, Activity might be gone.", e);
            mobileFlowDialog = null;
        }
        return mobileFlowDialog;
    }

    /**
     * Checks run in order. No connection shows the error dialog; otherwise, a mobile connection
     * without consent shows the mobile-data dialog; anything else returns null. For example, type
     * 1002 with no consent gives the mobile-data dialog, while type 1001 gives null.
     */
    public static VDialog showNetworkDialog(Activity activity, DialogCallback errorCallback, DialogCallback flowCallback) {
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            LogUtils2.info("TranslateUtil", "activity mabe destroyed , return");
            return null;
        } else {
            Context applicationContext = activity.getApplicationContext();
            if (!isNetworkConnected(applicationContext)) {
                return showNetErrorDialog(activity, errorCallback);
            } else if (isMobileNetwork(applicationContext) && !isMobileContinueAllowed(applicationContext)) {
                return showMobileFlowDialog(activity, flowCallback);
            }
            return null;

        }
    }

    /**
     * Separate from LanguagePrefs.toLanguageCode: this method also accepts the full zh-CHS name,
     * uses exact matches only, and knows fewer labels. As a result, yue, my, mn and lo labels fall
     * through to zh-CHS like any unmatched text. context must be non-null.
     */
    public static String textToLanguageCode(Context context, String text) {
        if (context.getResources().getString(R.string.translate_text_auto).equals(text)) {
            return "auto";
        } else if (context.getResources().getString(R.string.translate_text_zh_CHS).equals(text) || context.getString(R.string.full_name_zh_CHS).equals(text)) {
            return "zh-CHS";
        } else if (context.getResources().getString(R.string.translate_text_en).equals(text)) {
            return "en";
        } else if (context.getResources().getString(R.string.translate_text_ja).equals(text)) {
            return "ja";
        } else if (context.getResources().getString(R.string.translate_text_ko).equals(text)) {
            return "ko";
        } else if (context.getResources().getString(R.string.translate_text_fr).equals(text)) {
            return "fr";
        } else if (context.getResources().getString(R.string.translate_text_es).equals(text)) {
            return "es";
        } else if (context.getResources().getString(R.string.translate_text_ru).equals(text)) {
            return "ru";
        } else if (context.getResources().getString(R.string.translate_text_id).equals(text)) {
            return "id";
        } else if (context.getResources().getString(R.string.translate_text_hi).equals(text)) {
            return "hi";
        } else if (context.getResources().getString(R.string.translate_text_th).equals(text)) {
            return "th";
        } else if (context.getResources().getString(R.string.translate_text_vi).equals(text)) {
            return "vi";
        } else if (context.getResources().getString(R.string.translate_text_de).equals(text)) {
            return "de";
        } else if (context.getResources().getString(R.string.translate_text_ar).equals(text)) {
            return "ar";
        } else if (context.getResources().getString(R.string.translate_text_it).equals(text)) {
            return "it";
        } else if (context.getResources().getString(R.string.translate_text_pt).equals(text)) {
            return "pt";
        } else if (context.getResources().getString(R.string.translate_text_zh_CHT).equals(text)) {
            return "zh-CHT";
        }
        return "zh-CHS";
    }

    /**
     * Until the app_init preference is true, the telephony service is not queried and cn is
     * returned. After that, the result is TelephonyManager.getNetworkCountryIso.
     */
    public static String getNetworkCountry() {
        boolean init = (boolean) LanguagePrefs.getDefaultPreference(AppGlobal.application, "app_init", false);
        if (!init) {
            LogUtils2.errorMessage("TranslateUtil", "APP_RIGHT is false!");
            return "cn";
        }
        TelephonyManager telephonyManager = (TelephonyManager) AppGlobal.application.getSystemService(Context.TELEPHONY_SERVICE);

        return telephonyManager.getNetworkCountryIso();
    }

    /**
     * Also stores the result in AppGlobal's active field. A null country counts as China; any
     * other value must equal cn exactly, so an empty string gives false.
     */
    public static boolean isChinaNetwork() {
        boolean isChinaNetwork = true;
        String networkCountry = getNetworkCountry();
        if (networkCountry != null) {
            LogUtils2.info("TranslateUtil", "getNetworkCountryIso " + networkCountry);
            isChinaNetwork = networkCountry.equals("cn");
            AppGlobal.getInstance().active = isChinaNetwork;
            return isChinaNetwork;
        }

        AppGlobal.getInstance().active = isChinaNetwork;
        return isChinaNetwork;
    }

    /**
     * True when either the in-process flag or the persisted key is set.
     */
    public static boolean isMobileContinueAllowed(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return mobileDataAllowed || preferences.getBoolean("croppicture_mobile_continue", false);
    }

    public static boolean isMobileNetwork(Context context) {
        if (context == null) {
            return false;
        }
        return NetworkUtil2.getNetworkType() == 1002;
    }

    /**
     * Connected means getNetworkType returned 1001 or 1002. isMobileNetwork accepts only 1002, so
     * a mobile result always implies connected.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        int networkType = NetworkUtil2.getNetworkType();
        return networkType == 1001 || networkType == 1002;
    }

    /**
     * Ringing and off-hook both count, since any state other than idle returns true.
     */
    public static boolean isInCall() {
        TelephonyManager telephonyManager = (TelephonyManager) AppGlobal.application.getSystemService(Context.TELEPHONY_SERVICE);

        int nState = telephonyManager.getCallState();
        return nState != TelephonyManager.CALL_STATE_IDLE;
    }

    /**
     * Calls NetworkUtils.refresh before passing the click on to onConfirm.
     */
    private static void onNetErrorSettings(final DialogCallback callback, DialogInterface dialog, int which) {
        NetworkUtils.refresh(AppGlobal.application);
        if (callback != null) {
            callback.onConfirm();
        }
    }

    private static void onNetErrorCancel(final DialogCallback callback, DialogInterface dialog, int which) {
        if (callback != null) {
            callback.onCancel();
        }
    }

    /**
     * The flag is set on every continue, so the dialog stays suppressed for this process. The
     * preference is written only when the box is ticked, which makes the choice outlast a restart;
     * if the box is unticked, the next process asks again.
     */
    private static void onFlowContinue(VDialogBuilder builder, final Activity activity, final DialogCallback callback, DialogInterface dialog, int which) {
        mobileDataAllowed = true;

        CompoundButton checkBox = (VCheckBox) builder.getContentView();
        if (checkBox != null && checkBox.isChecked()) {
            setMobileContinue(activity.getApplicationContext());
        }
        if (callback != null) {
            callback.onConfirm();
        }
    }

    private static void onFlowCancel(DialogInterface dialog, int which) {

    }

    /**
     * Registers one callback per application, however many dialogs are built. It holds no
     * activity and drops each dialog whose activity is the one destroyed.
     */
    private static void releaseOnDestroy(Activity activity) {
        Application application = activity.getApplication();
        // Identity check: every activity of one application shares a single registered callback,
        // so building both dialogs registers only once. Only a different Application instance
        // triggers a new registration.
        if (application == releaseRegisteredOn) {
            return;
        }
        releaseRegisteredOn = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity a) {
                // Each dialog is dropped only if its own activity is the one destroyed, so
                // destroying a different activity leaves that dialog intact.
                if (netErrorActivity != null && netErrorActivity.get() == a) {
                    netErrorDialog = null;
                    netErrorActivity = null;
                }
                if (mobileFlowActivity != null && mobileFlowActivity.get() == a) {
                    mobileFlowDialog = null;
                    mobileFlowActivity = null;
                }
            }

            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }
        });
    }

    /**
     * Picks the narrower margin on small windows: if dimen_250 resolves to 750 px and the root
     * measures 720 px, dimen_40 is used; at 800 px, dimen_55 is used.
     */
    private static void adjustDialogMargin(View rootView, Activity activity, View dialogView) {
        if (rootView.getMeasuredWidth() < ResUtils.getDimensionPixelSizeRes(activity, R.dimen.dimen_250)) {
            setHorizontalMargin(dialogView, activity.getResources().getDimensionPixelOffset(R.dimen.dimen_40));
        } else {
            setHorizontalMargin(dialogView, activity.getResources().getDimensionPixelOffset(R.dimen.dimen_55));
        }
    }

    /**
     * Only margin-capable layout params are changed; a view with no params, or with plain
     * LayoutParams, is left as is.
     */
    public static void setHorizontalMargin(View view, int px) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) layoutParams;
            marginParams.rightMargin = px;
            marginParams.leftMargin = px;
            view.setLayoutParams(marginParams);
        }
    }

    /**
     * Posting to the decor view defers the measurement until after layout. Run at once,
     * getMeasuredWidth could still be 0 and would always select the narrow margin.
     */
    public static void applyMarginOnLayout(final Activity activity, final View dialogView) {
        if (activity == null || dialogView == null) {
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        final View rootView = window.getDecorView();

        rootView.post(() -> adjustDialogMargin(rootView, activity, dialogView));
    }

    /**
     * Shows the tip at most once per process, and only when the music stream volume is 0. At any
     * higher volume the flag is not set, so later calls check again.
     */
    public static void showVolumeTip() {
        if (!TranslateConfig.volumeTipShown) {
            AudioManager audioManager = (AudioManager) AppGlobal.application.getSystemService(Context.AUDIO_SERVICE);
            int curSystemVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            LogUtils2.debug("", "curSystemVolume: " + curSystemVolume);
            if (curSystemVolume <= 0) {
                ToastUtils2.showToastWithDuration(AppGlobal.application.getResources().getString(R.string.turn_up_volume_tips), Toast.LENGTH_LONG);
                TranslateConfig.volumeTipShown = true;
            }
        }
    }
}
