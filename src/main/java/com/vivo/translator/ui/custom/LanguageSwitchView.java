/*
 * Compound view with a source-language label on the left, a target-language label on the right and
 * a swap button between them. A click on the button swaps the two texts and slides each label in
 * from the other's position. It calls the listener 400 ms later, unless the left label shows the
 * auto-detect string or the listener refuses. Other public methods restyle the button icon, the
 * triangle drawables and the text colours, and keep the TalkBack labels in step with the texts.
 */
package com.vivo.translator.ui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.vivo.translator.ui.R;

import app.resources.DrawableLoader;

import app.translator.util.TalkBackUtils2;
import app.translator.util.NightUtils;
import app.translator.util.FontSizeLimitUtils2;
import app.translator.util.LogUtils2;

/**
 * <pre>
 *     desc   : 语言切换进
 * </pre>
 */
public class LanguageSwitchView extends RelativeLayout {
    private TextView leftLanguageView;
    private TextView rightLanguageView;
    public ImageView switchButton;

    /**
     * Optional; while null, swaps still happen but nobody is notified.
     */
    private LanguageSwitchListener listener;
    /**
     * Kept for resource lookups in later calls. It is assigned in initView, before any of them can
     * run.
     */
    Context context;

    // 是否设置了自定义的Drawable处理，未实际使用
    private boolean hasCustomDrawables = false;

    public LanguageSwitchView(Context context) {
        super(context);
        initView(context, null);
    }

    public LanguageSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public LanguageSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * A resourceType attribute of 0 selects the white layout and any other value the black one.
     * Without attributes the white layout is used. Every child view is looked up here, so other
     * methods rely on this having run.
     */
    private void initView(Context context, AttributeSet set) {
        if (set != null) {
            TypedArray a = context.obtainStyledAttributes(set, R.styleable.LanguageSwitchView);
            int resourceType = a.getInteger(R.styleable.LanguageSwitchView_resourceType, 0);
            if (resourceType == 0) {
                inflate(context, R.layout.layout_language_switch_white, this);
            } else {
                inflate(context, R.layout.layout_language_switch_black, this);
            }
            a.recycle();
        } else {
            inflate(context, R.layout.layout_language_switch_white, this);
        }
        this.context = context;

        switchButton = (ImageView) findViewById(R.id.change_btn);
        // 添加交换语言按钮的控件描述
        switchButton.setContentDescription(getResources().getString(R.string.language_switching));
        leftLanguageView = (TextView) findViewById(R.id.left_lan_tv);
        rightLanguageView = (TextView) findViewById(R.id.right_lan_tv);
        // Caps the labels' font scaling at level 5.
        FontSizeLimitUtils2.limitFontSize(context, leftLanguageView, 5);
        FontSizeLimitUtils2.limitFontSize(context, rightLanguageView, 5);

        // The description is built from the source-language string, a blank and the label string.
        // The right label below uses the target-language string with the same label and action
        // resources.
        TalkBackUtils2.setAccessibilityLabels(leftLanguageView, leftLanguageView.getText().toString(),
            context.getString(R.string.source_language) + context.getString(R.string.blank_space) +
                context.getString(R.string.talkback_label_left_lan),
            context.getString(R.string.talkback_action_left_lan));
        TalkBackUtils2.setAccessibilityLabels(rightLanguageView, rightLanguageView.getText().toString(),
            context.getString(R.string.target_language) + context.getString(R.string.blank_space) +
                context.getString(R.string.talkback_label_left_lan),
            context.getString(R.string.talkback_action_left_lan));

        // Only dims the button while it is pressed. Returning false lets the click listener still
        // fire. ACTION_CANCEL restores the alpha the same way as ACTION_UP.
        switchButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setAlpha(0.3f);
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        v.setAlpha(1f);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        // Clicks go to onSwitchClick. The touch listener above only changes alpha.
        switchButton.setOnClickListener(this::onSwitchClick);
    }

