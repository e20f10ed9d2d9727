/*
 * Shows a privacy consent screen before the translator's features open, then forwards the user to
 * the feature that asked for consent. onPreSetup reads two stored flags, "app_init" and
 * "privacy_disagree". If either is set, it jumps straight to MainActivity. Otherwise it copies the
 * launch extras into fields and fills the compliance view with a logo and a spanned statement.
 * Agreeing stores "app_init", writes a consent record on an IO thread and routes by privacySource
 * to one target screen. Cancelling either finishes or offers a basic-functions dialog. onResume
 * repeats the routing whenever "app_init" is already true.
 */
package com.vivo.translator.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.FtFeature;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.ResUtils;
import com.torviria.widget.dialog.VDialogBuilder;
import com.torviria.widget.privacycompliance.VPrivacyComplianceView;
import com.torviria.widget.privacycompliance.PrivacyStateListener;
import com.vivo.aisdk.AISdkManager;
import com.vivo.system.translators.PictureTranslateMainActivity;
import com.vivo.translator.R;
import com.vivo.translator.TranslateApplication;
import com.vivo.translator.common.utils.ScreenUtils;
import com.vivo.translator.view.activity.conversation.ConversationActivity;
import com.vivo.translator.view.activity.setting.OfflinePackageActivity;
import com.vivo.translator.view.custom.PrivacyDialogView;

import app.common.AppGlobal;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import app.util.BitmapHandleUtil;
import app.util.LogUtil2;
import app.util.MiscUtil;
import app.util.NightModeUtil;
import app.util.SpUtils;

import app.base.BaseActivity;

import io.reactivex.schedulers.Schedulers;

import app.util2.UserConsentRecord;

public class PrivacyStatementActivity extends BaseActivity {

    private final String logTag = "PrivacyStatementActivity";
    VPrivacyComplianceView complianceView;
    private ImageView logoView;
    /**
     * Subscription for the background consent-record write, kept so onDestroy can dispose it if it
     * is still pending when the screen goes away.
     */
    private Disposable disposable;
    /**
     * The basic-functions dialog, kept so showBasicFunctionsWindow can refuse to stack a second
     * one and onDestroy can dismiss it.
     */
    private Dialog dialog;
    /**
     * Set to this activity at the start of onPreSetup. Every intent in this class is built from
     * it, so it is null until onPreSetup has run.
     */
    private Context activityContext;
    /**
     * The "privacy_source" extra naming the feature that asked for consent. It picks the screen
     * opened after agreeing, and it decides whether cancelling finishes or shows the dialog.
     */
    String privacySource;
    /**
     * The "pass_source" extra, forwarded as "source" to the realtime, realtime_translate and
     * picture targets when it is non-empty.
     */
    String passSource;
    /**
     * The "v_pick_picture_url" extra. When it is non-empty with source "picture", the picture
     * screen is started through its own helper instead of the prepared intent.
     */
    String pictureUrl;
    /**
     * The "translate_flag" extra, defaulting to 1, which is passed on unchanged to CameraActivity.
     */
    private int translateFlag;
    /**
     * The "download_action" and "algorithm_res_name" extras below are forwarded to
     * OfflinePackageActivity only when they are non-empty.
     */
    private String downloadAction;
    private String algorithmResName;

