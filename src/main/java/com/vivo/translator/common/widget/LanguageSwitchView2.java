/*
 * Language pair selector with a swap button, like the other switch view, but its listener can veto
 * a swap. init inflates the layout, caches the child views, and fills accessibility info from the
 * inflated label texts. A tap on the swap button gives press feedback and asks canSwitch. It then
 * exchanges the labels through the two setters, animates the containers, and calls
 * onLanguageSwitch 400 ms later. setSwitchIcon toggles between two icon styles and shows or hides
 * the arrows to match.
 */
package com.vivo.translator.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.commonlib.R;
import com.vivo.translator.common.utils.TalkBackUtils;

import app.translator.util.FontSizeLimitUtils2;
import app.translator.util.TextSizeUtil;

/**
 * 翻译语言切换控件
 */
public class LanguageSwitchView2 extends RelativeLayout {

    private boolean enabled = false;

    private TextView originText;
    private TextView toText;
    private ImageView exchangeButton;
    private ImageView originArrow;
    private ImageView toArrow;
    private View originContainer;
    private View toContainer;
    /**
     * May be null; in that case swaps always go ahead and nobody is notified.
     */
    private OnLanguageSwitchGuardListener switchListener;
    /**
     * Kept from init for the string and drawable lookups done after construction.
     */
    Context context;

    /**
     * canSwitch is asked on every non-auto tap before anything changes; onLanguageSwitch receives
     * the new source and target after the animation.
     */
    public interface OnLanguageSwitchGuardListener {
        void onLanguageSwitch(String origin, String to);

        boolean canSwitch();
    }

    public LanguageSwitchView2(Context context) {
        super(context);
        init(context, null);
    }

    public LanguageSwitchView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public LanguageSwitchView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        inflate(context, R.layout.layout_language_switch2, this);
        exchangeButton = findViewById(R.id.change_btn);
        // Only the swap button gets a fixed description; the containers get theirs through
        // setAccessibilityInfo, which is rebuilt whenever a label changes.
        exchangeButton.setContentDescription(getResources().getString(R.string.language_switching));
        originText = findViewById(R.id.left_lan_tv);
        toText = findViewById(R.id.right_lan_tv);
        originArrow = findViewById(R.id.left_lan_iv);
        toArrow = findViewById(R.id.right_lan_iv);
        TextSizeUtil.applyTypeface(originText, 75);
        TextSizeUtil.applyTypeface(toText, 75);
        FontSizeLimitUtils2.limitFontSize(context, originText, 6);
        FontSizeLimitUtils2.limitFontSize(context, toText, 6);
        originContainer = findViewById(R.id.left_lan_ll);
        toContainer = findViewById(R.id.right_lan_ll);
        // Uses whatever text the inflated layout puts in the labels; setOriginLanguage and
        // setToLanguage rebuild this info from the new text later.
        TalkBackUtils.setAccessibilityInfo(
                originContainer,
                originText.getText().toString(),
                this.context.getString(R.string.talkback_label_left_lan),
                this.context.getString(R.string.talkback_action_left_lan)
        );
        TalkBackUtils.setAccessibilityInfo(
                toContainer,
                toText.getText().toString(),
                this.context.getString(R.string.talkback_label_left_lan),
                this.context.getString(R.string.talkback_action_left_lan)
        );
        exchangeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // An auto-detect source blocks the swap before any feedback is shown.
                if (getResources().getString(R.string.translate_text_auto)
                        .equals(originText.getText().toString())) {
                    return;
                }


                // The 200 ms dim runs before the guard below, so a vetoed tap still flashes the
                // button.
                exchangeButton.setAlpha(0.3f);
                LanguageSwitchView2.this.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exchangeButton.setAlpha(1f);
                    }
                }, 200);
                // A false from canSwitch stops the swap, so the labels, the animation and the
                // callback are all skipped.
                if (switchListener != null && !switchListener.canSwitch()) {
                    return;
                }

                // Measured before the texts change. Example: origin at 0–300 px and target at
                // 500–800 px give toWidth 500 and fromWidth −500, so each container starts where
                // the other was and animates back to 0.
                final float toWidth = toContainer.getLeft() - originContainer.getLeft();
                final float fromWidth = originContainer.getRight() - toContainer.getRight();

                // Both texts are captured first so that the first setter cannot overwrite the
                // value the second one needs.
                final String origin = toText.getText().toString();
                final String to = originText.getText().toString();
                setOriginLanguage(origin);
                setToLanguage(to);

                originContainer.setTranslationX(-fromWidth);
                toContainer.setTranslationX(-toWidth);

                originContainer.animate().translationX(0)
                        .setInterpolator(new PathInterpolator(0.3f, 0.977f, 0.32f, 1f))
                        .setDuration(400).start();
                toContainer.animate().translationX(0)
                        .setInterpolator(new PathInterpolator(0.3f, 0.977f, 0.32f, 1f))
                        .setDuration(400).start();

                // Delay matches the 400 ms animation. The listener is looked up when the callback
                // runs, not at tap time.
                LanguageSwitchView2.this.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (switchListener != null) {
                            switchListener.onLanguageSwitch(origin, to);
                        }

                    }
                }, 400);

            }
        });
    }

    public void setOnOriginLanguageClick(OnClickListener listener) {
        originContainer.setOnClickListener(listener);
    }

    public void setOnToLanguageClick(OnClickListener listener) {
        toContainer.setOnClickListener(listener);
    }

    public void setOnLanguageSwitchListener(OnLanguageSwitchGuardListener listener) {
        this.switchListener = listener;
    }

    /**
     * Only changes opacity and clickability; unlike setSwitchIcon, it leaves the icon alone.
     */
    public void setEnableSwitch(boolean enabled) {
        exchangeButton.setAlpha(enabled ? 1f : 0.3f);
        exchangeButton.setEnabled(enabled);
    }

    /**
     * 设置左边language
     */
    public void setOriginLanguage(String origin) {
        // The accessibility text is read back from the TextView after setText, so it matches what
        // is displayed.
        originText.setText(origin);
        TalkBackUtils.setAccessibilityInfo(
                originContainer,
                originText.getText().toString(),
                this.context.getString(R.string.talkback_label_left_lan),
                this.context.getString(R.string.talkback_action_left_lan));
    }

    /**
     * 设置右边language
     */
    public void setToLanguage(String to) {
        toText.setText(to);
        TalkBackUtils.setAccessibilityInfo(
                toContainer,
                toText.getText().toString(),
                this.context.getString(R.string.talkback_label_left_lan),
                this.context.getString(R.string.talkback_action_left_lan));
    }

    /**
     * 设置小箭头和切换图标
     */
    public void setSwitchIcon(boolean enable) {
        // true selects the menu-style icon and hides both arrows; false selects the white icon and
        // shows them.
        if (enable) {
            exchangeButton.setImageDrawable(context.getDrawable(R.drawable.ic_menu_exchange_language));
            originArrow.setVisibility(GONE);
            toArrow.setVisibility(GONE);
        } else {
            exchangeButton.setImageDrawable(context.getDrawable(R.drawable.exchange_language_white));
            originArrow.setVisibility(VISIBLE);
            toArrow.setVisibility(VISIBLE);
        }
    }
}
