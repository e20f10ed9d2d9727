/*
 * Shows one string across the whole screen with the system bars hidden. The start() helper passes
 * the string as the "show_text" extra; onPreSetup binds the views, reads it and runs the autosize
 * and orientation setup, and onConfigurationChanged runs both again. Text size comes from uniform
 * autosizing, with ranges chosen by device type. Outside tablets, split mode and foldables in a
 * non-zero screen state, the text and back icon are rotated 90 degrees so the string reads along
 * the long side. Several steps wait for a layout pass or post to a view so that measured sizes are
 * available.
 */
package com.vivo.translator.view.activity.conversation;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.TextViewCompat;

import com.gyf.immersionbar.BarHide;
import com.vivo.translator.R;
import com.vivo.translator.common.utils.ScreenUtils;

import app.util.LogUtil2;
import app.util.ScreenSizeHelper;
import app.util.AccessibilityUtil;
import app.util.NightModeUtil;
import app.util.ViewUtilsKt;
import app.util.WindowUtil;
import app.util.HoverUtils;

import app.base.BaseActivity;

import com.gyf.immersionbar.ImmersionBar;

public class FullscreenPreviewActivity extends BaseActivity {
    private com.vivo.widget.hover.HoverEffect smartViewHoverEffect;

    public static void start(Context context, String showText) {
        Intent intent = new Intent(context, FullscreenPreviewActivity.class);
        intent.putExtra("show_text", showText);
        context.startActivity(intent);
        LogUtil2.logInfo("FullscreenPreviewActivity", "actionStartActivity");
    }

    private ConstraintLayout layoutRoot;
    private TextView textView;
    private String showText;
    private View backView;

    /**
     * True when any character falls in U+4E00 to U+9FA5. A null or empty string returns false.
     */
    private static boolean containsChinese(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        return str.matches(".*[\u4e00-\u9fa5].*");
    }

    @Override
    protected boolean isGridNotSupported() {
        return false;
    }

    @Override
    protected int getContentLayoutId() {
        // Getting the layout id also hides the status and navigation bars through ImmersionBar.
        ImmersionBar.with(this)
                .hideBar(BarHide.FLAG_HIDE_BAR)
                .init();
        return R.layout.activity_fullscreen_preview;
    }

    private void onBackClick(View view) {
        finish();
    }

    private void updateText() {
        textView.setText(showText);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateLayoutOrientation();
        // The view scrolls through ScrollingMovementMethod, so after a size change the scroll
        // offset is reset to the top.
        if (!TextUtils.isEmpty(textView.getText())) {
            textView.scrollTo(0, 0);
        }
        applyAutoSizeText();
        ImmersionBar.with(this)
                .hideBar(BarHide.FLAG_HIDE_BAR)
                .init();
    }

