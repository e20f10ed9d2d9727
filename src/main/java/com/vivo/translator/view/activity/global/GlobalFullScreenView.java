/*
 * Shows the full-screen translation panel: a language switch, a status text line, a result view
 * and three icon buttons. setDisplayMode stores a mode code and picks one of six layouts. Each
 * layout sets the visibility of the switch, status text and result view, then calls
 * setTransResultType, which passes 1001 or 1002 on to the result view. Clicks on the icons, the
 * switch and the root first dismiss any showing guide popup, then forward the current mode to the
 * page listener or the item listener. A guide bubble anchored to the minimize icon and fade
 * animators for the panel's alpha complete the view.
 */
package com.vivo.translator.view.activity.global;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.AppTranslator;
import app.guide.ItemActionListener;
import app.guide.PageStateListener;
import popup.GuidePopupWindow;
import app.theme.SymbolsUtils;
import app.util.AccessibilityUtil;
import app.util.LanguageUtils2;
import app.util.LogUtil2;
import app.util.NightModeUtil;
import app.util.ResourceUtils2;
import app.util.SpUtils;
import app.util.WindowUtil;
import app.util2.CaptureUtils;

import com.torviria.vbaseres.token.SymbolType;
import com.vivo.translator.R;
import com.vivo.translator.common.widget.LanguageSwitchViewGlobal;

public class GlobalFullScreenView extends ConstraintLayout {
    private static final String TAG = GlobalFullScreenView.class.getSimpleName();
    private ImageView ivLeft;
    private ImageView ivRight;
    private ImageView ivMin;
    private LanguageSwitchViewGlobal languageSwitchView;
    /**
     * Receives language-switch clicks and taps on links in the status text. Each use is
     * null-checked, so clicks before setIBaseGlobal do nothing.
     */
    private ItemActionListener baseGlobal;
    /**
     * Receives the current mode from each icon click; setIGlobalFullScreen also hands it to the
     * result view.
     */
    PageStateListener fullScreenListener;
    private TextView statusText;
    private GlobalResultView resultView;
    /**
     * The last value passed to setDisplayMode, including codes that change no views. It is sent
     * unchanged to the listener callbacks.
     */
    private int state;
    /**
     * Mirrors the type last pushed to resultView: 1002 after showResultView and 1001 after every
     * other layout.
     */
    public int transResultType = 1001;
    /**
     * Null until the first showGuidePopup, and replaced by each later call, so the handlers check
     * it before dismissing.
     */
    GuidePopupWindow guidePopup;

    private void onMinClick(View view) {
        if (guidePopup != null && guidePopup.isShowing()) {
            guidePopup.dismiss();
        }
        if (fullScreenListener != null) {
            // The minimize icon reports the mode through onPageChanged. The right and left icons
            // send the same value through onProgress and onSelect.
            fullScreenListener.onPageChanged(this.state);
        }
        LogUtil2.logInfo(TAG, "ivMin.setOnClickListener");
    }

    private void onRootClick(View view) {
        if (guidePopup != null && guidePopup.isShowing()) {
            guidePopup.dismiss();
        }
    }

    private void onLanguageSwitchClick(View root, View view) {
        if (guidePopup != null && guidePopup.isShowing()) {
            guidePopup.dismiss();
        }
        if (baseGlobal != null) {
            // root is this view itself, because View.inflate with this as the parent returns it.
            // The position passed is always 0.
            baseGlobal.onBindView(root, 0);
        }
    }

    private void onFadeOutUpdate(ValueAnimator valueAnimator) {
        // The fade-out value, going from 1 to 0, becomes this view's alpha directly.
        setAlpha(((Float) valueAnimator.getAnimatedValue()).floatValue());
    }

    private void onRightIconClick(View view) {
        if (guidePopup != null && guidePopup.isShowing()) {
            guidePopup.dismiss();
        }
        if (fullScreenListener != null) {
            fullScreenListener.onProgress(this.state);
        }
    }

    private void onLeftIconClick(View view) {
        if (guidePopup != null && guidePopup.isShowing()) {
            guidePopup.dismiss();
        }
        if (fullScreenListener != null) {
            fullScreenListener.onSelect(this.state);
        }
    }