    private void notifyLanguageSwitch(String originLanguage, String targetLanguage) {
        if (listener != null) {
            listener.onLanguageSwitch(originLanguage, targetLanguage);
        }
    }

    /**
     * Checks come before any change: an auto-detect left label or a refusing listener aborts with
     * no text change, animation or callback.
     */
    private void onSwitchClick(View v) {
        if (getResources().getString(R.string.translate_text_auto).equals(leftLanguageView.getText().toString())) {
            return;
        }
        if (listener != null && !listener.isSwitchable()) {
            return;
        }
        // Worked example: left label spans 0 to 100 and right label spans 300 to 400. Then offSet0
        // = 300 - 0 = 300 and offSet1 = 100 - 400 = -300. After the texts swap, the left label
        // starts at +300 (where the right one was) and the right one at -300, and both animate
        // back to 0, so the texts appear to trade places.
        final float offSet0 = rightLanguageView.getLeft() - leftLanguageView.getLeft();
        final float offSet1 = leftLanguageView.getRight() - rightLanguageView.getRight();

        // Read before the texts are swapped: the new origin is the old right text and the new
        // target is the old left text.
        String originLanguage = rightLanguageView.getText().toString();
        String targetLanguage = leftLanguageView.getText().toString();
        setOriginLanguage(originLanguage);
        setToLanguage(targetLanguage);
        leftLanguageView.setTranslationX(-offSet1);
        rightLanguageView.setTranslationX(-offSet0);
        leftLanguageView.animate()
            .translationX(0)
            .setInterpolator(new PathInterpolator(0.3f, 0.977f, 0.32f, 1.0f))
            .setDuration(400)
            .start();
        rightLanguageView.animate()
            .translationX(0)
            .setInterpolator(new PathInterpolator(0.3f, 0.977f, 0.32f, 1.0f))
            .setDuration(400)
            .start();
        // The 400 ms delay matches the animation length.
        postDelayed(() -> notifyLanguageSwitch(originLanguage, targetLanguage), 400);
    }

    public void setEnableSwitch(boolean enable) {
        // 0.3 is the same alpha the touch listener uses while the button is pressed.
        switchButton.setAlpha(enable ? 1f : 0.3f);
        switchButton.setEnabled(enable);
    }

