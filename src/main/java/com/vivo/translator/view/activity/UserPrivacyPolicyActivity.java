/*
 * Shows the privacy policy screen. onPreSetup binds the views, fills several TextViews with text
 * whose link parts are colored, underlined and clickable, and registers for color wheel updates.
 * onSetupListeners wires scroll feedback to the toolbar; it must run after onPreSetup because it
 * dereferences the views that method assigns. Clickable spans launch a URL viewer, a dialer or a
 * mail chooser through intents, and color wheel callbacks funnel into tintIcon, which recolors the
 * privacy icon. onDestroy unregisters the listener that onPreSetup registered.
 */
package com.vivo.translator.view.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torviria.core.utils.DimenUtils;
import com.torviria.core.utils.FeatureUtils;
import com.torviria.core.utils.RomVersionUtils;
import com.torviria.widget.responsive.VGridLinearLayout;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.springkit.nestedScroll.NestedListener;
import com.vivo.springkit.nestedScroll.NestedScrollLayout;
import com.vivo.translator.ui.custom.SpringEffecScrollView;

import app.base.BaseActivity;

import app.util.EdgeToEdgeUtils2;
import app.util.LogUtil2;
import app.util.NightModeUtil;
import app.util.TextSizeUtil;
import app.util.WindowUtil;

import zalrinix.ScrollPercentCalculator;
import zalrinix.ScrollPercentCallback;

import colorwheel.ColorWheelListener;
import colorwheel.ColorWheelManager;

import androidx.core.graphics.drawable.DrawableCompat;
import com.vivo.translator.R;