    /**
     * Fills a format string with the app name and the policy link label, then turns the trailing
     * label into a clickable span that opens UserPrivacyPolicyActivity. The "basic_function"
     * preference picks both the wording and how the link is coloured.
     */
    private CharSequence buildPrivacyText() {
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        // The default of FALSE means an unset preference takes the branch without basic functions.
        boolean containBasicPermission = (boolean) SpUtils.getPreference(getApplicationContext(), "basic_function", Boolean.FALSE);
        if (containBasicPermission) {
            // 隐私弹窗文案（含基础功能）
            String text = getString(R.string.privacy_text_basic_permission).trim();
            // The first placeholder receives the app name and the second the link label. The span
            // offsets below are counted back from the end of the string, so they only cover the
            // label when the label sits at the very end.
            String privacy = String.format(text, getResources().getString(R.string.app_name), getString(R.string.arg_privacy));
            spannableString.append(privacy.trim());
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // 启动隐私政策界面
                    Intent intent = new Intent(activityContext, UserPrivacyPolicyActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activityContext.startActivity(intent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Only the underline is removed here. The colour comes from the separate
                    // ForegroundColorSpan over the same range.
                    ds.setUnderlineText(false);
                }
            };
            // 隐私链接位于文案末尾，不包含最后一个字符
            int privacyIndex = privacy.length() - getString(R.string.arg_privacy).length();
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the range from
            // joining the link.
            spannableString.setSpan(clickableSpan, privacyIndex, privacy.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 给隐私政策设置颜色
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.translate_getthemecolor)),
                    privacyIndex, privacy.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // 隐私弹窗文案（不含基础功能）
            String text;
            // Devices not flagged as compatible that run below Android P get
            // "privacy_text_agreement_new". Every other case uses
            // "privacy_text_agreement_add_new".
            if (!TranslateApplication.isTranslateDeviceCompatible) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    text = getString(R.string.privacy_text_agreement_add_new).trim();
                } else {
                    text = getString(R.string.privacy_text_agreement_new).trim();
                }
            } else {
                text = getString(R.string.privacy_text_agreement_add_new).trim();
            }
            String privacy = String.format(text, getResources().getString(R.string.app_name), getString(R.string.arg_privacy));
            // This link starts one character earlier than in the basic-function branch. With a
            // 20-character statement and a 6-character label, it covers [13,19). It colours itself
            // in updateDrawState rather than through a ForegroundColorSpan.
            spannableString.append(privacy.trim());

            //文中隐私
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(activityContext, UserPrivacyPolicyActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activityContext.startActivity(intent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Replaces the link colour that super.updateDrawState applied, so the link
                    // follows getThemeColor.
                    ds.setColor(getThemeColor());
                    ds.setUnderlineText(false); // 去掉下划线
                }
            }, privacy.length() - getString(R.string.arg_privacy).length() - 1, privacy.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }

    /**
     * 获取当前主题色
     */
    private int getThemeColor() {
        // Starts from the morning primary colour resource. It switches to the system primary
        // colour only when the system colour mode is at least 1 and that colour is not -1. Any
        // exception keeps the fallback.
        int colorBlue = ResUtils.getColorRes(this, R.color.translate_morning_colorPrimary);
        try {
            if (VThemeIconUtils.getSystemColorMode() >= 1) {
                int color = VThemeIconUtils.getSystemPrimaryColor();
                if (color != -1) {
                    colorBlue = color;
                }
            }
        } catch (Exception e) {
            // Appending "" means a null exception message is logged as the text "null".
            LogUtil2.logInfo(logTag, e.getMessage() + "");
        }
        return colorBlue;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.translate_activity_privacy_statement;
    }

    @Override
    public void setupSystemUi() {
        // setupWindow runs first because it calls requestWindowFeature, which Android only accepts
        // before the content view is set. applyWindowStyle then styles the bars.
        setupWindow();
        applyWindowStyle();
    }

    /**
     * 配置窗口样式和状态栏
     */
    private void applyWindowStyle() {
        Window window = getWindow();
        // The translucent flags are cleared because, while they are set, setStatusBarColor and
        // setNavigationBarColor below have no effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // 深色模式下不使用浅色状态栏和导航栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && NightModeUtil.isNightModeOn()) {
            // Below Android Q the else branch runs even in night mode, so light status and
            // navigation bar icons are requested there too.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is required for the transparent bar colours set next
        // to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
    }

    /**
     * Puts the logo into two custom slots of the compliance view, then sets the statement text,
     * the button labels and the listener that acts on the user's choice. It expects
     * activityContext and the launch-extra fields to be set already, since the listeners read
     * them.
     */
    private void initPrivacyView(Drawable realTimeTranslateDrawable) {
        complianceView = findViewById(R.id.translate_privacy_statement_view);

        // 创建新的图标视图（避免多次添加同一个）
        View centerIconView = LayoutInflater.from(this)
                .inflate(R.layout.translate_privacy_icon_item_layout, null, false);
        logoView = centerIconView.findViewById(R.id.iv_show_logo);
        // The fallback to translate_logo happens only inside this branch. If the centre layout has
        // no iv_show_logo, the centre slot stays unset and the content logo gets the drawable
        // exactly as passed, even if null.
        if (logoView != null) {
            // 处理AppLogo图标（设置默认值防止null）
            if (realTimeTranslateDrawable == null) {
                realTimeTranslateDrawable = ContextCompat.getDrawable(this, R.mipmap.translate_logo);
            }
            logoView.setImageDrawable(realTimeTranslateDrawable);

            complianceView.setAppCustomContentCenterView(centerIconView);
        }

        View contentIconView = LayoutInflater.from(this)
                .inflate(R.layout.translate_privacy_icon_item_layout, null, false);
        ImageView contentLogoView = contentIconView.findViewById(R.id.iv_show_logo);
        if (contentLogoView != null) {
            contentLogoView.setImageDrawable(realTimeTranslateDrawable);
        }
        // The content slot is set even when its inflated layout has no iv_show_logo.
        complianceView.setAppCustomContentView(contentIconView);

        complianceView.setPrivacyState(buildPrivacyText());
        complianceView.setNegativeButtonText(getString(R.string.privacy_statement_cancel));
        complianceView.setPositiveButtonText(getString(R.string.privacy_statement_agree));
        // onCancel() closes this screen for the six feature sources. An empty, "main" or unknown source
        // shows the basic-functions dialog instead.
        complianceView.setListener(new PrivacyStateListener() {
            @Override
            public void onStateChanged(String portraitOrLandscape, boolean isLandscape) {
            }

            @Override
            public void onCancel() {
                if (!TextUtils.isEmpty(privacySource)) {
                    if (TextUtils.equals(privacySource, "offline")
                            || TextUtils.equals(privacySource, "realtime")
                            || TextUtils.equals(privacySource, "realtime_translate")
                            || TextUtils.equals(privacySource, "picture")
                            || TextUtils.equals(privacySource, "camera")
                            || TextUtils.equals(privacySource, "converse")
                    ) {
                        finish();
                    } else {
                        showBasicFunctionsWindow();
                        LogUtil2.logInfo(logTag, "showBasicFunctionsWindow:");
                    }
                } else {
                    showBasicFunctionsWindow();
                    LogUtil2.logInfo(logTag, "showBasicFunctionsWindow:");
                }
            }

            @Override
            public void onConfirm() {
                // 授权
                SpUtils.putPreference(activityContext, "app_init", Boolean.TRUE);
                TranslateApplication.getInstance().initSdk2();
                // The consent record is written on Schedulers.io(). The subscribe body never
                // signals success, so the observer's success and error callbacks stay empty. Only
                // the Disposable is kept, so onDestroy can cancel the subscription.
                Single.create(new SingleOnSubscribe<Uri>() {
                    @Override
                    public void subscribe(SingleEmitter<Uri> appInitResult) {
                        UserConsentRecord.insertConsentRecord(activityContext, true);
                    }
                }).subscribeOn(Schedulers.io()).subscribe(new SingleObserver<Uri>() {
                    @Override
                    public void onSuccess(Uri uri) {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }
                });

                Intent intent;
                // Routing: "offline" goes to OfflinePackageActivity with its download extras.
                // "realtime", "realtime_translate" and "picture" pass "source" on. "camera" passes
                // translate_flag. "converse" opens the conversation screen. Empty, "main" and
                // unknown sources open MainActivity.
                if (!TextUtils.isEmpty(privacySource)) {
                    if (TextUtils.equals(privacySource, "offline")) {
                        intent = new Intent(activityContext, OfflinePackageActivity.class);
                        if (!TextUtils.isEmpty(downloadAction)) {
                            intent.putExtra("download_action", downloadAction);
                        }
                        if (!TextUtils.isEmpty(algorithmResName)) {
                            intent.putExtra("algorithm_res_name", algorithmResName);
                        }
                    } else if (TextUtils.equals(privacySource, "realtime")) {
                        intent = new Intent(activityContext, RealTimeTransitionActivity.class);
                        if (!TextUtils.isEmpty(passSource)) {
                            intent.putExtra("source", passSource);
                        }
                    } else if (TextUtils.equals(privacySource, "realtime_translate")) {
                        intent = new Intent(activityContext, RealTimeTranslateActivity.class);
                        if (!TextUtils.isEmpty(passSource)) {
                            intent.putExtra("source", passSource);
                        }
                    } else if (TextUtils.equals(privacySource, "picture")) {
                        intent = new Intent(activityContext, PictureTranslateMainActivity.class);
                        if (!TextUtils.isEmpty(passSource)) {
                            intent.putExtra("source", passSource);
                        }
                        // With a picture URL, the helper starts the picture screen itself. The
                        // prepared intent is dropped, and the early return skips the "privacy"
                        // extra and the custom animation.
                        if (!TextUtils.isEmpty(pictureUrl)) {
                            PictureTranslateMainActivity.actionStartActivity(
                                    (Activity) activityContext, pictureUrl);
                            finish();
                            return;
                        }
                    } else if (TextUtils.equals(privacySource, "camera")) {
                        intent = new Intent(activityContext, CameraActivity.class);
                        intent.putExtra("translate_flag", translateFlag);
                    } else if (TextUtils.equals(privacySource, "converse")) {
                        intent = new Intent(activityContext, ConversationActivity.class);
                    } else if (TextUtils.equals(privacySource, "main")) {
                        intent = new Intent(activityContext, MainActivity.class);
                    } else {
                        intent = new Intent(activityContext, MainActivity.class);
                    }
                } else {
                    intent = new Intent(activityContext, MainActivity.class);
                }
                intent.putExtra("privacy", "privacy");
                ActivityOptions options = ActivityOptions.makeCustomAnimation(
                        PrivacyStatementActivity.this, R.anim.translate_open_enter, R.anim.translate_open_exit);
                // finish() follows startActivity so the consent screen does not stay under the
                // target in the back stack.
                startActivity(intent, options.toBundle());
                finish();
            }
        });
    }

    // 弹窗关闭时无需额外处理
    private static void onDialogDismissed(DialogInterface dialog) {
    }

    private void setupWindow() {
        Window window = this.getWindow();
        if (window != null) {
            requestWindowFeature(1);
            // FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen's decor bounds, beneath
            // the bars made transparent in applyWindowStyle.
            window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    , WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            // 由 ai_double 启动时允许在锁屏上显示并点亮屏幕
            if (MiscUtil.isKeyguardLocked(getApplicationContext()) && isAiDoubleLaunch()) {
                window.addFlags(
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
            }
            ScreenUtils.setWindowAttribute(window, 0);
        }
    }

    private void showBasicFunctionsWindow() {
        // Showing a dialog on a finishing or destroyed activity would fail, so both cases return
        // early.
        if (isDestroyed() || isFinishing()) {
            return;
        }
        // Repeated cancel taps while the dialog is open do not stack a second dialog.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = new VDialogBuilder(this, -3).setView(PrivacyDialogView.createView(this, new View.OnClickListener() {
            @SuppressLint("NonConstantResourceId")
            @Override
            public void onClick(View v) {
                LogUtil2.logInfo(logTag, "onClick  " + v.getId());
                switch (v.getId()) {
                    // The policy link leaves the dialog open (the link opens the policy page).
                    case R.id.tv_message_privacy_policy:
                        break;
                    // Agree to all: the view has stored "app_init"; opens MainActivity.
                    case R.id.btn_privacy_specify:
                        // Dismissing before jumpToMain means the dialog window is gone before this
                        // activity finishes.
                        dialog.dismiss();
                        jumpToMain();
                        break;
                    // Basic functions only.
                    case R.id.btn_privacy_specify_agree:
                        dialog.dismiss();
                        LogUtil2.logDebug(logTag, "AppGlobal.application: " + AppGlobal.application);
                        // When AppGlobal.application is null the SDK setup is skipped, but
                        // "privacy_disagree" is still stored.
                        if (AppGlobal.application != null) {
                            // 初始化 AI SDK
                            new AISdkManager.Builder()
                                    .context(AppGlobal.application)
                                    .userId(getPackageName())
                                    .appId("YOUR_APP_ID")
                                    .appKey("YOUR_APP_KEY")
                                    .broadcastEnable(false)
                                    .init();
                            // 初始化 AI SDK 后设置 identifier 参数
                            Map<String, Boolean> identifierParams = new HashMap<String, Boolean>();
                            identifierParams.put("imei", false);//设置不上报IMEI
                            identifierParams.put("vaid", false);//设置不上报VAID
                            AISdkManager.getInstance().setIdentifierParams(identifierParams);
                        }
                        // onPreSetup treats "privacy_disagree" like "app_init", so later launches
                        // skip this screen and go straight to MainActivity.
                        SpUtils.putPreference(AppGlobal.application, "privacy_disagree", true);
                        jumpToMain();
                        break;
                    // Any other clicked view in the dialog closes both the dialog and this screen.
                    default:
                        dialog.dismiss();
                        finish();
                        break;
                }
            }
        })).create();
        // The back key can dismiss the dialog and leave the consent screen showing, but taps
        // outside it are ignored. The dismiss listener does nothing.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(PrivacyStatementActivity::onDialogDismissed);
        dialog.show();
    }

    private void jumpToMain() {
        // Always opens MainActivity whatever privacySource holds, with the same "privacy" extra
        // and open animation as onConfirm.
        Intent intent = new Intent(activityContext, MainActivity.class);
        intent.putExtra("privacy", "privacy");
        startActivity(intent, ActivityOptions.makeCustomAnimation(this, R.anim.translate_open_enter, R.anim.translate_open_exit).toBundle());
        finish();
    }

    public boolean isAiDoubleLaunch() {
        boolean aiDoubleLaunch = false;
        Intent intent = getIntent();
        if (intent != null) {
            // The key is read exactly as spelled, "lanucher". Only the value "ai_double" returns
            // true, and a missing intent or extra gives false.
            String launcher = intent.getStringExtra("lanucher");
            if (launcher != null && "ai_double".equals(launcher)) {
                aiDoubleLaunch = true;
            }
        }
        return aiDoubleLaunch;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the subscription to the consent write if the activity is destroyed while it is
        // pending.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }

        // 关闭弹窗
        if (dialog != null) {
            // Dismissing here keeps a still-open dialog from outliving its activity's window.
            dialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so consent stored after creation also routes away. The routing
        // mirrors onConfirm, but the realtime targets get no "source" extra and there is no open
        // animation.
        if ((boolean) SpUtils.getPreference(getApplicationContext(), "app_init", Boolean.FALSE)) {
            Intent intent;
            if (!TextUtils.isEmpty(privacySource)) {
                if (TextUtils.equals(privacySource, "offline")) {
                    intent = new Intent(activityContext, OfflinePackageActivity.class);
                    if (!TextUtils.isEmpty(downloadAction)) {
                        intent.putExtra("download_action", downloadAction);
                    }
                    if (!TextUtils.isEmpty(algorithmResName)) {
                        intent.putExtra("algorithm_res_name", algorithmResName);
                    }
                } else if (TextUtils.equals(privacySource, "realtime")) {
                    intent = new Intent(activityContext, RealTimeTransitionActivity.class);
                } else if (TextUtils.equals(privacySource, "realtime_translate")) {
                    intent = new Intent(activityContext, RealTimeTranslateActivity.class);
                } else if (TextUtils.equals(privacySource, "picture")) {
                    intent = new Intent(activityContext, PictureTranslateMainActivity.class);
                    if (!TextUtils.isEmpty(passSource)) {
                        intent.putExtra("source", passSource);
                    }
                    if (!TextUtils.isEmpty(pictureUrl)) {
                        PictureTranslateMainActivity.actionStartActivity(
                                (Activity) activityContext, pictureUrl);
                        finish();
                        return;
                    }
                } else if (TextUtils.equals(privacySource, "camera")) {
                    intent = new Intent(activityContext, CameraActivity.class);
                    intent.putExtra("translate_flag", translateFlag);
                } else if (TextUtils.equals(privacySource, "converse")) {
                    intent = new Intent(activityContext, ConversationActivity.class);
                } else if (TextUtils.equals(privacySource, "main")) {
                    intent = new Intent(activityContext, MainActivity.class);
                } else {
                    intent = new Intent(activityContext, MainActivity.class);
                }
            } else {
                intent = new Intent(activityContext, MainActivity.class);
            }
            intent.putExtra("privacy", "privacy");
            startActivity(intent);
            // 关闭转场动画
            overridePendingTransition(0, 0);
            finish();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs on focus loss as well as gain, scheduling requestLayout() 150 ms later each time.
        LogUtil2.logInfo(logTag, "onWindowFocusChanged");
        // complianceView stays null when onPreSetup jumped straight to MainActivity, so nothing is
        // posted then.
        if (complianceView != null) {
            complianceView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    complianceView.requestLayout();
                }
            }, 150);
        }
    }

    @Override
    protected boolean shouldApplyEdgeToEdge() {
        return false;
    }

    @Override
    protected void onPreSetup() {
        super.onPreSetup();

        // activityContext is set first because jumpToMain and the listeners attached in
        // initPrivacyView build their intents from it.
        activityContext = this;

        boolean appInit = (boolean) SpUtils.getPreference(getApplicationContext(),
                "app_init", Boolean.FALSE);

        boolean privacyDisAgree = (boolean) SpUtils.getPreference(getApplicationContext()
                , "privacy_disagree", Boolean.FALSE);
        // Either stored decision, full consent or basic functions only, skips the consent screen
        // entirely.
        if (appInit || privacyDisAgree) {
            this.jumpToMain();
            finish();
            return;
        }
        Intent intent = getIntent();
        if (intent != null) {
            // If a read throws, the fields after it keep their Java defaults. For example,
            // translateFlag then stays 0, not the 1 default passed to getIntExtra.
            try {
                privacySource = intent.getStringExtra("privacy_source");
                passSource = intent.getStringExtra("pass_source");
                pictureUrl = intent.getStringExtra("v_pick_picture_url");
                translateFlag = intent.getIntExtra("translate_flag", 1);
                downloadAction = intent.getStringExtra("download_action");
                algorithmResName = intent.getStringExtra("algorithm_res_name");
            } catch (Exception e) {
                LogUtil2.logError(logTag, "getIntent error: " + e);
            }
        }
        Drawable drawableRealTimeTransition;
        // The logo follows the system icon style only where the "vivo.cold_iconstyle_follow"
        // feature is reported. Otherwise it uses the packaged translate_logo.
        if (FtFeature.isFeatureSupport("vivo.cold_iconstyle_follow")) {
            drawableRealTimeTransition = BitmapHandleUtil.getAppIconDrawable(
                    this, getPackageName(),
                    null,
                    true,
                    VThemeIconUtils.isNightMode(this),
                    false);
        } else {
            drawableRealTimeTransition = ContextCompat.getDrawable(this,
                    R.mipmap.translate_logo);
        }
        initPrivacyView(drawableRealTimeTransition);
    }
}
