/*
 * Settings row with a switch for automatic playback, whose state is kept under the preference key
 * key_auto_play. The constructor reads styleType, builds the view, then restores the switch from
 * the preference. A click on the divider and a change on the switch both go through saveAutoPlay,
 * which reports the value, copies it into AppTranslator.initialized, stores it and updates the
 * switch's spoken text. An accessibility delegate on the divider describes the row from the
 * switch's state each time a node is built.
 */
package com.vivo.translator.view.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.torviria.widget.components.switches.VLoadingMoveBoolButton;
import com.vivo.translator.R;

import app.AppTranslator;
import app.util2.TraceReporter;
import app.ui.ViewHelper;
import app.util.AccessibilityUtil;
import app.util.LogUtil2;
import app.util.SpUtils;
import app.util.VersionUtils;

public class PlaybackAutoView extends ConstraintLayout {
    /**
     * Read from the styleType attribute with a default of 0. Only the value 2 changes anything: it
     * selects the pad divider color.
     */
    private int styleType;
    private View divider;
    private VLoadingMoveBoolButton switchButton;

    public PlaybackAutoView(Context context) {
        this(context, null);
    }

    public PlaybackAutoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlaybackAutoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PlaybackAutoView, defStyleAttr, 0);
        styleType = typedArray.getInteger(R.styleable.PlaybackAutoView_styleType, 0);
        typedArray.recycle();
        initView();
        // Runs after initView, because switchButton is assigned there.
        restoreAutoPlayState();
    }

    private void restoreAutoPlayState() {
        // false is passed as the default, and the result is cast to boolean, so the stored value
        // must be a Boolean.
        boolean isPlayback = (boolean) SpUtils.getPreference(getContext(), "key_auto_play", false);
        switchButton.setChecked(isPlayback);
    }

    private void initView() {
        View view;
        LayoutInflater layoutInflater;
        layoutInflater = LayoutInflater.from(getContext());
        view = layoutInflater.inflate(R.layout.view_playback_auto, this);
        divider = view.findViewById(R.id.divider);
        ViewHelper.INSTANCE.applyAlpha(divider,getResources().getDimensionPixelSize(com.vivo.translator.common.R.dimen.translator_common_widget_4_3));
        if (styleType == 2) {
            divider.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.translator_selector_divider_pad));
        } else {
            divider.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.translator_selector_divider));
        }
        switchButton = view.findViewById(R.id.switch_playback_auto);
        switchButton.setFollowSystemColor(true);
        switchButton.setCheckedCallBack(false);
        // The divider, not the switch, acts as the click target and accessibility node for the
        // whole row.
        divider.setOnClickListener(v -> {onClick(v);});
        switchButton.setCompatCheckedChangedListener((switchCompat, isChecked) -> onCheckedChanged(switchCompat, isChecked));
        // The inner button is removed from accessibility so screen readers reach the row through
        // the divider alone.
        switchButton.getMoveBoolButton().setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        setupAccessibility();
    }

    /**
     * 点击切换开关状态
     */
    private void onClick(View v) {
        // Sets the switch to the negation of d(), then saves whatever d() returns after that
        // change.
        LogUtil2.logInfo("PlaybackAutoView", "setOnClickListener:" + switchButton.d());
        switchButton.setChecked(!switchButton.d());
        saveAutoPlay(switchButton.d());
    }

    private void onCheckedChanged(VLoadingMoveBoolButton compoundButton, boolean isChecked) {
        LogUtil2.logInfo("PlaybackAutoView", "setCompatCheckedChangedListener:" + isChecked);
        saveAutoPlay(isChecked);
    }

    private void setupAccessibility() {
        // The delegate is installed in a posted runnable, so it is set after construction returns.
        divider.post(new Runnable() {
            @Override
            public void run() {
                ViewCompat.setAccessibilityDelegate(divider, new AccessibilityDelegateCompat() {
                    @Override
                    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                        super.onInitializeAccessibilityNodeInfo(host, info);
                        // Each node build rereads d(), so the spoken state follows the latest
                        // switch value without a manual refresh.
                        setAccessibilityNodeInfo(info);
                    }
                });
            }
        });
    }

    private void saveAutoPlay(boolean isChecked) {
        // The order is: report the value, mirror it into the global AppTranslator.initialized,
        // persist it, then update the switch's accessibility text with the on or off string.
        TraceReporter.traceArSwitch(isChecked);
        AppTranslator.initialized = isChecked;
        SpUtils.putPreference(getContext(), "key_auto_play", isChecked);
        String on = getContext().getString(R.string.translator_main_menu_auto_play_on);
        String off = getContext().getString(R.string.translator_main_menu_auto_play_off);
        AccessibilityUtil.setAccessibilityByType(switchButton, 1002, isChecked ? on : off);
    }

    private void setAccessibilityNodeInfo(AccessibilityNodeInfoCompat info) {
        info.Z(getContext().getString(R.string.translator_main_menu_auto_play));
        // 播放开启/关闭
        String on = getContext().getString(R.string.translator_main_menu_auto_play_on);
        String off = getContext().getString(R.string.translator_main_menu_auto_play_off);
        String res = switchButton.d() ? on : off;
        // x0 runs only when VersionUtils.isSupported() returns true; Z, q0 and the action
        // replacement run on every version.
        if (VersionUtils.isSupported()) {
            info.x0(res);
        }
        info.q0(getContext().getString(R.string.translator_ios_game_switch_hint));
        // 添加屏幕朗读点击动作提示
        String actionName = getContext().getString(R.string.translator_action_accessibility_click);
        ViewCompat.replaceAccessibilityAction(divider, AccessibilityNodeInfoCompat.AccessibilityActionCompat.i, actionName, null);
    }
}
