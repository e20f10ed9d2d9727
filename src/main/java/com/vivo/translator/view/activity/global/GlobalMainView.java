/*
 * Builds the global-translation main panel: it inflates a layout with two icon images and three
 * text buttons, swaps in symbol icons when the device supports them, and lets callers switch each
 * button between clickable, dimmed and solid states. The two guide bubbles share those state
 * setters. showTransGuide locks the buttons and anchors a bubble to the full-screen button, and on
 * dismissal it saves its flag and then either chains into showAiGuide or restores the buttons.
 * showAiGuide does the same for the AI button and always restores the buttons on dismissal.
 * Tapping the panel itself closes whichever bubble is showing.
 */
package com.vivo.translator.view.activity.global;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.torviria.vbaseres.token.SymbolType;
import com.vivo.translator.R;

import app.theme.SymbolsUtils;
import app.ui.ViewHelper;
import app.util.AccessibilityUtil;
import app.util.CaptionUtils;
import app.util.CornerHelper;
import app.util.LogUtil2;
import app.util.ResourceUtils2;
import app.util.SpUtils;
import app.util.TranslateUtil;
import com.torviria.core.utils.ViewCompat;

import popup.GuidePopupWindow;

/**
 * @desc : 全局翻译主界面
 */
public class GlobalMainView extends ConstraintLayout {
    /**
     * Kept from the constructor so setSymbolIcons can resolve colors and symbols; setSymbolIcons
     * stops early if this is null.
     */
    private Context context;
    private static final String TAG = "GlobalMainView";
    private ImageView ivTransIcon;
    private ImageView ivAiIcon;
    private TextView tvFullScreenTrans;
    private TextView tvSubtitleTrans;
    private TextView tvAiSubtitles;

    public GlobalMainView(@NonNull Context context) {
        this(context,null);
    }

    public GlobalMainView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GlobalMainView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        // With attachToRoot true, inflate returns this panel itself, so the click listener set
        // below covers the whole panel rather than one child.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.global_main_view, this, true);
        CornerHelper.INSTANCE.apply(this);

        ivTransIcon = view.findViewById(R.id.iv_trans_icon);
        ivAiIcon = view.findViewById(R.id.iv_ai_icon);
        tvFullScreenTrans = view.findViewById(R.id.tv_full_screen_trans);
        tvSubtitleTrans = view.findViewById(R.id.tv_subtitle_trans);
        tvAiSubtitles = view.findViewById(R.id.tv_ai_subtitles);

        // Runs before any state setter can be called, because the setters read the top drawable
        // that is installed here.
        setSymbolIcons();
        // The alpha for the AI button is read from a dimension resource as a float.
        ViewHelper.INSTANCE.applyAlpha(tvAiSubtitles,getResources().getDimension (2131165448));
        ViewCompat.setVisibilityIfChanged(ivTransIcon, View.VISIBLE);
        ViewCompat.setVisibilityIfChanged(ivAiIcon, View.VISIBLE);

        // Any tap that reaches the panel closes whichever guide bubble is open.
        view.setOnClickListener(v -> {
            dismissGuides(v);
        });