public class UserPrivacyPolicyActivity extends BaseActivity
        implements ColorWheelListener {
    
    /**
     * Set by initToolbar; read by the scroll callbacks and the posted layout runnable, so it must
     * be bound before onSetupListeners runs.
     */
    VToolbar toolbar;
    private RelativeLayout backgroundLayout;

    /**
     * May be null before onPreSetup binds it, which is why tintIcon checks it.
     */
    ImageView iconImage;
    
    /**
     * Content container whose grid indent is enabled here and again on every applyGridWidth call;
     * its top padding is later set to the toolbar height.
     */
    private VGridLinearLayout gridLayout;
    
    private NestedScrollLayout nestedScrollLayout;
    /**
     * Assigned late in onPreSetup; the title click and key handler null-check it, but the decor
     * touch listener and onSetupListeners do not.
     */
    private SpringEffecScrollView scrollView;

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        // The navigation icon is passed as a raw integer rather than a resource reference.
        toolbar.setNavigationIcon(3859);
        toolbar.setNavigationOnClickListener(this::onNavigationClicked);
        toolbar.setOnTitleClickListener(this::onTitleClicked);
    }

    private void onNavigationClicked(View view) {
        finish();
    }

    /**
     * Tapping the title scrolls the content back to the top; it does nothing if the scroll view is
     * not yet bound.
     */
    private void onTitleClicked(View view) {
        if (scrollView != null) {
            scrollView.smoothScrollTo(0, 0);
        }
    }
    
    /**
     * Wraps the current drawable so DrawableCompat can apply a tint, then sets the wrapped
     * drawable back so the view draws the tinted version. Returns silently if either the view or
     * its drawable is missing.
     */
    private void tintIcon(int color) {
        if (iconImage == null) return;
        Drawable icon = iconImage.getDrawable();
        if (icon == null) return;
        Drawable wrapped = DrawableCompat.wrap(icon);
        DrawableCompat.setTint(wrapped, color);
        iconImage.setImageDrawable(wrapped);
    }

    /**
     * Only theme changes that carry an RGB value recolor the icon; this callback does nothing.
     */
    @Override
    public void onWheelChanged(int colorType, int wheelType) {
        
    }

    @Override
    public void onWheelThemeChanged(int colorType, int wheelType, int rgb) {
        tintIcon(rgb);
    }

    /**
     * Expects at least three colors: index 1 is used in night mode and index 2 otherwise. Index 2
     * is read first, so a shorter array throws even in night mode; the exception is caught and
     * logged, and the icon keeps its previous tint.
     */
    private void onSystemColorChanged(int[] colors) {
        try {
            int safeLogoDur = colors[2];
            boolean darkMode = NightModeUtil.isNightModeOn();
            tintIcon(darkMode ? colors[1] : safeLogoDur);
        } catch (Exception e) {
            LogUtil2.logError("UserPrivacyPolicyActivity", "onSystemColorWheelChanged fail " + e);
        }
    }

    private void applyBackgroundColor() {
        // The card background is only replaced when the merged ROM version is 15.0 or higher; for
        // example, 14.5 leaves the layout's own background untouched.
        float version = RomVersionUtils.getMergedRomVersion(this);
        if (version >= 15.0f && backgroundLayout != null) {
            backgroundLayout.setBackgroundColor(getColor(R.color.preference_card_background_rom15_0));
        }
    }

    /**
     * Formats the contact paragraph with the phone number, a URL and an email address, then
     * locates each inserted value with indexOf. The end offsets are computed as start plus length,
     * so each value is assumed to appear verbatim in the formatted text. The first occurrence of
     * each value is the one that receives the spans.
     */
    private void bindPrivacyLinks(TextView privacyCommitmentTextView) {
        String user_phone = getString(R.string.telephone_num);
        String fifteen_link = getString(R.string.privacy_paragraph_fifteen_link);
        String email = getString(R.string.privacy_paragraph_email_link);
        String agreement_text = String.format(getString(R.string.privacy_paragraph_fifteen), user_phone, fifteen_link, email);
        int telNumStart = agreement_text.indexOf(user_phone);
        int telNumEnd = user_phone.length() + telNumStart;
        
        int fifteenLinkStart = agreement_text.indexOf(fifteen_link);
        int fifteenLinkEnd = fifteen_link.length() + fifteenLinkStart;
        
        int emailLinkStart = agreement_text.indexOf(email);
        int emailLinkEnd = email.length() + emailLinkStart;
        
        SpannableStringBuilder builder = new SpannableStringBuilder(agreement_text);
        
        // Three separate span objects are needed because a single span instance can be attached
        // only once per Spannable; each one draws its range in the theme primary color with an
        // underline.
        UnderlineSpan spanTel = new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.vivo_theme_custom_primary_color, null));
                ds.setUnderlineText(true);
            }
        };
        
        UnderlineSpan spanFifteen = new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.vivo_theme_custom_primary_color, null));
                ds.setUnderlineText(true);
            }
        };
        
        UnderlineSpan spanEmail = new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.vivo_theme_custom_primary_color, null));
                ds.setUnderlineText(true);
            }
        };
        
        // Opens the paragraph's URL with a generic VIEW intent, letting the system pick the
        // handler.
        ClickableSpan clickableFifteenSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri url = Uri.parse(fifteen_link);
                intent.setData(url);
                startActivity(intent);
            }
        };
        
        // Opens the dialer prefilled with the phone number; the call still needs the user to
        // confirm, since DIAL does not place it.
        ClickableSpan clickableTelSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                LogUtil2.logInfo("UserPrivacyPolicyActivity", "\u62e8\u6253\u7535\u8bdd");
                Intent intent = new Intent("android.intent.action.DIAL");
                intent.setData(Uri.parse("tel:" + user_phone));
                startActivity(intent);
            }
        };
        
        // The SENDTO target URI is parsed from a separate string resource, and the address is also
        // supplied as EXTRA_EMAIL. The intent is wrapped in a chooser with an empty title.
        ClickableSpan clickableEmailSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                LogUtil2.logInfo("UserPrivacyPolicyActivity", "\u53d1\u9001\u90ae\u4ef6");
                String emailWarp = getString(R.string.privacy_paragraph_email);
                Uri uri = Uri.parse(emailWarp);
                Intent intent = new Intent("android.intent.action.SENDTO", uri);
                intent.putExtra("android.intent.extra.EMAIL", email);
                startActivity(Intent.createChooser(intent, ""));
            }
        };
        
        LogUtil2.logInfo("UserPrivacyPolicyActivity",
                "emailLinkStart:" + emailLinkStart + ",emailLinkEnd:" + emailLinkEnd);
        LogUtil2.logInfo("UserPrivacyPolicyActivity",
                "telNumStart:" + telNumStart + ",telNumEnd:" + telNumEnd);
        LogUtil2.logInfo("UserPrivacyPolicyActivity",
                "fifteenLinkStart:" + fifteenLinkStart + ",fifteenLinkEnd:" + fifteenLinkEnd);
        
        // The email link is always clickable, while the phone link becomes clickable only on
        // non-tablet devices.
        builder.setSpan(clickableEmailSpan, emailLinkStart, emailLinkEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        
        if (!WindowUtil.isTabletDevice()) {
            builder.setSpan(clickableTelSpan, telNumStart, telNumEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        
        builder.setSpan(clickableFifteenSpan, fifteenLinkStart, fifteenLinkEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        
        // Both branches assume the email comes last; they differ only in whether the phone number
        // or the URL comes first. Plain-color spans fill the gaps between links. For example, with
        // the phone at 10 to 15, the URL at 20 to 40 and the email at 50 to 60, the gray ranges
        // are 0 to 10, 15 to 20, 40 to 50 and 60 to the end. On tablets the phone range gets
        // neither the underline nor the gray color, so it is drawn in the TextView's default
        // color.
        if (telNumStart < fifteenLinkStart) {
            builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.settings_privacy_text_color, null)), 0, telNumStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (!WindowUtil.isTabletDevice()) {
                builder.setSpan(spanTel, telNumStart, telNumEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            
            builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.settings_privacy_text_color, null)), telNumEnd, fifteenLinkStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(spanFifteen, fifteenLinkStart, fifteenLinkEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            
            builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.settings_privacy_text_color, null)), fifteenLinkEnd, emailLinkStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(spanEmail, emailLinkStart, emailLinkEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            
            builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.settings_privacy_text_color, null)), emailLinkEnd, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            
        } else {
            builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.settings_privacy_text_color, null)), 0, fifteenLinkStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(spanFifteen, fifteenLinkStart, fifteenLinkEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            
            builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.settings_privacy_text_color, null)), fifteenLinkEnd, telNumStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (!WindowUtil.isTabletDevice()) {
                builder.setSpan(spanTel, telNumStart, telNumEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            
            builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.settings_privacy_text_color, null)), telNumEnd, emailLinkStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(spanEmail, emailLinkStart, emailLinkEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            
            builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.settings_privacy_text_color, null)), emailLinkEnd, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        
        // LinkMovementMethod is what routes taps to the ClickableSpans; without it the spans would
        // render but never fire.
        privacyCommitmentTextView.setText(builder);
        privacyCommitmentTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }
    
    /**
     * Builds prefix + link + suffix, skipping empty or null parts, and makes only the link
     * clickable and underlined, with the text around it in the privacy text color. For example,
     * prefix "ab", link "xyz" and suffix "!" give "abxyz!", with start 2 and end 5, gray on 0 to 2
     * and 5 to 6. A null suffix leaves the last gray span empty. The offsets use prefix.length(),
     * so prefix and link are dereferenced even though the append steps tolerate them being null.
     */
    private void bindLinkText(TextView textView, String prefix, String suffix, String link) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(prefix)) {
            builder.append(prefix);
        }
        if (!TextUtils.isEmpty(link)) {
            builder.append(link);
        }
        if (!TextUtils.isEmpty(suffix)) {
            builder.append(suffix);
        }
        
        // An empty prefix gives start 0, which matches the skipped append.
        int start = prefix.length();
        int end = start + link.length();
        
        UnderlineSpan spanFifteen = new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.vivo_theme_custom_primary_color, null));
                ds.setUnderlineText(true);
            }
        };
        
        // Each call creates its own span capturing that call's link, so the several TextViews
        // bound through this method open different URLs.
        ClickableSpan clickableFifteenSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri url = Uri.parse(link);
                intent.setData(url);
                startActivity(intent);
            }
        };
        
        builder.setSpan(clickableFifteenSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.settings_privacy_text_color, null)), 0, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(spanFifteen, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.settings_privacy_text_color, null)), end, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        
        textView.setText(builder);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
    
    /**
     * Consumes only the key-up event of key code 541, scrolling to the top; the matching key-down
     * and all other keys go to the default dispatch.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        LogUtil2.logDebug("UserPrivacyPolicyActivity", "dispatchKeyEvent " + event.getKeyCode());
        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == 541) {
            if (scrollView != null) {
                scrollView.smoothScrollTo(0, 0);
            }
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void onColorWheelUpdated(int wheelType, int[] rgb) {
        onSystemColorChanged(rgb);
    }

    /**
     * Calls the base implementation first, then re-enables grid indent on each width change; this
     * assumes gridLayout has already been bound by onPreSetup.
     */
    @Override
    public void applyGridWidth(int gridWidth, int screenType) {
        super.applyGridWidth(gridWidth, screenType);
        LogUtil2.logDebug("UserPrivacyPolicyActivity", "adapterScreen: margin=" + gridWidth + ",screenType=" + screenType);
        gridLayout.getGridContainer().setGridIndent(true);
    }

    /**
     * Unregisters the listener added in onPreSetup so the shared manager stops calling back into
     * this activity after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ColorWheelManager.getInstance().unregister(this);
    }

    @Override
    protected void onPreSetup() {
        super.onPreSetup();
        // Runs before any view lookups and before initToolbar, which needs the toolbar view from
        // the already-inflated layout.
        EdgeToEdgeUtils2.applyEdgeToEdge(this, true);
        initToolbar();
        TextView title = findViewById(R.id.tv_title);
        TextSizeUtil.applyTypeface(title, 75);
        
        // Registered before iconImage is bound; an immediate callback at this point would hit
        // tintIcon's null check and be ignored.
        ColorWheelManager.getInstance().register(this);
        
        iconImage = findViewById(R.id.img_privacy_icon);
        nestedScrollLayout = findViewById(R.id.scroll_layout);
        gridLayout = findViewById(R.id.ll_child);
        
        backgroundLayout = findViewById(R.id.root_container);
        
        TextView privacy_statement = findViewById(R.id.privacy_priority_desc);
        // Despite the variable name, this is the paragraph-fourteen link. The formatted text is
        // split around its first occurrence into a prefix and a suffix. For example, "See X now."
        // with X at index 4 gives the prefix "See " and the suffix " now.".
        String fifteen_link = getString(R.string.privacy_paragraph_fourteen_link);
        String warp_text = String.format(getString(R.string.privacy_paragraph_fourteen), fifteen_link);
        int start = warp_text.indexOf(fifteen_link);
        bindLinkText(privacy_statement, warp_text.substring(0, start), warp_text.substring(start + fifteen_link.length()), fifteen_link);
        
        TextView privacy_commitment = findViewById(R.id.privacy_contact);
        bindPrivacyLinks(privacy_commitment);
        
        TextView third_party_list = findViewById(R.id.privacy_third_share_content_one);
        // These three paragraphs end with their link, so the suffix is null and bindLinkText
        // appends nothing after it.
        bindLinkText(third_party_list, getString(R.string.privacy_third_share_content_1), null, getString(R.string.privacy_share_content_link));
        TextView third_party_personal_information_list = findViewById(R.id.privacy_third_share_content_two);
        bindLinkText(third_party_personal_information_list, getString(R.string.privacy_third_share_content_2), null, getString(R.string.tripartite_personal_information_xunfei_link));
        TextView third_party_sdk = findViewById(R.id.privacy_third_share_content_three);
        bindLinkText(third_party_sdk, getString(R.string.privacy_third_share_content_2_1), null, getString(R.string.tripartite_personal_information_volcengine_link));
        
        TextView legal_commitment = findViewById(R.id.privacy_paragraph_two_more_two);
        String legal_commitment_text = getString(R.string.privacy_paragraph_two_more_two);
        // This paragraph uses HTML markup from the string resource instead of spans and has no
        // movement method, so any links in it are not made tappable here.
        legal_commitment.setText(Html.fromHtml(legal_commitment_text));
        
        scrollView = findViewById(R.id.user_privacy_buttom_view);
        // Any touch that reaches the decor view's listener jumps the content to the top. Returning
        // false leaves the event unconsumed so normal handling continues. The listener
        // dereferences scrollView without a null check, relying on the lookup just above.
        getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                scrollView.fullScroll(View.FOCUS_UP);
                return false;
            }
        });
        
        applyBackgroundColor();
        
        // Applies grid indent at setup when the feature is supported, and again from
        // applyGridWidth.
        if (FeatureUtils.isGridSupported()) {
            gridLayout.getGridContainer().setGridIndent(true);
        }
    }

    /**
     * Dereferences toolbar, scrollView, nestedScrollLayout and gridLayout without checks, so it
     * must run after onPreSetup has assigned them. The 12 dp value is passed to the calculator as
     * an offset for both the scroll and overscroll paths.
     */
    @Override
    protected void onSetupListeners() {
        int dp12 = DimenUtils.dpToPx(12.0f);
        toolbar.bringToFront();
        // The blur starts fully transparent at the top of the page; the scroll callback then
        // raises it along with the divider alpha.
        toolbar.setVToolbarBlureAlpha(0.0f);
        scrollView.setVerticalFadingEdgeEnabled(false);
        scrollView.setScrollBarEnabled(true);
        
        ScrollPercentCalculator scrollPercentCalculator = new ScrollPercentCalculator();
        ScrollPercentCallback scrollPercentCallback = new ScrollPercentCallback() {
            @Override
            public void onScrollTopCalculated(float alpha) {
                LogUtil2.logDebug("UserPrivacyPolicyActivity", "onScrollTopCalculated: topPercent = " + alpha);
                if (toolbar != null) {
                    toolbar.setVToolbarBlureAlpha(alpha);
                    toolbar.setTitleDividerAlpha(alpha);
                }
            }

            @Override
            public void onScrollBottomCalculated(float alpha) {
                LogUtil2.logDebug("UserPrivacyPolicyActivity", "onScrollBottomCalculated: bottomPercent " + alpha);
            }
        };
        
        // Both scroll and overscroll events feed the same calculator and callback, so the toolbar
        // blur and divider follow the content whether it moves normally or springs past an edge.
        nestedScrollLayout.setNestedListener(new NestedListener() {
            @Override
            public void onOverScroll(float ratio) {
                // The overscroll ratio goes to the scroll view first, so its own spring effect
                // updates before the percentages are recomputed.
                scrollView.setOverScrollProgress(ratio);
                scrollPercentCalculator.onScrollProgress(scrollView, dp12, 0, toolbar, null, ratio, scrollPercentCallback);
            }

            @Override
            public void onScrolled(View target, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                scrollPercentCalculator.onScroll(scrollView, dp12, 0, toolbar, null, scrollPercentCallback);
                if (toolbar != null) {
                    // The divider shows only once scrollY exceeds 1, so offsets of 0 and 1 keep it
                    // hidden.
                    toolbar.setTitleDividerVisibility(scrollY > 1);
                }
            }

            @Override
            public void onScrollStart() {
            }

            @Override
            public void onScrollEnd() {
            }

            @Override
            public void onFling() {
            }
        });
        
        // Posting defers reading the toolbar height until the view tree has been measured; read
        // synchronously here it could still be 0. The same height becomes the scroll view's top
        // offset and the grid's top padding, so content starts below the toolbar that was brought
        // to front and overlaps it. Start, end and bottom padding are kept.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                int titleHeight = toolbar.getMeasuredHeight();
                scrollView.setTopOffset(titleHeight, DimenUtils.dpToPx(30.0f));
                gridLayout.setPadding(gridLayout.getPaddingStart(),
                        titleHeight,
                        gridLayout.getPaddingEnd(),
                        gridLayout.getPaddingBottom());
            }
        });
    }

    /**
     * The layout returned here must contain every view id this activity looks up; otherwise the
     * unchecked dereferences in onPreSetup and onSetupListeners fail.
     */
    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_user_privacy_policy;
    }
}
