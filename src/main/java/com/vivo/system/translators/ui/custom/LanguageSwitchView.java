/*
 * Compound view that shows a source-language label, a target-language label and a swap button
 * between them. init inflates one of two layouts from the resourceType attribute and styles the
 * labels and the button with symbol glyphs, or with drawables where symbols are unsupported. It
 * also sets accessibility labels and the button's touch and click handlers. A tap swaps the two
 * texts at once, slides each label in from the other label's place over 400 ms, and then notifies
 * the listener. The public methods restyle the icons and sizes for other scenes and rely on the
 * context and views that init stored.
 */
package com.vivo.system.translators.ui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.theme.SymbolsUtils;
import app.translator.util.FontSizeLimitUtils2;
import app.translator.util.NightUtils;
import app.translator.util.TalkBackUtils2;
import com.torviria.vbaseres.token.SymbolType;
import com.vivo.system.translators.R;
import app.resources.DrawableLoader;

public class LanguageSwitchView extends RelativeLayout {
    /**
     * Callback for swaps: canSwitch lets a listener veto a swap before anything changes, and
     * onLanguagesSwitched receives the new source and target texts once the animation time has
     * passed.
     */
    public interface OnLanguageSwitchListener {
        default boolean canSwitch() {
            return true;
        }

        void onLanguagesSwitched(String originLanguage, String toLanguage);
    }

    /**
     * May stay null; both the veto check and dispatchLanguageSwitch test for null first.
     */
    private OnLanguageSwitchListener languageSwitchListener;
    private TextView originLanguageView;
    private TextView toLanguageView;
    /**
     * Public, so other code can reach the button directly as well as through setEnableSwitch and
     * the icon methods.
     */
    public ImageView switchButton;
    /**
     * Stored at the end of init's inflation step and used by every restyling method to resolve
     * colors, strings and drawables.
     */
    Context context;
    /**
     * Written only in init and read there to choose between the white and the dark text and glyph
     * colors.
     */
    private boolean isWhiteStyle = true;// 默认白色模式
    /**
     * Set true by setLanguageDrawables and back to false by resetStyle.
     */
    private boolean compact = false;

    public LanguageSwitchView(Context context) {
        super(context);
        init(context, null);
    }

