/*
 * A settings row holding an auto-play switch whose state lives in the default preference
 * "key_auto_play". The constructor reads the autoStyle attribute, builds and wires the row in
 * initView, then restores the switch from the preference. A tap on the row or a change of the
 * switch ends in applyAutoPlay, which reports the value, copies it to AppTranslator.initialized,
 * saves it and updates the switch's TalkBack text. For accessibility the row acts as a single
 * switch node, with the inner button hidden.
 */
package com.vivo.system.translators.view.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;

import com.torviria.widget.components.switches.VLoadingMoveBoolButton;
import com.vivo.system.translators.R;

import spans.AccessNodeInfo;

import app.AppTranslator;
import app.common.AppGlobal;
import app.language.LanguagePrefs;
import app.translator.util.AccessibilityUtils;
import app.translator.util.LogUtils2;
import app.translator.util.RoundCornerHolder;
import app.translator.util.TalkBackUtils2;
import app.translator.util.TraceReport;

public class PlaybackAutoView extends ConstraintLayout {

    private VLoadingMoveBoolButton switchButton;
    private View autoView;
    /**
     * Comes from the autoStyle XML attribute and defaults to 0; only the value 2 is treated
     * specially, where it picks the dialog card background.
     */
    private int autoStyle;

    public PlaybackAutoView(Context context) {
        this(context, null);
    }

    public PlaybackAutoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlaybackAutoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PlaybackAutoView, defStyleAttr, 0);
        // Read before initView, which picks the background from it; restoreSwitchState comes last
        // because switchButton is only bound in initView.
        autoStyle = typedArray.getInteger(R.styleable.PlaybackAutoView_autoStyle, 0);
        typedArray.recycle();
        initView();
        restoreSwitchState();
    }

    private void restoreSwitchState() {
        // Falls back to off when the preference has never been written.
        boolean isAutoPlay = (boolean) LanguagePrefs.getDefaultPreference(getContext(), "key_auto_play", false);
        switchButton.setChecked(isAutoPlay);
    }

    private void onAutoViewClick(View v) {
        // Passes the negation of switchButton.d() to setChecked, then applies whatever d() reports
        // afterwards, so a tap anywhere on the row drives the same path as the switch.
        LogUtils2.info("PlaybackAutoView", "setOnClickListener:" + switchButton.d());
        switchButton.setChecked(!switchButton.d());
        applyAutoPlay(switchButton.d());
    }

    private void onSwitchCheckedChanged(VLoadingMoveBoolButton button, boolean checked) {
        LogUtils2.info("PlaybackAutoView", "setCompatCheckedChangedListener:" + checked);
        applyAutoPlay(checked);
    }

    private void applyAutoPlay(boolean checked) {
        TraceReport.reportArSwitch(checked);
        // Also published as a static flag, shared with any code that reads
        // AppTranslator.initialized.
        AppTranslator.initialized = checked;
        LanguagePrefs.putDefaultPreference(getContext(), "key_auto_play", checked);
        String talkBackStrOpen = getContext().getString(R.string.talkback_switch_have_open);
        String talkBackStrClose = getContext().getString(R.string.talkback_switch_have_close);
        // The TalkBack text is picked from the new value, so it names the state just set.
        TalkBackUtils2.setAccessibilityProperty(switchButton, 1002, checked ? talkBackStrOpen : talkBackStrClose);
    }

    private void initView() {
        View inflate = inflate(getContext(), R.layout.view_playback_auto, this);
        autoView = inflate.findViewById(R.id.auto_view);
        RoundCornerHolder.INSTANCE.setViewCornerRadius(autoView, AppGlobal.getRadius2(getContext()));
        if (autoStyle == 2) {
            autoView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_card_bg_dialog));
        } else {
            autoView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_card_bg));
        }
        switchButton = (VLoadingMoveBoolButton)inflate.findViewById(R.id.auto_onoff);
        switchButton.setFollowSystemColor(true);
        switchButton.setCheckedCallBack(false);
        autoView.setOnClickListener(v -> {
            onAutoViewClick(v);
        });
        switchButton.setCompatCheckedChangedListener((button,checked) -> {
            onSwitchCheckedChanged(button,checked);
        });
        // The inner button is hidden from accessibility so the row is announced once, as the
        // switch described in setAccessibilityNodeInfo.
        switchButton.getMoveBoolButton().setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);

        setupAccessibilityDelegate();
    }

    private void setupAccessibilityDelegate() {
        // The delegate is installed in a post, so it is set on the UI queue after construction
        // rather than during it.
        autoView.post(new Runnable() {
            @Override
            public void run() {
                ViewCompat.setAccessibilityDelegate(autoView, new AccessibilityDelegateCompat() {
                    @Override
                    public void onInitializeAccessibilityNodeInfo(View host, AccessNodeInfo info) {
                        super.onInitializeAccessibilityNodeInfo(host, info);
                        setAccessibilityNodeInfo(info);
                    }
                });
            }
        });
    }

    /**
     * Runs each time the row's node info is built, so the state text follows the switch at that
     * moment. The state description is added only while accessibility is enabled; the label,
     * switch role and relabeled click action are always set.
     */
    private void setAccessibilityNodeInfo(AccessNodeInfo info) {
        info.setContentDescription(getContext().getString(R.string.auto_play));
        String talkBackStrOpen = getContext().getString(R.string.talkback_switch_have_open);
        String talkBackStrClose = getContext().getString(R.string.talkback_switch_have_close);
        String status = switchButton.d() ? talkBackStrOpen : talkBackStrClose;
        if (AccessibilityUtils.isAccessibilityEnabled()) {
            info.setStateDescription(status);
        }

        info.setRoleDescription(getContext().getString(R.string.talkback_switch));
        String activationLabel = getContext().getString(R.string.talkback_activation);
        // Gives the click action the activation label and passes no custom command, so the row's
        // own click handling stays in effect.
        ViewCompat.replaceAccessibilityAction(autoView, AccessNodeInfo.Action.CLICK, activationLabel, null);
    }
}