    private void onFadeInUpdate(ValueAnimator valueAnimator) {
        setAlpha(((Float) valueAnimator.getAnimatedValue()).floatValue());
    }

    private void showGuidePopup() {
        // A new popup is built on every call and replaces the reference, so only the latest one
        // can be dismissed through guidePopup.
        guidePopup = new GuidePopupWindow(getContext(), getResources().getDimensionPixelSize(R.dimen.guide_top_margin));
        guidePopup.setTipText(ResourceUtils2.getStringById(R.string.global_min_tip));
        guidePopup.setArrowGravity(Gravity.BOTTOM | Gravity.LEFT);
        guidePopup.setArrowEnabled(true);
        // Anchored at the minimize icon with a vertical offset of -4 dp converted to pixels; the
        // arrow sits at the bottom left.
        guidePopup.showAnchored(ivMin, 0, WindowUtil.dpToPx(-4.0F));
        guidePopup.setFocusable(false);
        guidePopup.setOutsideTouchable(false);
        // Stores the guide key as true right after the bubble is shown.
        SpUtils.putPreference(getContext(), "bubble_guide_global_min", Boolean.TRUE);
    }

    /**
     * Plain layout: the switch is shown but is not clickable and drops the global style, the first
     * tip text shows, and the result view is hidden.
     */
    private void showPlainStyle() {
        languageSwitchView.setVisibility(View.VISIBLE);
        languageSwitchView.setGlobalStyle(false);
        languageSwitchView.setClickable(false);
        statusText.setVisibility(View.VISIBLE);
        statusText.setText(getContext().getString(R.string.global_result_status_tip_text));
        resultView.setVisibility(View.GONE);
        setTransResultType(1001);
    }

    /**
     * The only layout that sets result type 1002. The status text is hidden so the result view
     * takes its place.
     */
    private void showResultView() {
        languageSwitchView.setVisibility(VISIBLE);

        languageSwitchView.setGlobalStyle(true);

        languageSwitchView.setClickable(true);

        statusText.setVisibility(GONE);
        resultView.setVisibility(VISIBLE);
        setTransResultType(1002);
    }