        // Announces the three text views to accessibility services as buttons.
        AccessibilityUtil.setAccessibilityByType(tvFullScreenTrans, 1003, Button.class.getName());
        AccessibilityUtil.setAccessibilityByType(tvSubtitleTrans, 1003, Button.class.getName());
        AccessibilityUtil.setAccessibilityByType(tvAiSubtitles, 1003, Button.class.getName());
    }

    /**
     * These hold the current bubbles, so a repeated show call can see one already on screen and a
     * panel tap can close it; each stays null until its show method first runs.
     */
    GuidePopupWindow transGuide, aiGuide;

    /**
     * Each bubble is checked separately, so both close if both are showing, and a null or hidden
     * bubble is skipped.
     */
    private void dismissGuides(View v){
        if (aiGuide!=null&&aiGuide.isShowing())aiGuide.dismiss();
        if (transGuide!=null&&transGuide.isShowing()) transGuide.dismiss();
    }

    private void setSymbolIcons() {
        // Without symbol support the texts keep the visibility and drawables from the layout, and
        // the state setters then work on whatever top drawable the layout provided.
        if (context == null){
            return;
        }
        if (!SymbolsUtils.isSymbolsSupported(context)) {
            LogUtil2.logError(TAG, "setSymbolIcon not support symbols");
            return;
        }
        ViewCompat.setVisibilityIfChanged(tvFullScreenTrans, View.VISIBLE);
        ViewCompat.setVisibilityIfChanged(tvSubtitleTrans, View.VISIBLE);
        ViewCompat.setVisibilityIfChanged(tvAiSubtitles, View.VISIBLE);
        // Each text button gets its symbol as the top compound drawable; the WithIntrinsicBounds
        // variant also sets the drawable's bounds, which the state setters rely on when they
        // re-apply it with setCompoundDrawables.
        tvFullScreenTrans.setCompoundDrawablesWithIntrinsicBounds(
                null,
                TranslateUtil.getSymbolDrawable(context, 1075419, SymbolType.VBOTTOMNAVIGATION_ICON, context.getColor(R.color.symbol_color_white_80), R.drawable.selector_ic_global_fullscreen, 4),null,null
        );
        tvSubtitleTrans.setCompoundDrawablesWithIntrinsicBounds(
                null,
                TranslateUtil.getSymbolDrawable(context, 1075420, SymbolType.VBOTTOMNAVIGATION_ICON, context.getColor(R.color.symbol_color_white_80), R.drawable.selector_ic_global_partial, 4),null,null
        );
        tvAiSubtitles.setCompoundDrawablesWithIntrinsicBounds(
                null,
                TranslateUtil.getSymbolDrawable(context, 1073662, SymbolType.VBOTTOMNAVIGATION_ICON, context.getColor(R.color.symbol_color_white_80), R.drawable.selector_ic_global_ai, 4),null,null
        );
        // The two image icons get their symbols through a different helper but use the same color
        // resource as the text buttons.
        SymbolsUtils.fitSymbolByType(ivTransIcon,1073298, SymbolType.VBOTTOMNAVIGATION_ICON, context.getColor(R.color.symbol_color_white_80),R.drawable.selector_ic_global_min);
        SymbolsUtils.fitSymbolByType(ivAiIcon,1073300, SymbolType.VBOTTOMNAVIGATION_ICON, context.getColor(R.color.symbol_color_white_80),R.drawable.selector_ic_global_exit);
    }

    public TextView getTvAiSubtitles() {
        return tvAiSubtitles;
    }

    public TextView getTvFullScreenTrans() {
        return tvFullScreenTrans;
    }

    /**
     * Only the background resource changes; clickability and icon alpha are left to
     * setAiSubtitlesState.
     */
    public void setAiSubtitlesBackground(boolean isAiSubtitling) {
        if (isAiSubtitling) {
            tvAiSubtitles.setBackgroundResource(R.drawable.shape_ai_selected);
        } else {
            tvAiSubtitles.setBackgroundResource(R.drawable.shape_ai_unselected);
        }
    }

    //显示ai字幕气泡提示
    public void showAiGuide(){
        // The buttons are locked before the early return, so calling this while the AI bubble is
        // already up still reapplies the locked state. The AI button keeps a solid icon but cannot
        // be clicked, while the other two are dimmed and cannot be clicked.
        ivTransIcon.setEnabled(false);
        ivAiIcon.setEnabled(false);
        setFullScreenTransState(false,false);
        setSubtitleTransState(false,false);
        setAiSubtitlesState(false,true);

        // A bubble that is already showing is left in place rather than replaced, so two bubbles
        // never stack.
        if (aiGuide!=null&&aiGuide.isShowing())return;
        aiGuide = new GuidePopupWindow(getContext(),getResources().getDimensionPixelSize(R.dimen.detail_bubble_guide_margin));
        aiGuide.setMessage(ResourceUtils2.getStringById(R.string.guide_global_ai));
        aiGuide.setGravity(Gravity.BOTTOM|Gravity.RIGHT);
        aiGuide.setShowArrow(true);
        aiGuide.showAt(getTvAiSubtitles(),0,0);
        // On dismissal every button becomes clickable and solid again, both icons are re-enabled,
        // and the AI guide is marked as seen; showTransGuide's dismissal checks that flag before
        // chaining here.
        aiGuide.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                LogUtil2.logDebug(TAG, "AiGuide popup 保存成功了");
                setFullScreenTransState(true,true);
                setSubtitleTransState(true,true);
                setAiSubtitlesState(true,true);
                SpUtils.putPreference(getContext(), "bubble_guide_global_AI",Boolean.TRUE);
                ivTransIcon.setEnabled(true);
                ivAiIcon.setEnabled(true);
            }
        });
        // The bubble neither takes focus nor closes on outside touches, so within this class it is
        // closed through dismissGuides, which a tap on the panel triggers.
        aiGuide.setFocusable(false);
        aiGuide.setOutsideTouchable(false);
    }
    //显示全局字幕气泡提示
    public void showTransGuide() {
        // This mirrors showAiGuide's locking: the full-screen and subtitle buttons stay solid but
        // cannot be clicked, and the AI button is dimmed.
        ivTransIcon.setEnabled(false);
        ivAiIcon.setEnabled(false);
        setFullScreenTransState(false,true);
        setSubtitleTransState(false,true);
        setAiSubtitlesState(false,false);
        if (transGuide!=null&&transGuide.isShowing())return;
        transGuide = new GuidePopupWindow(getContext(),getResources().getDimensionPixelSize(R.dimen.detail_bubble_guide_margin));
        transGuide.setMessage(ResourceUtils2.getStringById(R.string.guide_global_trans));
        transGuide.setGravity(Gravity.BOTTOM|Gravity.LEFT);
        transGuide.setShowArrow(true);
        transGuide.showAt(getTvFullScreenTrans(),0,0);
        // After the translation guide is marked as seen, the AI guide follows only when its own
        // flag is still false and captions are supported; otherwise the buttons are restored here.
        // For example, a first run on a caption-capable device shows both bubbles in turn, while a
        // device without caption support gets only this one.
        transGuide.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                LogUtil2.logDebug(TAG, "TansGuide popup 保存成功了");
                SpUtils.putPreference(getContext(), "bubble_guide_global_translation",Boolean.TRUE);
                // The preference defaults to FALSE, so an unset flag counts as not yet seen.
                if (!(Boolean) SpUtils.getPreference(getContext(), "bubble_guide_global_AI",Boolean.FALSE)&&CaptionUtils.isCaptionSupported(getContext())){//是否展示ai字幕气泡提示
                    showAiGuide();
                }else {//恢复按钮状态
                    setFullScreenTransState(true,true);
                    setSubtitleTransState(true,true);
                    setAiSubtitlesState(true,true);
                    ivTransIcon.setEnabled(true);
                    ivAiIcon.setEnabled(true);
                }
            }
        });
        transGuide.setFocusable(false);
        transGuide.setOutsideTouchable(false);
    }
    //设置ai字幕是否可见
    public void setAiSubtitlesVisib(boolean Visib){
        // GONE, unlike INVISIBLE, takes the button out of the layout so that neighbouring views
        // can use its space.
        tvAiSubtitles.setVisibility(Visib?View.VISIBLE:View.GONE);
    }

    // 设置ai字幕按钮是否可点击，false为不可点击
    public void setAiSubtitlesState(boolean clickable,boolean enabled) {
        // clickable and enabled are independent; the guides pass clickable false with enabled true
        // to keep a solid icon on a button that ignores taps.
        tvAiSubtitles.setClickable(clickable);

        // Index 1 is the top drawable, the slot that setSymbolIcons fills.
        Drawable drawable = tvAiSubtitles.getCompoundDrawables()[1];
        if (drawable != null) {
            if (enabled) {// 设置为实体图标（Alpha 255）
                drawable.setAlpha(0xFF);
            } else {// 设置为半透明图标
                // 2.55f * 30 is 76.5, which truncates to 76, about 30 percent of full opacity.
                drawable.setAlpha((int) (2.55f * 30));
            }
        }
        // Reusing the same drawable keeps the bounds it was given earlier; the left, right and
        // bottom slots are always cleared, and when there is no top drawable all four end up
        // empty.
        tvAiSubtitles.setCompoundDrawables(null, drawable, null, null);
        // A disabled button gets translucent white text, and an enabled one takes its text color
        // from a color resource.
        tvAiSubtitles.setTextColor(enabled ? ContextCompat.getColor(getContext(), R.color.global_main_button_text_enabled) : Color.parseColor("#4DFFFFFF"));
    }


    // 设置全文翻译按钮是否可点击，false为不可点击
    public void setFullScreenTransState(boolean clickable,boolean enabled) {
        // Same logic as setAiSubtitlesState, applied to the full-screen button.
        tvFullScreenTrans.setClickable(clickable);

        Drawable drawable = tvFullScreenTrans.getCompoundDrawables()[1];
        if (drawable != null) {
            if (enabled) {// 设置为实体图标（Alpha 255）
                drawable.setAlpha(0xFF);
            } else {// 设置为半透明图标
                drawable.setAlpha((int) (2.55f * 30));
            }
        }
        tvFullScreenTrans.setCompoundDrawables(null, drawable, null, null);
        tvFullScreenTrans.setTextColor(enabled ? ContextCompat.getColor(getContext(), R.color.global_main_button_text_enabled) : Color.parseColor("#4DFFFFFF"));
    }

    //设置字幕翻译按钮是否可点击，false为不可点击
    public void setSubtitleTransState(boolean clickable,boolean enabled) {
        // Same logic as setAiSubtitlesState, applied to the subtitle button.
        tvSubtitleTrans.setClickable(clickable);

        Drawable drawable = tvSubtitleTrans.getCompoundDrawables()[1];
        if (drawable != null) {
            if (enabled) {// 设置为实体图标（Alpha 255）
                drawable.setAlpha(0xFF);
            } else {// 设置为半透明图标
                drawable.setAlpha((int) (2.55f * 30));
            }
        }
        tvSubtitleTrans.setCompoundDrawables(null, drawable, null, null);
        tvSubtitleTrans.setTextColor(enabled ? ContextCompat.getColor(getContext(), R.color.global_main_button_text_enabled) : Color.parseColor("#4DFFFFFF"));
    }
}
