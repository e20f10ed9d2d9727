/*
 * Shows a pair of language names, the source on the left and the target on the right, around an
 * exchange button, inside a frame that inflates its own layout. Each constructor runs initView,
 * which caches the child views and sets their typeface and font size limit. setGlobalStyle then
 * restyles them for one of two modes, and setOriginLanguage and setToLanguage only replace the
 * text.
 */
package com.vivo.translator.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.vivo.commonlib.R;

import app.util.FontSizeLimitUtils2;
import app.util.TextSizeUtil;

/**
 * 国际版语言切换控件
 */
public class LanguageSwitchViewGlobal extends FrameLayout {

    private TextView leftLanguageText, rightLanguageText;
    private ImageView leftLanguageIcon, rightLanguageIcon;
    /**
     * Public so callers can attach their own click handling to the exchange button; this class
     * sets no listener on it.
     */
    public ImageView changeButton;

    public LanguageSwitchViewGlobal(Context context) {
        super(context);
        initView(context, null);
    }

    public LanguageSwitchViewGlobal(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public LanguageSwitchViewGlobal(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        inflate(context, R.layout.layout_language_switch_global, this);
        changeButton = (ImageView) findViewById(R.id.change_btn);
        leftLanguageText = findViewById(R.id.left_lan_tv);
        rightLanguageText = findViewById(R.id.right_lan_tv);
        leftLanguageIcon = findViewById(R.id.left_lan_iv);
        rightLanguageIcon = findViewById(R.id.right_lan_iv);
        TextSizeUtil.applyTypeface(leftLanguageText, 60);
        TextSizeUtil.applyTypeface(rightLanguageText, 60);
        FontSizeLimitUtils2.limitFontSize(context, leftLanguageText, 4);
        FontSizeLimitUtils2.limitFontSize(context, rightLanguageText, 4);
    }

    /**
     * Both branches make the text white and hide both icons. Camera mode keeps the background
     * alpha at 1 of 255 and shows everything fully opaque. The other mode clears the background
     * and dims the button and text to 60% opacity.
     */
    public void setGlobalStyle(boolean isCameraMode) {
        changeButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_global_exchange));
        leftLanguageText.setTextColor(Color.WHITE);
        rightLanguageText.setTextColor(Color.WHITE);
        leftLanguageIcon.setVisibility(GONE);
        rightLanguageIcon.setVisibility(GONE);
        if (isCameraMode) {
            getBackground().setAlpha(0x01);
            changeButton.setAlpha(1f);
            leftLanguageText.setAlpha(1f);
            rightLanguageText.setAlpha(1f);
        } else {
            getBackground().setAlpha(0x00);
            changeButton.setAlpha(0.6f);
            leftLanguageText.setAlpha(0.6f);
            rightLanguageText.setAlpha(0.6f);
        }
    }

    public void setOriginLanguage(String language) {
        leftLanguageText.setText(language);
    }

    public void setToLanguage(String language) {
        rightLanguageText.setText(language);
    }

}
