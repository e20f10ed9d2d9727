/*
 * Shows a passed-in text full screen with the system bars hidden, auto-sized, and in some window
 * states turned on its side. launch carries the text in the "show_text" extra, and onViewReady
 * reads it back. onViewReady then binds the views, sizes and orients the text, and fills it in
 * through posted work. onConfigurationChanged repeats the orientation and size steps on each
 * configuration change, and a tap on the close wrapper only finishes the activity.
 */
package com.vivo.system.translators.view.activity.conversation;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.gyf.immersionbar.BarHide;
import com.vivo.system.translators.R;

import app.translator.util.HoverUtils;
import app.translator.util.LogUtils2;
import app.translator.util.NightUtils;
import app.translator.util.ScreenUtils2;
import app.translator.util.TalkBackUtils2;
import app.translator.util.WindowUtil;
import app.translator.util.WindowUtilsKt;

import ui.common.BaseActivity;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;

public class FullscreenPreviewActivity extends BaseActivity {

    private ConstraintLayout parentLayout;
    private TextView contentText;
    private String showText;
    private View closeButtonWrapper;

    private void showContent() {
        contentText.setText(showText);
    }

    /**
     * The extra key must match the one read in onViewReady; a null text is carried as is and ends
     * up as an empty view.
     */
    public static void launch(Context context, String text) {
        Intent intent = new Intent(context, FullscreenPreviewActivity.class);
        intent.putExtra("show_text", text);
        context.startActivity(intent);
        LogUtils2.info("FullscreenPreviewActivity", "actionStartActivity");
    }

    private void onCloseClick(View view) {
        finish();
    }

    @Override
    protected int getContentLayoutResId() {
        // Bar hiding rides on the layout-id request, so it runs whenever BaseActivity asks for the
        // layout.
        ImmersionBar.with(this)
                .hideBar(BarHide.FLAG_HIDE_BAR)
                .init();
        return R.layout.activity_fullscreen_preview_sdk;
    }

    /**
     * The last argument 2 is the sp unit, with a 2sp step between sizes. A foldable at orientation
     * type 0 gets 16 to 250sp, other foldable states 28 to 160sp, and tablets 28 to 84sp. Any
     * other device keeps whatever autosizing the layout set.
     */
    private void updateTextSize() {
        if (WindowUtil.isFoldable()) {
            if (WindowUtil.getOrientationType() == 0) {
                contentText.setAutoSizeTextTypeUniformWithConfiguration(16, 250, 2, 2);
            } else {
                contentText.setAutoSizeTextTypeUniformWithConfiguration(28, 160, 2, 2);
            }
        } else if (WindowUtil.isTablet()) {
            contentText.setAutoSizeTextTypeUniformWithConfiguration(28, 84, 2, 2);
        }
    }

    /**
     * Rotation turns a view around its center without changing its bounds, so the rotated branch
     * swaps the screen dimensions. For example, a 1080x2400 screen gives a box 2400 wide and 1080
     * tall that fills the screen once turned. Both views must already be bound, otherwise nothing
     * changes.
     */
    private void updateLayoutForOrientation() {
        // Outside tablets, multi-window and unfolded foldables the content is shown rotated by 90 degrees
        if (!WindowUtil.isTablet() && !WindowUtilsKt.isInMultiWindowOrFreeform(this) && (!WindowUtil.isFoldable() || WindowUtil.getOrientationType() == 0)) {
            if (contentText != null && closeButtonWrapper != null) {
                contentText.setRotation(90.0F);
                ViewGroup.LayoutParams layoutParams = contentText.getLayoutParams();
                layoutParams.width = ScreenUtils2.getScreenHeight();
                layoutParams.height = ScreenUtils2.getScreenWidth();
                contentText.setLayoutParams(layoutParams);
                closeButtonWrapper.setRotation(90);
                ConstraintLayout.LayoutParams btnLayoutParams = (ConstraintLayout.LayoutParams)closeButtonWrapper.getLayoutParams();
                // -1 is ConstraintLayout's UNSET and 0 its parent id, so the close button drops
                // its top anchor and pins to the parent's bottom.
                btnLayoutParams.topToTop = -1;
                btnLayoutParams.bottomToBottom = 0;
                closeButtonWrapper.setLayoutParams(btnLayoutParams);
            }
        } else if (contentText != null && closeButtonWrapper != null) {
            contentText.setRotation(0.0F);
            ViewGroup.LayoutParams layoutParams = contentText.getLayoutParams();
            // Upright, the text fills the screen minus the navigation bar height, and the button
            // is re-anchored to the parent's top.
            layoutParams.height = ScreenUtils2.getScreenHeight() - WindowUtil.getNavigationBarHeight(this);
            layoutParams.width = ScreenUtils2.getScreenWidth();
            contentText.setLayoutParams(layoutParams);
            closeButtonWrapper.setRotation(0);
            ConstraintLayout.LayoutParams btnLayoutParams = (ConstraintLayout.LayoutParams)closeButtonWrapper.getLayoutParams();
            btnLayoutParams.topToTop = 0;
            btnLayoutParams.bottomToBottom = -1;
            closeButtonWrapper.setLayoutParams(btnLayoutParams);
            if (WindowUtilsKt.isInMultiWindowOrFreeform(this)) {
                // In multi-window or freeform the screen size is not the window size. After
                // layout, the text therefore takes match-parent height (-1) and the parent's
                // actual width.
                parentLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        ViewGroup.LayoutParams layoutParams = contentText.getLayoutParams();
                        layoutParams.height = -1;
                        layoutParams.width = parentLayout.getWidth();
                        contentText.setLayoutParams(layoutParams);
                    }
                });
            }
        }

    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        updateLayoutForOrientation();
        // Returns to the top so a scroll offset kept from before the change does not leave the
        // text out of view; skipped while there is no text.
        if (!TextUtils.isEmpty(contentText.getText())) {
            contentText.scrollTo(0, 0);
        }

        updateTextSize();
    }

    @Override
    protected void onViewReady() {
        super.onViewReady();
        parentLayout = (ConstraintLayout) findViewById(R.id.full_parent);
        contentText = (TextView) findViewById(R.id.textContent);
        showText = getIntent().getStringExtra("show_text");
        contentText.setMovementMethod(new ScrollingMovementMethod());
        updateTextSize();
        // The close wrapper is bound only after updateTextSize. updateLayoutForOrientation must
        // come after this line, because it does nothing while the wrapper is null.
        closeButtonWrapper = findViewById(R.id.closeBtnWrapper);
        updateLayoutForOrientation();
        closeButtonWrapper.setOnClickListener(view -> {
            onCloseClick(view);
        });
        NightUtils.forbidNightMode(closeButtonWrapper, 0);
        contentText.post(()-> {
            showContent();
        });
        HoverUtils.addSingleTarget(hoverEffect, closeButtonWrapper);
        // The text and its accessibility details are applied from the UI queue, after the view is
        // attached.
        contentText.post(new Runnable() {
            @Override
            public void run() {
                contentText.setText(showText);
                TalkBackUtils2.setAccessibilityDetails(contentText,null,showText, null,null,null,null);
            }
        });
        HoverUtils.addSingleTarget(hoverEffect, closeButtonWrapper);
        TalkBackUtils2.setAccessibilityProperty(closeButtonWrapper, 1005, getString(R.string.talkback_close));
    }

    @Override
    protected boolean isNonGridDevice() {
        return false;
    }
}