    private void applyAutoSizeText() {
        final ViewTreeObserver viewTreeObserver = textView.getViewTreeObserver();
        // Runs once after the next layout pass and then removes itself, so each call adds exactly
        // one pending resize.
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Uniform autosize with the default range is turned on first; foldables and
                // tablets then replace the range. The last two arguments mean steps of 2 in sp
                // units (unit 2).
                TextViewCompat.setAutoSizeTextTypeWithDefaults(textView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
                if (WindowUtil.isFoldableDevice()) {
                    ScreenSizeHelper screenSizeHelper = new ScreenSizeHelper(FullscreenPreviewActivity.this);
                    int screenSizeType = screenSizeHelper.getScreenSizeType();
                    // On foldables, size types 4 and 0 get 16 to 100 sp. Other size types get 28
                    // to 160 sp in a non-zero screen state, and 16 to 250 sp otherwise.
                    if (screenSizeType == 4 || screenSizeType == 0) {
                        textView.setAutoSizeTextTypeUniformWithConfiguration(16, 100, 2, 2);
                    } else if (WindowUtil.getScreenOrientation() != 0) {
                        textView.setAutoSizeTextTypeUniformWithConfiguration(28, 160, 2, 2);
                    } else {
                        textView.setAutoSizeTextTypeUniformWithConfiguration(16, 250, 2, 2);
                    }
                } else if (WindowUtil.isTabletDevice()) {
                    textView.setAutoSizeTextTypeUniformWithConfiguration(28, 84, 2, 2);
                }
            }
        });
    }

    // Tablets, split mode and foldables in a non-zero screen state keep the text upright;
    // otherwise text and back icon are turned by 90 degrees.
    private void updateLayoutOrientation() {
        if (WindowUtil.isTabletDevice() || ViewUtilsKt.isInSplitMode(this) || (WindowUtil.isFoldableDevice() && WindowUtil.getScreenOrientation() != 0)) {
            if (textView == null || backView == null) {
                return;
            }
            // The upright layout fills the screen width and the screen height minus the bottom
            // inset.
            textView.setRotation(0f);
            ViewGroup.LayoutParams lp = textView.getLayoutParams();
            lp.height = ScreenUtils.getScreenHeight() - WindowUtil.getBottomInsetHeight(this);
            lp.width = ScreenUtils.getScreenWidth();
            textView.setLayoutParams(lp);
            backView.setRotation(0f);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) backView.getLayoutParams();
            // 0 is the parent id and -1 is unset, so the back icon is pinned to the top of the
            // parent.
            layoutParams.topToTop = 0;
            layoutParams.bottomToBottom = -1;
            backView.setLayoutParams(layoutParams);
            // In split mode the screen dimensions do not match the window. After layout, the width
            // is replaced by the root's measured width and the height by MATCH_PARENT; posting the
            // update makes getWidth() return the measured value.
            if (ViewUtilsKt.isInSplitMode(this)) {
                layoutRoot.post(new Runnable() {
                    @Override
                    public void run() {
                        ViewGroup.LayoutParams lp = textView.getLayoutParams();
                        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        lp.width = layoutRoot.getWidth();
                        textView.setLayoutParams(lp);
                    }
                });
            }
        } else {
            if (textView == null || backView == null) {
                return;
            }
            ViewTreeObserver viewTreeObserver = textView.getViewTreeObserver();
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    textView.setRotation(90f);
                    if (containsChinese(showText)) {
                        // Chinese text in the rotated view is drawn with the serif typeface.
                        textView.setTypeface(Typeface.SERIF);
                    }
                    ViewGroup.LayoutParams lp = textView.getLayoutParams();
                    // Width and height are swapped because the view is turned 90 degrees. On a
                    // 1080x2400 screen the view is sized 2400 wide by 1080 tall, which covers the
                    // screen once rotated.
                    lp.width = ScreenUtils.getScreenHeight();
                    lp.height = ScreenUtils.getScreenWidth();
                    textView.setLayoutParams(lp);
                    backView.setRotation(90f);
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) backView.getLayoutParams();
                    // In the rotated layout the back icon is pinned to the bottom of the parent
                    // instead of the top.
                    layoutParams.topToTop = -1;
                    layoutParams.bottomToBottom = 0;
                    backView.setLayoutParams(layoutParams);
                }
            });
        }
    }

    @Override
    protected void onPreSetup() {
        super.onPreSetup();
        layoutRoot = findViewById(R.id.layout_preview);
        textView = findViewById(R.id.text_preview);
        // This is null when the activity is started without the "show_text" extra.
        showText = getIntent().getStringExtra("show_text");
        textView.setMovementMethod(new ScrollingMovementMethod());
        applyAutoSizeText();
        // backView must be bound before updateLayoutOrientation, which returns without doing
        // anything while either view is null.
        backView = findViewById(R.id.icon_back);
        updateLayoutOrientation();
        backView.setOnClickListener(this::onBackClick);
        NightModeUtil.forbidViewNightMode(backView, 0);
        // The text is set in posted runnables, so it is applied after the first layout pass.
        textView.post(this::updateText);
        HoverUtils.addDefaultHoverTarget(smartViewHoverEffect, backView);
        textView.post(new Runnable() {
            @Override
            public void run() {
                textView.setText(showText);
                // The accessibility text is set to the same string that is displayed.
                AccessibilityUtil.setAccessibilityTextAndAction(textView, null, showText, null, null, null, null);
            }
        });
        HoverUtils.addDefaultHoverTarget(smartViewHoverEffect, backView);
        // Gives the back icon the back-button accessibility label.
        AccessibilityUtil.setAccessibilityByType(backView, 1005, getString(R.string.btn_accessibility_back));
    }

}
