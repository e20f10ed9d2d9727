/*
 * Shows a source and a target language label with a swap button between them. init inflates the
 * layout, caches the child views and sets up text sizing and TalkBack roles. A tap on the swap
 * button exchanges the labels through setOriginLanguage and setToLanguage, slides each container
 * in from the other's old position, and reports the new pair to the OnLanguageSwitchListener once
 * the 400 ms slide ends.
 */
package com.vivo.translator.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.commonlib.R;
import com.vivo.translator.common.utils.TalkBackUtils;

import utils.FontScaleUtils;
import utils.TextSizeUtils;
import utils.UiStyleUtils;

/**
 * 翻译和指定输出语言切换
 */

public class LanguageSwitchView extends FrameLayout {

    private boolean enabled = false;

    private TextView originText;
    private TextView toText;
    public ImageView exchangeButton;
    private ImageView originArrow;
    private ImageView toArrow;
    public View originContainer;
    public View toContainer;
    /**
     * Optional; it is read only when the delayed swap callback runs, so it can be set or cleared
     * at any time before then.
     */
    private OnLanguageSwitchListener switchListener;

    /**
     * Called after a swap with the label texts as they read after the exchange, new source first.
     */
    public interface OnLanguageSwitchListener {
        void onLanguageSwitch(String origin, String to);
    }

    public LanguageSwitchView(Context context) {
        super(context);
        init(context,null);
    }

    public LanguageSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public LanguageSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    private void init(Context context,AttributeSet attrs) {
        inflate(context, R.layout.layout_language_switch, this);
        exchangeButton = findViewById(R.id.change_btn);
        originText = findViewById(R.id.left_lan_tv);
        toText = findViewById(R.id.right_lan_tv);
        originArrow = findViewById(R.id.left_lan_iv);
        toArrow = findViewById(R.id.right_lan_iv);
        TextSizeUtils.adjustTextSize(originText, 80);
        TextSizeUtils.adjustTextSize(toText, 80);
        FontScaleUtils.limitFontScale(context, originText, 6);
        FontScaleUtils.limitFontScale(context, toText, 6);
        originContainer = findViewById(R.id.left_lan_ll);
        toContainer = findViewById(R.id.right_lan_ll);
        TalkBackUtils.applyTalkBack(originContainer, TalkBackUtils.TalkBackType.ROLE_DES, getContext().getString(R.string.talkback_label_left_lan));
        TalkBackUtils.applyTalkBack(originContainer, TalkBackUtils.TalkBackType.ACTION_CLICK, getContext().getString(R.string.talkback_action_left_lan));
        TalkBackUtils.applyTalkBack(toContainer, TalkBackUtils.TalkBackType.ROLE_DES, getContext().getString(R.string.talkback_label_left_lan));
        TalkBackUtils.applyTalkBack(toContainer, TalkBackUtils.TalkBackType.ACTION_CLICK, getContext().getString(R.string.talkback_action_left_lan));

        exchangeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // When the source label shows the auto-detect string, the tap does nothing: no
                // dimming, no swap and no callback.
                if (getResources().getString(R.string.translate_text_auto).equals(originText.getText().toString())) {
                    return;
                }


                // Press feedback: the button drops to 30% opacity and returns to full opacity 200
                // ms later.
                exchangeButton.setAlpha(0.3f);
                LanguageSwitchView.this.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exchangeButton.setAlpha(1f);
                    }
                }, 200);


                // Offsets come from the layout before the texts change. Example: origin spans
                // 0–300 px and target spans 500–800 px, so toWidth = 500 − 0 = 500 and fromWidth =
                // 300 − 800 = −500.
                final float toWidth = toContainer.getLeft() - originContainer.getLeft();
                final float fromWidth = originContainer.getRight() - toContainer.getRight();

                // Both texts are read before either setter runs. Reading after setOriginLanguage
                // would return the replaced value and lose the old source.
                final String origin = toText.getText().toString();
                final String to = originText.getText().toString();
                setOriginLanguage(origin);
                setToLanguage(to);

                // Continuing the example, origin is shifted to +500 and target to −500, so each
                // container starts where the other was. The animations below then slide both back
                // to 0, and the labels appear to trade places.
                originContainer.setTranslationX(-fromWidth);
                toContainer.setTranslationX(-toWidth);

                originContainer.animate().translationX(0).setInterpolator(new PathInterpolator(0.3f, 0.977f, 0.32f, 1f)).setDuration(400).start();
                toContainer.animate().translationX(0).setInterpolator(new PathInterpolator(0.3f, 0.977f, 0.32f, 1f)).setDuration(400).start();

                // Fires when the 400 ms slide ends, using the values captured at tap time. Each
                // tap posts its own callback.
                LanguageSwitchView.this.postDelayed(new Runnable() {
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

    public void setOnLanguageSwitchListener(OnLanguageSwitchListener listener) {
        this.switchListener = listener;
    }

    /**
     * Disabled is shown with the same 30% opacity used for press feedback. setEnabled also stops
     * the click listener from firing.
     */
    public void setEnableSwitch(boolean enabled) {
        exchangeButton.setAlpha(enabled ? 1f : 0.3f);
        exchangeButton.setEnabled(enabled);

        // The icon is reset only when the style utility asks for the default one. This also
        // replaces the white icon set by applyWhiteTheme.
        if (UiStyleUtils.useDefaultExchangeIcon())
        {
            exchangeButton.setImageResource(R.drawable.exchange_language);
        }
    }

    /**
     * Also refreshes the container's TalkBack content so the new language is announced; the swap
     * handler goes through this same path.
     */
    public void setOriginLanguage(String origin) {
        originText.setText(origin);
        TalkBackUtils.applyTalkBack(originContainer, TalkBackUtils.TalkBackType.CONTENT, origin);
    }

    public void setToLanguage(String to) {
        toText.setText(to);
        TalkBackUtils.applyTalkBack(toContainer, TalkBackUtils.TalkBackType.CONTENT, to);
    }

    /**
     * Switches the button, both labels and both arrows to white assets and colours. Nothing in
     * this class switches them back, apart from the icon reset in setEnableSwitch.
     */
    public void applyWhiteTheme() {
        exchangeButton.setImageDrawable(getResources().getDrawable(R.drawable.exchange_language_white));
        originText.setTextColor(Color.WHITE);
        toText.setTextColor(Color.WHITE);
        originArrow.setImageDrawable(getResources().getDrawable(R.drawable.stanslate_triangle));
        toArrow.setImageDrawable(getResources().getDrawable(R.drawable.stanslate_triangle));
    }

    /**
     * Takes a View visibility constant and applies it to both arrows together.
     */
    public void setLanIvVisibility(int visibility) {
        originArrow.setVisibility(visibility);
        toArrow.setVisibility(visibility);
    }
}