    private void showLinkTextThree() {
        languageSwitchView.setVisibility(VISIBLE);

        languageSwitchView.setGlobalStyle(true);

        languageSwitchView.setClickable(true);

        // The retry substring is highlighted inside the declaration text, and tapping it calls
        // onShown on the item listener.
        CharSequence spannableString = CaptureUtils.buildHighlightedText(
                getContext().getString(R.string.declaration_text_3),
                getContext().getString(R.string.retry),
                new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View view) {
                        if(baseGlobal != null){
                            baseGlobal.onShown();
                        }
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        // The link uses the decal click color and has no underline.
                        ds.setColor(getContext().getColor(R.color.decal_click_text_color));
                        ds.setUnderlineText(false);
                    }
                }
        );
        statusText.setText(spannableString);
        statusText.setVisibility(VISIBLE);
        // A transparent highlight keeps the tapped link from flashing. LinkMovementMethod lets the
        // ClickableSpan receive taps.
        statusText.setHighlightColor(Color.TRANSPARENT);
        statusText.setMovementMethod(LinkMovementMethod.getInstance());
        resultView.setVisibility(GONE);
        setTransResultType(1001);
    }

    private void showLinkTextTwo() {
        // Unlike the retry layout, this one hides the language switch. Its cancel link calls
        // onHidden.
        languageSwitchView.setVisibility(GONE);

        CharSequence spannableString = CaptureUtils.buildHighlightedText(
                getContext().getString(R.string.screen_off_text_2),
                getContext().getString(R.string.global_decal_cannel),
                new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View view) {
                        if(baseGlobal != null){
                            baseGlobal.onHidden();
                        }
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(getContext().getColor(R.color.decal_click_text_color));
                        ds.setUnderlineText(false);
                    }
                }
        );
        statusText.setText(spannableString);
        statusText.setVisibility(View.VISIBLE);
        statusText.setHighlightColor(Color.TRANSPARENT);
        statusText.setMovementMethod(LinkMovementMethod.getInstance());
        resultView.setVisibility(GONE);
        setTransResultType(1001);
    }

    /**
     * Matches showLinkTextTwo except for the leading text string; its cancel link also calls
     * onHidden.
     */
    private void showLinkTextOne() {
        languageSwitchView.setVisibility(GONE);
        CharSequence spannableString = CaptureUtils.buildHighlightedText(
                getContext().getString(R.string.screen_off_text_1),
                getContext().getString(R.string.global_decal_cannel),
                new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View view) {
                        if(baseGlobal != null){
                            baseGlobal.onHidden();
                        }
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(getContext().getColor(R.color.decal_click_text_color));
                        ds.setUnderlineText(false);
                    }
                }
        );
        statusText.setText(spannableString);
        statusText.setVisibility(View.VISIBLE);
        statusText.setHighlightColor(Color.TRANSPARENT);
        statusText.setMovementMethod(LinkMovementMethod.getInstance());
        resultView.setVisibility(GONE);
        setTransResultType(1001);
    }

    private void applyIconTint() {
        Context context = getContext();
        if (context == null) {
            return;
        }

        // Without symbol support the method returns, and the icons keep whatever the layout set.
        if(!SymbolsUtils.isSymbolSupported(context)){
            return;
        }

        int primaryActivated =  context.getColor(R.color.globalColorPrimaryActivated);

        // Each icon gets a symbol id, the bottom-navigation symbol type, the activated primary
        // color and a drawable resource.
        SymbolsUtils.applySymbolIcon(ivMin, 1073298, SymbolType.VBOTTOMNAVIGATION_ICON,
                primaryActivated, R.drawable.ic_minelin_min);
        SymbolsUtils.applySymbolIcon(ivRight, 1073300, SymbolType.VBOTTOMNAVIGATION_ICON,
                primaryActivated, R.drawable.ic_minelin_more);
        SymbolsUtils.applySymbolIcon(ivLeft, 1073441, SymbolType.VBOTTOMNAVIGATION_ICON,
                primaryActivated, R.drawable.ic_minelin_setup_dialog);
    }

    public GlobalFullScreenView(Context context) {
        this(context, null);
    }

    public GlobalFullScreenView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GlobalFullScreenView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        View rootView = View.inflate(getContext(), R.layout.global_fullscreen_layout, this);
        ivLeft = rootView.findViewById(R.id.iv_left);
        ivRight = rootView.findViewById(R.id.iv_right);
        ivMin = rootView.findViewById(R.id.iv_min);
        languageSwitchView = rootView.findViewById(R.id.global_switch);
        statusText = findViewById(R.id.text_status);
        resultView = findViewById(R.id.result_view);

        // These three views opt out of night-mode recoloring; ivMin and statusText are not
        // included.
        NightModeUtil.forbidViewNightMode(languageSwitchView, 0);
        NightModeUtil.forbidViewNightMode(ivLeft, 0);
        NightModeUtil.forbidViewNightMode(ivRight, 0);
        applyIconTint();
        languageSwitchView.setGlobalStyle(true);

        // Each lambda routes a click to a private handler. The root listener is on this view, so
        // taps on empty space dismiss the guide popup.
        languageSwitchView.setOnClickListener(view -> onLanguageSwitchClick(rootView,view));
        ivRight.setOnClickListener(view -> onRightIconClick(view));
        ivLeft.setOnClickListener(view -> onLeftIconClick(view));
        rootView.setOnClickListener(view -> onRootClick(view));
        ivMin.setOnClickListener(view -> onMinClick(view));
    }

    public void setDisplayMode(int mode) {
        this.state = mode;
        // Mode codes: 1003 global tip, 1004 plain tip, 1005 retry link, 1006 result, 1007 and 1008
        // cancel links. Any other value is stored in state but leaves the views as they were.
        // Example: setDisplayMode(1006) shows the result view and sets transResultType to 1002.
        switch (mode) {
            case 1005:
                showLinkTextThree();
                break;
            case 1006:
                showResultView();
                break;
            case 1004:
                showPlainStyle();
                break;
            case 1003:
                showGlobalStyle();
                break;
            case 1007:
                showLinkTextTwo();
                break;
            case 1008:
                showLinkTextOne();
                break;
            default:
                break;
        }
    }

    public void setTransResultType(int transResultType) {
        this.transResultType = transResultType;
        // resultView gets every type change, so it must already be found; initViews does this in
        // each constructor.
        resultView.setMode(transResultType);
    }

    /**
     * Global layout: the switch is clickable and uses the global style, the second tip text shows,
     * and the result view is hidden.
     */
    private void showGlobalStyle() {
        languageSwitchView.setVisibility(View.VISIBLE);
        languageSwitchView.setGlobalStyle(true);
        languageSwitchView.setClickable(true);
        statusText.setVisibility(View.VISIBLE);
        statusText.setText(getContext().getString(R.string.global_result_status_tip_text1));
        resultView.setVisibility(View.GONE);
        setTransResultType(1001);
    }

    public void updateLanguages(String originLanguage, String targetLanguage) {
        String originText = LanguageUtils2.getSimpleLanguageText(getContext(), originLanguage);
        languageSwitchView.setOriginLanguage(originText);
        String targetText = LanguageUtils2.getSimpleLanguageText(getContext(), targetLanguage);
        languageSwitchView.setToLanguage(targetText);
        // The spoken label joins the two short language names with a separator string. The hint
        // and the role label also come from resources.
        String announcement = originText + AppTranslator.application.getString(R.string.talkback_all_sel_text_btn) + targetText;
        String tips = AppTranslator.application.getString(R.string.talkback_hint_language_switch_1);
        String button = AppTranslator.application.getString(R.string.talkback_button_label);
        AccessibilityUtil.setAccessibilityText(languageSwitchView, announcement, tips, button);

    }

    public void stopLanguageAnimation() {
        // Only requests delayed accessibility focus on the switch; no animation is changed here.
        AccessibilityUtil.requestFocusDelayed(languageSwitchView);
    }

    public void showGuidePopupDelayed() {
        // Returns if a popup is already showing. Otherwise the popup is posted on the minimize
        // icon, so it is built after the icon has been laid out and can serve as an anchor.
        if (guidePopup != null && guidePopup.isShowing()) {
            return;
        }
        ivMin.post(() -> showGuidePopup());
    }

    public void setIBaseGlobal(ItemActionListener baseGlobal) {
        this.baseGlobal = baseGlobal;
    }

    public int getTransResultType() {
        return transResultType;
    }

    /**
     * 创建淡入动画
     */
    public ValueAnimator createFadeInAnimator() {
        // Fades alpha from 0 to 1 over 50 ms after a 300 ms delay, on a cubic curve with control
        // points (0.33, 0) and (0.67, 1). Each call returns a new animator that has not been
        // started.
        ValueAnimator fadeInAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        fadeInAnimator.setInterpolator(new PathInterpolator(0.33f, 0.00f, 0.67f, 1.00f));
        fadeInAnimator.setStartDelay(300L);
        fadeInAnimator.setDuration(50L);
        fadeInAnimator.addUpdateListener(valueAnimator -> onFadeInUpdate(valueAnimator));
        return fadeInAnimator;
    }

    /**
     * 创建淡出动画
     */
    public ValueAnimator createFadeOutAnimator() {
        ValueAnimator fadeOutAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
        fadeOutAnimator.setInterpolator(new LinearInterpolator());
        // Linear fade from 1 to 0 over 200 ms; the caller starts it.
        fadeOutAnimator.setDuration(200L);
        fadeOutAnimator.addUpdateListener(valueAnimator -> onFadeOutUpdate(valueAnimator));
        return fadeOutAnimator;
    }

    /**
     * 设置监听器
     */
    public void setIGlobalFullScreen(PageStateListener listener) {
        this.fullScreenListener = listener;
        // The result view gets the same listener, so its callbacks reach the same receiver.
        resultView.setIGlobalFullScreen(listener);
    }

    /**
     * 隐藏引导弹窗
     */
    public void dismissGuidePopup() {
        guidePopup.dismiss();
    }

    /**
     * 判断引导弹窗是否显示
     */
    public boolean isGuidePopupShowing() {
        return guidePopup != null && guidePopup.isShowing();
    }
}