    public LanguageSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public LanguageSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Runs from every constructor; with no attributes it takes the white layout.
     */
    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LanguageSwitchView);
            // A missing attribute reads as 0 and selects the white layout; any other value, such
            // as 1 or 2, selects the black one.
            int resourceType = a.getInteger(R.styleable.LanguageSwitchView_resourceType, 0);
            if (resourceType == 0) {
                // 白色模式
                inflate(context, R.layout.layout_language_switch_white, this);
                isWhiteStyle = true;
            } else {
                // 黑色模式
                inflate(context, R.layout.layout_language_switch_black, this);
                isWhiteStyle = false;
            }
            // The TypedArray is released only after the attribute has been read.
            a.recycle();
        } else {
            // 默认白色模式
            inflate(context, R.layout.layout_language_switch_white, this);
            isWhiteStyle = true;
        }

        this.context = context;
        // Both layouts must contain change_btn, left_lan_tv and right_lan_tv, because each later
        // step dereferences these views without a null check.
        switchButton = findViewById(R.id.change_btn);
        switchButton.setContentDescription(getResources().getString(R.string.language_switching));
        originLanguageView = findViewById(R.id.left_lan_tv);
        toLanguageView = findViewById(R.id.right_lan_tv);
        // sdk字号限制
        FontSizeLimitUtils2.limitFontSize(context, originLanguageView, 5);
        FontSizeLimitUtils2.limitFontSize(context, toLanguageView, 5);

        // Only when symbols are supported are the label colors set explicitly, and night-mode
        // processing is switched off for the labels so the chosen colors stay as set.
        if (SymbolsUtils.isSymbolsSupported(context)) {
            NightUtils.forbidNightMode(originLanguageView, 0);
            NightUtils.forbidNightMode(toLanguageView, 0);
            if (isWhiteStyle) {
                originLanguageView.setTextColor(context.getColor(R.color.color_E6FFFFFF));
                toLanguageView.setTextColor(context.getColor(R.color.color_E6FFFFFF));
            } else {
                originLanguageView.setTextColor(context.getColor(R.color.text_color_float_title));
                toLanguageView.setTextColor(context.getColor(R.color.text_color_float_title));
            }
        }
        // Both branches make the same three calls and differ only in glyph color and fallback
        // drawable: white variants for the white layout, darker ones for the black layout.
        if (isWhiteStyle) {
            SymbolsUtils.textViewFitSymbolEndFixed(originLanguageView,
                    1062178,
                    SymbolType.VBANNERTIP_CLOSE,
                    context.getColor(R.color.symbol_color_white_60),
                    R.drawable.ic_triangle_white,
                    4);
            SymbolsUtils.textViewFitSymbolEndFixed(toLanguageView,
                    1062178,
                    SymbolType.VBANNERTIP_CLOSE,
                    context.getColor(R.color.symbol_color_white_60),
                    R.drawable.ic_triangle_white,
                    4);
            SymbolsUtils.fitSymbolInternal(switchButton,
                    1062781,
                    SymbolType.VTOOLBAR_ICON_SLIDE.getWght(),
                    SymbolType.VTOOLBAR_ICON_SLIDE.getSize(),
                    context.getColor(R.color.symbol_color_white_80),
                    R.drawable.exchange_language_white, 4);
        } else {
            SymbolsUtils.textViewFitSymbolEndFixed(originLanguageView,
                    1062178,
                    SymbolType.VBANNERTIP_CLOSE,
                    context.getColor(R.color.symbol_color_35_60),
                    R.drawable.ic_triangle, 4);
            SymbolsUtils.textViewFitSymbolEndFixed(toLanguageView,
                    1062178,
                    SymbolType.VBANNERTIP_CLOSE,
                    context.getColor(R.color.symbol_color_35_60),
                    R.drawable.ic_triangle, 4);
            SymbolsUtils.fitSymbolInternal(switchButton,
                    1062781,
                    SymbolType.VTOOLBAR_ICON_SLIDE.getWght(),
                    SymbolType.VTOOLBAR_ICON_SLIDE.getSize(),
                    context.getColor(R.color.symbol_color_80_80),
                    R.drawable.exchange_language, 4);
        }

        // The labels are built from the text that was inflated; setOriginLanguage and
        // setToLanguage rebuild them on every text change, so spoken labels follow the shown
        // language.
        TalkBackUtils2.setAccessibilityLabels(originLanguageView,
                originLanguageView.getText().toString(),
                context.getString(R.string.source_language) + context.getString(R.string.blank_space) + context.getString(R.string.talkback_label_left_lan),
                context.getString(R.string.talkback_action_left_lan));
        TalkBackUtils2.setAccessibilityLabels(toLanguageView,
                toLanguageView.getText().toString(),
                context.getString(R.string.target_language) + context.getString(R.string.blank_space) + context.getString(R.string.talkback_label_left_lan),
                context.getString(R.string.talkback_action_left_lan));
        // 按下时半透明，抬起时恢复
        switchButton.setOnTouchListener((v, event) -> {
            // Only down, up and cancel change alpha. Returning false leaves the event unconsumed so
            // the click listener still fires.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // 0.3 is the same alpha that setEnableSwitch uses for a disabled button, so a
                    // pressed button looks dimmed the same way.
                    v.setAlpha(0.3f);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    v.setAlpha(1f);
                    break;
            }
            return false;
        });

        // The click handler runs because the touch listener above returns false for every event.
        switchButton.setOnClickListener(this::onSwitchClicked);
    }

    /**
     * 处理语言切换动画和逻辑
     */
    private void onSwitchClicked(View v) {
        // 当前源语种是自动时，不进行交换
        if (getResources().getString(R.string.translate_text_auto).equals(originLanguageView.getText().toString())) {
            // When the source label shows the auto-detect text, a tap does nothing: no swap, no
            // animation and no callback.
            return;
        }
        // The listener's veto is asked only after the auto check; a veto leaves the texts and
        // positions untouched.
        if (languageSwitchListener != null && !languageSwitchListener.canSwitch()) {
            return;
        }

        // Example: source spans 0 to 100 and target spans 200 to 300, so originLanguageOffset =
        // 200 - 0 = 200 and toLanguageOffset = 100 - 300 = -200. The source view then starts at
        // +200, the target's old place, and the target view starts at -200, the source's old
        // place. Right edges line up for the source label and left edges for the target label.
        float originLanguageOffset = toLanguageView.getLeft() - originLanguageView.getLeft();
        float toLanguageOffset = originLanguageView.getRight() - toLanguageView.getRight();

        // 记录交换前的文本
        String originText = toLanguageView.getText().toString();
        String toText = originLanguageView.getText().toString();

        // 立即更新文本，此时TextView已经处于最终状态
        setOriginLanguage(originText);
        setToLanguage(toText);

        // 设置初始位置（实际上是最终位置，但先设置到动画开始位置）
        originLanguageView.setTranslationX(-toLanguageOffset);
        toLanguageView.setTranslationX(-originLanguageOffset);

        // 执行动画，将TextView从当前位置（初始位置）移动到最终位置（原位置）
        originLanguageView.animate()
                .translationX(0)
                .setInterpolator(new PathInterpolator(0.3f, 0.977f, 0.32f, 1.0f))
                .setDuration(400)
                .start();

        // Both labels share the same interpolator and 400 ms duration so they arrive together. The
        // listener is notified by a post delayed by the same 400 ms, so it hears of the swap once
        // the motion ends. A second tap inside that window starts another swap and posts another
        // notification.
        toLanguageView.animate()
                .translationX(0)
                .setInterpolator(new PathInterpolator(0.3f, 0.977f, 0.32f, 1.0f))
                .setDuration(400)
                .start();

        // 动画结束后通知调用者，动画时长400ms
        postDelayed(() -> {
            // 通知调用者语种已切换
            dispatchLanguageSwitch(originText, toText);
        }, 400);
    }

    /**
     * Sends the texts captured at tap time, not the labels' text when the delayed post runs.
     */
    private void dispatchLanguageSwitch(String originLanguage, String toLanguage) {
        if (languageSwitchListener != null) {
            languageSwitchListener.onLanguagesSwitched(originLanguage, toLanguage);
        }
    }

    /**
     * Restores the dark triangle after each label and leaves the switch button unchanged. The
     * fallback branch passes null as the left drawable, which removes any drawable set by
     * setLanguageDrawables.
     */
    public void resetStyle() {
        compact = false;
        if (SymbolsUtils.isSymbolsSupported(context)) {
            SymbolsUtils.textViewFitSymbolEndFixed(originLanguageView,
                    1062178,
                    SymbolType.VBANNERTIP_CLOSE,
                    context.getColor(R.color.symbol_color_35_60),
                    R.drawable.ic_triangle, 4);
            SymbolsUtils.textViewFitSymbolEndFixed(toLanguageView,
                    1062178,
                    SymbolType.VBANNERTIP_CLOSE,
                    context.getColor(R.color.symbol_color_35_60),
                    R.drawable.ic_triangle, 4);
        } else {
            originLanguageView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    DrawableLoader.getDrawable(context, R.drawable.ic_triangle), null);
            toLanguageView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    DrawableLoader.getDrawable(context, R.drawable.ic_triangle), null);
        }
    }

    /**
     * Uses the same text color that init gives the black layout when symbols are supported.
     */
    public void applyFloatTitleColor() {
        originLanguageView.setTextColor(context.getColor(R.color.text_color_float_title));
        toLanguageView.setTextColor(context.getColor(R.color.text_color_float_title));
    }

    /**
     * Returns the live view, so changes made through it bypass the accessibility update in
     * setOriginLanguage.
     */
    public TextView getOriginLanguage() {
        return originLanguageView;
    }

    public TextView getToLanguage() {
        return toLanguageView;
    }

    /**
     * Applies the dark-style glyphs from init's black branch to all three views, without the
     * symbol-support check that resetStyle makes.
     */
    public void applyDefaultSymbolColors() {
        SymbolsUtils.textViewFitSymbolEndFixed(originLanguageView,
                1062178,
                SymbolType.VBANNERTIP_CLOSE,
                context.getColor(R.color.symbol_color_35_60),
                R.drawable.ic_triangle, 4);
        SymbolsUtils.textViewFitSymbolEndFixed(toLanguageView,
                1062178,
                SymbolType.VBANNERTIP_CLOSE,
                context.getColor(R.color.symbol_color_35_60),
                R.drawable.ic_triangle, 4);
        SymbolsUtils.fitSymbolInternal(switchButton,
                1062781,
                SymbolType.VTOOLBAR_ICON_SLIDE.getWght(),
                SymbolType.VTOOLBAR_ICON_SLIDE.getSize(),
                context.getColor(R.color.symbol_color_80_80),
                R.drawable.exchange_language, 4);
    }

    /**
     * Replaces whatever image the symbol methods set with a selector chosen by night mode: the
     * gray variant at night, the normal one otherwise.
     */
    public void updateSwitchIcon() {
        if (NightUtils.isNightMode()) {
            switchButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.selector_exchange_language_gray));
        } else {
            switchButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.selector_exchange_language));
        }
    }

    /**
     * Marks the compact state and fixes both labels at 15sp before reapplying the level-5 limit,
     * so the limit works on the new size.
     */
    public void setLanguageDrawables(Drawable firstDrawable, Drawable lastDrawable) {
        compact = true;
        // 这里主动将小文本字号设置到15sp
        originLanguageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        toLanguageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // sdk字号限制
        FontSizeLimitUtils2.limitFontSize(context, originLanguageView, 5);
        FontSizeLimitUtils2.limitFontSize(context, toLanguageView, 5);

        if (SymbolsUtils.isSymbolsSupported(context)) {
            // With symbols, firstDrawable is compared against freshly loaded headphone resources.
            // Either headphone match puts that glyph on the source label and the built-in speaker
            // glyph on the target label, so lastDrawable is ignored in those two cases.
            if (SymbolsUtils.isSameDrawable(firstDrawable, DrawableLoader.getDrawable(context, R.drawable.ic_ear_headphone))) {
                SymbolsUtils.textViewFitSymbolBothEnds(originLanguageView,
                        1061396, 1062178,
                        SymbolType.VTOOLBAR_ICON_SLIDE,
                        context.getColor(R.color.symbol_color_80_80),
                        R.drawable.ic_ear_headphone,
                        R.drawable.ic_triangle);
                SymbolsUtils.textViewFitSymbolBothEnds(toLanguageView,
                        1061202, 1062178,
                        SymbolType.VTOOLBAR_ICON_SLIDE,
                        context.getColor(R.color.symbol_color_80_80),
                        R.drawable.ic_built_in_speaker,
                        R.drawable.ic_triangle);
            } else if (SymbolsUtils.isSameDrawable(firstDrawable, DrawableLoader.getDrawable(context, R.drawable.ic_normal_headphone))) {
                SymbolsUtils.textViewFitSymbolBothEnds(originLanguageView,
                        1061110, 1062178,
                        SymbolType.VTOOLBAR_ICON_SLIDE,
                        context.getColor(R.color.symbol_color_80_80),
                        R.drawable.ic_normal_headphone,
                        R.drawable.ic_triangle);
                SymbolsUtils.textViewFitSymbolBothEnds(toLanguageView,
                        1061202, 1062178,
                        SymbolType.VTOOLBAR_ICON_SLIDE,
                        context.getColor(R.color.symbol_color_80_80),
                        R.drawable.ic_built_in_speaker,
                        R.drawable.ic_triangle);
            } else {
                // Any other firstDrawable falls back to plain drawables, with firstDrawable and
                // lastDrawable at the left and a triangle at the right.
                originLanguageView.setCompoundDrawablesWithIntrinsicBounds(
                        firstDrawable, null, DrawableLoader.getDrawable(context, R.drawable.ic_triangle), null);
                toLanguageView.setCompoundDrawablesWithIntrinsicBounds(
                        lastDrawable, null, DrawableLoader.getDrawable(context, R.drawable.ic_triangle), null);
            }
            SymbolsUtils.fitSymbolInternal(switchButton,
                    1062781,
                    SymbolType.VTOOLBAR_ICON_SLIDE.getWght(),
                    SymbolType.VTOOLBAR_ICON_SLIDE.getSize(),
                    context.getColor(R.color.symbol_color_80_80),
                    R.drawable.exchange_language, 4);
        } else {
            originLanguageView.setCompoundDrawablesWithIntrinsicBounds(
                    firstDrawable, null, DrawableLoader.getDrawable(context, R.drawable.ic_triangle), null);
            toLanguageView.setCompoundDrawablesWithIntrinsicBounds(
                    lastDrawable, null, DrawableLoader.getDrawable(context, R.drawable.ic_triangle), null);
        }
    }

    /**
     * A disabled view does not pass touches to its OnTouchListener, so the press handler cannot
     * reset the dimmed 0.3 alpha while the button is disabled.
     */
    public void setEnableSwitch(boolean enable) {
        switchButton.setAlpha(enable ? 1f : 0.3f);
        switchButton.setEnabled(enable);
    }

    /**
     * false removes every compound drawable from both labels; true restores the dark triangles,
     * and with symbols it also restores the button glyph.
     */
    public void setLanIvVisibility(boolean visibility) {
        if (!visibility) {
            originLanguageView.setCompoundDrawables(null, null, null, null);
            toLanguageView.setCompoundDrawables(null, null, null, null);
        } else {
            // 显示分隔符
            if (SymbolsUtils.isSymbolsSupported(context)) {
                SymbolsUtils.textViewFitSymbolEndFixed(originLanguageView,
                        1062178,
                        SymbolType.VBANNERTIP_CLOSE,
                        context.getColor(R.color.symbol_color_35_60),
                        R.drawable.ic_triangle, 4);
                SymbolsUtils.textViewFitSymbolEndFixed(toLanguageView,
                        1062178,
                        SymbolType.VBANNERTIP_CLOSE,
                        context.getColor(R.color.symbol_color_35_60),
                        R.drawable.ic_triangle, 4);
                SymbolsUtils.fitSymbolInternal(switchButton,
                        1062781,
                        SymbolType.VTOOLBAR_ICON_SLIDE.getWght(),
                        SymbolType.VTOOLBAR_ICON_SLIDE.getSize(),
                        context.getColor(R.color.symbol_color_80_80),
                        R.drawable.exchange_language, 4);
            } else {
                Drawable seperator = ContextCompat.getDrawable(context, R.drawable.ic_triangle);
                // setCompoundDrawables does not size the drawable, so bounds must be set first,
                // here from the minimum size. The same instance is then shared by both labels.
                seperator.setBounds(0, 0, seperator.getMinimumWidth(), seperator.getMinimumHeight());
                originLanguageView.setCompoundDrawables(null, null, seperator, null);
                toLanguageView.setCompoundDrawables(null, null, seperator, null);
            }
        }
    }

    /**
     * Passing null turns off both the veto and the notification.
     */
    public void setOnLanguageSwitchListener(OnLanguageSwitchListener languageSwitchListener) {
        this.languageSwitchListener = languageSwitchListener;
    }

    /**
     * Taps on the labels go straight to the given listeners, independent of the swap logic.
     */
    public void setOnOriginLanguageClick(View.OnClickListener originLanguageListener) {
        originLanguageView.setOnClickListener(originLanguageListener);
    }

    public void setOnToLanguageClick(View.OnClickListener toLanguageListener) {
        toLanguageView.setOnClickListener(toLanguageListener);
    }

    /**
     * Sets the text and rebuilds the spoken label from it; onSwitchClicked relies on this during a
     * swap.
     */
    public void setOriginLanguage(String originLanguage) {
        originLanguageView.setText(originLanguage);
        TalkBackUtils2.setAccessibilityLabels(originLanguageView,
                originLanguageView.getText().toString(),
                context.getString(R.string.source_language) + context.getString(R.string.blank_space) + context.getString(R.string.talkback_label_left_lan),
                context.getString(R.string.talkback_action_left_lan));
    }

    /**
     * Three cases. The online scene gets the menu selector and no label drawables. With symbols,
     * white glyphs are used. Otherwise a white selector and a triangle tinted white are applied.
     * Every case ends by forcing 15sp and reapplying the level-5 limit.
     */
    public void setSwitchIcon(boolean isOnlineScene) {
        if (isOnlineScene) {
            switchButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.selector_ic_menu_exchange_language));
            originLanguageView.setCompoundDrawables(null, null, null, null);
            toLanguageView.setCompoundDrawables(null, null, null, null);
        } else if (SymbolsUtils.isSymbolsSupported(context)) {
            SymbolsUtils.textViewFitSymbolEndFixed(originLanguageView,
                    1062178,
                    SymbolType.VBANNERTIP_CLOSE,
                    context.getColor(R.color.symbol_color_white_60),
                    R.drawable.ic_triangle_white, 4);
            SymbolsUtils.textViewFitSymbolEndFixed(toLanguageView,
                    1062178,
                    SymbolType.VBANNERTIP_CLOSE,
                    context.getColor(R.color.symbol_color_white_60),
                    R.drawable.ic_triangle_white, 4);
            SymbolsUtils.fitSymbolInternal(switchButton,
                    1062781,
                    SymbolType.VTOOLBAR_ICON_SLIDE.getWght(),
                    SymbolType.VTOOLBAR_ICON_SLIDE.getSize(),
                    context.getColor(R.color.symbol_color_white_80),
                    R.drawable.selector_exchange_language_white, 4);
        } else {
            switchButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.selector_exchange_language_white));
            // 设置分隔符的图片为白色
            Drawable seperator = ContextCompat.getDrawable(context, R.drawable.ic_triangle);
            if (seperator != null) {
                // mutate is called before tinting so the white tint does not change other
                // drawables loaded from the same resource.
                Drawable wrapped = seperator.mutate();
                wrapped.setTint(Color.WHITE);
                wrapped.setBounds(0, 0, seperator.getMinimumWidth(), seperator.getMinimumHeight());
                originLanguageView.setCompoundDrawables(null, null, wrapped, null);
            }

            // 黑暗模式下禁止语种文本的夜间模式处理
            if (NightUtils.isNightMode()) {
                // Night-mode processing is switched off only when night mode is active.
                NightUtils.forbidNightMode(originLanguageView, 0);
                NightUtils.forbidNightMode(toLanguageView, 0);
            }
            toLanguageView.setCompoundDrawables(null, null, seperator, null);
        }
        // 这里主动将小文本字号设置到15sp
        originLanguageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Runs after every icon branch, so a later call to setSwitchIcon always restores this
        // size.
        toLanguageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // sdk字号限制
        FontSizeLimitUtils2.limitFontSize(context, originLanguageView, 5);
        FontSizeLimitUtils2.limitFontSize(context, toLanguageView, 5);
    }

    /**
     * Mirrors setOriginLanguage for the target label, with the target-language label text.
     */
    public void setToLanguage(String toLanguage) {
        toLanguageView.setText(toLanguage);
        TalkBackUtils2.setAccessibilityLabels(toLanguageView,
                toLanguageView.getText().toString(),
                context.getString(R.string.target_language) + context.getString(R.string.blank_space) + context.getString(R.string.talkback_label_left_lan),
                context.getString(R.string.talkback_action_left_lan));
    }
}