    public void setLanIvVisibility(boolean visible) {
        if (!visible) {
            leftLanguageView.setCompoundDrawables(null, null, null, null);
            rightLanguageView.setCompoundDrawables(null, null, null, null);
        } else {
            // setCompoundDrawables needs explicit bounds, so the drawable is sized to its minimum.
            // Both labels share this one instance.
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_triangle);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            leftLanguageView.setCompoundDrawables(null, null, drawable, null);
            rightLanguageView.setCompoundDrawables(null, null, drawable, null);
        }
    }

    public void setOnLanguageSwitchListener(LanguageSwitchListener listener) {
        this.listener = listener;
    }

    public void setOnOriginLanguageClick(View.OnClickListener listener) {
        leftLanguageView.setOnClickListener(listener);
    }

    public void setOnToLanguageClick(View.OnClickListener listener) {
        rightLanguageView.setOnClickListener(listener);
    }

    /**
     * The accessibility labels include the visible text, so they are rebuilt on every change.
     */
    public void setOriginLanguage(String language) {
        leftLanguageView.setText(language);
        TalkBackUtils2.setAccessibilityLabels(leftLanguageView, leftLanguageView.getText().toString(),
            context.getString(R.string.source_language) + context.getString(R.string.blank_space) +
                context.getString(R.string.talkback_label_left_lan),
            context.getString(R.string.talkback_action_left_lan));
    }

    /**
     * In the menu tab the triangles are removed. Otherwise a white-tinted triangle is shared by
     * both labels.
     */
    public void setSwitchIcon(boolean inMenuTab) {
        LogUtils2.debug("LanguageSwitchView", "setSwitchIcon inMenuTab = " + inMenuTab);
        if (inMenuTab) {
            switchButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.selector_ic_menu_exchange_language));
            leftLanguageView.setCompoundDrawables(null, null, null, null);
            rightLanguageView.setCompoundDrawables(null, null, null, null);
        } else {
            switchButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.selector_exchange_language_white));
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_triangle);
            if (drawable != null) {
                // mutate() before tinting keeps the white tint from reaching other uses of the
                // same drawable resource.
                drawable.mutate();
                drawable.setTint(Color.WHITE);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            }

            leftLanguageView.setCompoundDrawables(null, null, drawable, null);
            // Both labels are excluded from night-mode styling only when night mode is currently
            // on.
            if (NightUtils.isNightMode()) {
                NightUtils.forbidNightMode(leftLanguageView, 0);
                NightUtils.forbidNightMode(rightLanguageView, 0);
            }
            rightLanguageView.setCompoundDrawables(null, null, drawable, null);
        }
    }
    /**
     * Mirrors setOriginLanguage for the right label, using the target-language description.
     */
    public void setToLanguage(String language) {
        rightLanguageView.setText(language);
        TalkBackUtils2.setAccessibilityLabels(rightLanguageView, rightLanguageView.getText().toString(),
            context.getString(R.string.target_language) + context.getString(R.string.blank_space) +
                context.getString(R.string.talkback_label_left_lan),
            context.getString(R.string.talkback_action_left_lan));
    }

    public void resetIcons() {
        // The triangle here gets bounds but no tint.
        switchButton.setImageDrawable(getResources().getDrawable(R.drawable.exchange_language, null));
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_triangle);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        leftLanguageView.setCompoundDrawables(null, null, drawable, null);
        rightLanguageView.setCompoundDrawables(null, null, drawable, null);
    }


    /**
     * 恢复三角drawable
     * 使用仓库R.drawable.ic_triangle
     */
    public void resetTriangleDrawables() {
        hasCustomDrawables = false;
        // setCompoundDrawablesWithIntrinsicBounds sizes each drawable itself, and each label gets
        // its own loaded copy.
        leftLanguageView.setCompoundDrawablesWithIntrinsicBounds(null, null,
            DrawableLoader.getDrawable(context, R.drawable.ic_triangle), null);
        rightLanguageView.setCompoundDrawablesWithIntrinsicBounds(null, null,
            DrawableLoader.getDrawable(context, R.drawable.ic_triangle), null);
    }


    /**
     * 恢复文字颜色
     * 使用仓库R.color.text_color_float_title
     */
    public void applyTextColors() {
        // Both labels get the same colour resource.
        leftLanguageView.setTextColor(context.getColor(R.color.text_color_float_title));
        rightLanguageView.setTextColor(context.getColor(R.color.text_color_float_title));
    }

    /**
     * Returning false from isSwitchable blocks a swap before any text or animation changes; the
     * default allows every swap.
     */
    public interface LanguageSwitchListener {
        void onLanguageSwitch(String originLanguage, String targetLanguage);

        default boolean isSwitchable() {
            return true;
        }
    }

    /**
     * 在两个语言标签左侧设置自定义 Drawable，右侧保留三角图标
     *
     * @param leftLanDrawable  左侧语言标签的 Drawable
     * @param rightLanDrawable 右侧语言标签的 Drawable
     */
    public void setCustomDrawables(final Drawable leftLanDrawable, final Drawable rightLanDrawable) {
        // The custom drawable goes at the start of each label and a fresh triangle at the end. Any
        // previous start drawable is replaced.
        hasCustomDrawables = true;
        leftLanguageView.setCompoundDrawablesWithIntrinsicBounds(leftLanDrawable, null,
            DrawableLoader.getDrawable(context, R.drawable.ic_triangle), null);
        rightLanguageView.setCompoundDrawablesWithIntrinsicBounds(rightLanDrawable, null,
            DrawableLoader.getDrawable(context, R.drawable.ic_triangle), null);
    }
}
