/*
 * Shows a scrollable page with a toolbar and two text blocks. Each block formats a string resource
 * around a link text and turns that trailing text into a ClickableSpan that opens it with
 * ACTION_VIEW. The link color is read from getThemeColor each time a span is drawn, so it follows
 * the system primary color when one is available. Clicking the toolbar title or releasing key 541
 * scrolls the NestedScrollView back to the top, and each grid width change reapplies the layout
 * indent.
 */
package com.vivo.translator.view.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.FeatureUtils;
import com.torviria.core.utils.ResUtils;
import com.torviria.widget.responsive.VGridLinearLayout;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.translator.R;

import app.util.LogUtil2;
import app.util.EdgeToEdgeUtils2;

import app.base.BaseActivity;

public class ThirdPersonalInformationActivity extends BaseActivity {

    private static final String TAG = "ThirdPersonalInformationActivity";

    /**
     * Assigned in onPreSetup after initToolbar has already registered the title listener, which is
     * why its readers check for null.
     */
    private NestedScrollView mScrollView;

    private VGridLinearLayout mRootLinearLayout; // 响应式布局

    /**
     * Starts from the app's blue resource color and replaces it only when the system color mode is
     * at least 1 and the primary color differs from -1. Any exception keeps the resource color.
     */
    private int getThemeColor() {
        int themeColor = ResUtils.getColorRes(this, R.color.appwidget_material_blue);
        try {
            // 取到有效的自定义色值时使用它，否则沿用默认色值
            if (VThemeIconUtils.getSystemColorMode() >= 1) {
                int customColor = VThemeIconUtils.getSystemPrimaryColor();
                if (customColor != -1) {
                    themeColor = customColor;
                }
            }
        } catch (Exception ignore) {
        }
        return themeColor;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.acitivity_participants_personal_information;
    }

    @Override
    protected void onPreSetup() {
        EdgeToEdgeUtils2.applyEdgeToEdge(this, true);
        initToolbar();
        // Looked up only after initToolbar has run, so a title click that arrives before this line
        // finds mScrollView null.
        mScrollView = findViewById(R.id.scroll_view);
        TextView textView = findViewById(R.id.tv_third_policy);
        mRootLinearLayout = findViewById(R.id.description_x_scroll);
        String string = getString(R.string.tripartite_personal_information_wangyi_link);
        // The span below covers the last string.length() characters of formatText, so the link is
        // clickable only if the format puts it at the end. For example, with a 30-character result
        // and a 12-character link, indexes 18 to 30 are spanned.
        String formatText = String.format(getString(R.string.service_type), string);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(formatText);
        if (FeatureUtils.isGridSupported()) {
            mRootLinearLayout.getGridContainer().setGridIndent(true);
        }
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(string));
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getThemeColor());
                ds.setUnderlineText(false);
            }
        }, spannableStringBuilder.length() - string.length(), spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A transparent highlight keeps a tap on the link from painting a colored block behind it.
        textView.setHighlightColor(ContextCompat.getColor(ThirdPersonalInformationActivity.this, R.color.transparent));
        textView.setText(spannableStringBuilder);
        // Without LinkMovementMethod the TextView does not route taps to the ClickableSpan, and
        // onClick would never fire.
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        TextView policyTextView = findViewById(R.id.tv_third_policy_1);
        String linkText = getString(R.string.join_experience_plan_agreement_personal_information_collection);
        String formatString = String.format(getString(R.string.join_experience_plan_agreement_1), linkText);
        SpannableStringBuilder spannableStringBuilderOnLine = new SpannableStringBuilder(formatString);
        spannableStringBuilderOnLine.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(linkText));
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getThemeColor());
                ds.setUnderlineText(false);
            }
        }, formatString.length() - linkText.length(), formatString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        policyTextView.setHighlightColor(ContextCompat.getColor(ThirdPersonalInformationActivity.this, R.color.transparent));
        policyTextView.setText(spannableStringBuilderOnLine);
        policyTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void initToolbar() {
        VToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.about_third_personal_information));
        toolbar.setNavigationIcon(3859);
        toolbar.setNavigationOnClickListener(this::onNavigationClick);
        toolbar.setOnTitleClickListener(this::scrollToTop);
    }

    private void onNavigationClick(View view) {
        finishWithAnimation();
    }

    /**
     * Bound as the toolbar title listener. It scrolls smoothly rather than jumping.
     */
    private void scrollToTop(View view) {
        if (mScrollView != null) {
            mScrollView.smoothScrollTo(0, 0);
        }
    }

    @Override

    @SuppressLint("RestrictedApi")
    public boolean dispatchKeyEvent(KeyEvent event) {
        LogUtil2.logDebug(TAG, "dispatchKeyEvent " + event.getKeyCode());
        // 按键 541 抬起时滚动到顶部
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (event.getKeyCode() == 541) {
                if (mScrollView != null) {
                    mScrollView.smoothScrollTo(0, 0);
                }
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void applyGridWidth(int margin, int screenType) {
        super.applyGridWidth(margin, screenType);
        LogUtil2.logDebug(TAG, "adapterScreen: margin=" + margin + ",screenType=" + screenType);
        // The indent is set on every width change, whatever FeatureUtils.isGridSupported() returned during setup.
        mRootLinearLayout.getGridContainer().setGridIndent(true);
    }
}
