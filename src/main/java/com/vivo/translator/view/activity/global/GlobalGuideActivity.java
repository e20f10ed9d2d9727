/*
 * Runs the guide screen for global translation: three pager pages, each pairing a slogan string
 * with a JSON asset name, under a toolbar and a page indicator. The constructor picks the asset
 * set once, based on night mode and tablet type. onPreSetup builds the toolbar, adapter and
 * indicator and links page selection to both. A scroll-state flag tells the adapter whether a
 * selection came from the user. System color callbacks tint the title's leading drawable. The
 * activity registers with the color wheel manager in onSetupData and unregisters in onDestroy.
 */
package com.vivo.translator.view.activity.global;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager2.widget.ViewPager2;

import app.base.BaseActivity;
import colorwheel.ColorWheelListener;
import colorwheel.ColorWheelManager;
import app.guide.GuideAdapter;
import app.guide.GuideItem;
import app.guide.ReportTracker;
import app.util.AccessibilityUtil;
import app.util.EdgeToEdgeUtils2;
import app.util.LogUtil2;
import app.util.NightModeUtil;
import app.util.WindowUtil;

import com.torviria.widget.pageindicator.VPageIndicator;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.framework.themeicon.ThemeColorManager;
import com.vivo.translator.R;

import java.util.ArrayList;
import java.util.List;

public class GlobalGuideActivity extends BaseActivity implements ColorWheelListener {
    private static final String TAG = GlobalGuideActivity.class.getSimpleName();
    /**
     * Filled only in the constructor and fixed afterwards; its size sets the indicator count.
     */
    private final List<GuideItem> guideItems = new ArrayList<>();

    private NestedScrollView scrollView;
    private GuideAdapter pagerAdapter;
    /**
     * True while the user drags; reset to false when scrolling goes idle.
     */
    private boolean userScrolling;
    private TextView titleView;

    public GlobalGuideActivity() {
        // Read when the activity object is created, before any view exists, so a later mode change
        // shows up only in a new instance.
        boolean isNightMode = NightModeUtil.isNightModeOn();
        if (isNightMode) {
            boolean isTablet = WindowUtil.isTabletDevice();
            if (isTablet) {
                guideItems.add(new GuideItem(R.string.global_translation_guide_slogan_1, "global_guide_tablet_1_night.json"));
                guideItems.add(new GuideItem(R.string.global_translation_guide_slogan_2, "global_guide_tablet_2_night.json"));
                guideItems.add(new GuideItem(R.string.global_translation_guide_slogan_3, "global_guide_tablet_3_night.json"));
            } else {
                guideItems.add(new GuideItem(R.string.global_translation_guide_slogan_1, "global_guide_1_night.json"));
                guideItems.add(new GuideItem(R.string.global_translation_guide_slogan_2, "global_guide_2_night.json"));
                guideItems.add(new GuideItem(R.string.global_translation_guide_slogan_3, "global_guide_3_night.json"));
            }
        } else {
            boolean isTablet = WindowUtil.isTabletDevice();
            if (isTablet) {
                guideItems.add(new GuideItem(R.string.global_translation_guide_slogan_1, "global_guide_tablet_1.json"));
                guideItems.add(new GuideItem(R.string.global_translation_guide_slogan_2, "global_guide_tablet_2.json"));
                guideItems.add(new GuideItem(R.string.global_translation_guide_slogan_3, "global_guide_tablet_3.json"));
            } else {
                guideItems.add(new GuideItem(R.string.global_translation_guide_slogan_1, "global_guide_1.json"));
                guideItems.add(new GuideItem(R.string.global_translation_guide_slogan_2, "global_guide_2.json"));
                guideItems.add(new GuideItem(R.string.global_translation_guide_slogan_3, "global_guide_3.json"));
            }
        }
    }

    @Override
    protected boolean isSecondaryLayout() {
        return true;
    }

    @SuppressLint("RestrictedApi")
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        LogUtil2.logDebug(TAG, "dispatchKeyEvent " + event.getKeyCode());
        // Only the release of key 541 is consumed. Its down event and all other keys go through
        // normal dispatch.
        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == 541) {
            // 按键 541 抬起时滚动到顶部
            if (scrollView != null) {
                scrollView.smoothScrollTo(0, 0);
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onSystemColorUpdate(int color, int extra) {

    }

    @Override
    public void onSystemColorChanged(int style, int color, int secondaryColor) {
        LogUtil2.logDebug(TAG, "onSystemColorChanged!");
        // The reported color goes straight to the title's leading drawable.
        tintTitleDrawable(color);
    }

    @Override
    public void onSystemPrimaryColorChanged(int color, int[] colorSet) {
        // The system primary color is derived from the reported color and color set before
        // tinting.
        int primaryColor = ThemeColorManager.INSTANCE.getSystemPrimaryColorOS4(color, colorSet);
        tintTitleDrawable(primaryColor);
    }

    @Override
    protected void onSetupData() {
        super.onSetupData();
        // This registration is undone in onDestroy. The callbacks tint titleView, which onPreSetup
        // assigns.
        ColorWheelManager.getInstance().register(this);
        // Pending adapter work is cancelled only when the adapter already exists.
        if (pagerAdapter != null) {
            pagerAdapter.cancelPending();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtil2.logDebug(TAG, "onConfigurationChanged");
        // The primary color is read again after a configuration change so the tint follows it.
        applyPrimaryColor();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.v_activity_translator_guide;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ColorWheelManager.getInstance().unregister(this);
    }

    private void initToolbar() {
        VToolbar toolbar = findViewById(R.id.guide_toolbar);
        toolbar.setTitle(getString(R.string.global_translation_guide_title));
        toolbar.setNavigationIcon(3859);
        toolbar.setNavigationOnClickListener(this::onBackClick);
        // Tapping the title scrolls the content back to the top, the same action as the key
        // handler.
        toolbar.setOnTitleClickListener(this::onTitleClick);
    }

    private void applyPrimaryColor() {
        int primaryColor = ThemeColorManager.INSTANCE.getCompatSystemPrimaryColor();
        tintTitleDrawable(primaryColor);
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onTitleClick(View view) {
        if (scrollView != null) {
            scrollView.smoothScrollTo(0, 0);
        }
    }

    private void tintTitleDrawable(int color) {
        Drawable[] compound = titleView.getCompoundDrawables();
        // getCompoundDrawables returns four slots (left, top, right, bottom). Only the first is
        // tinted, and an empty slot is skipped.
        if (compound != null && compound.length > 0) {
            Drawable drawable = compound[0];
            if (drawable != null) {
                drawable.setTint(color);
            }
        }
    }

    @Override
    protected void onPreSetup() {
        super.onPreSetup();
        // Edge-to-edge is applied before the views are looked up.
        EdgeToEdgeUtils2.applyEdgeToEdge(this, true);
        initToolbar();

        scrollView = findViewById(R.id.scroll_view);
        VPageIndicator pageIndicator = findViewById(R.id.guide_page_indicator);
        ViewPager2 viewPager = findViewById(R.id.pager_content);
        View topSpace = findViewById(R.id.guide_top_space);
        titleView = findViewById(R.id.guide_title);
        NightModeUtil.forbidViewNightMode(pageIndicator, 0);
        NightModeUtil.forbidViewNightMode(topSpace, 0);
        NightModeUtil.forbidViewNightMode(titleView, 0);

        pagerAdapter = new GuideAdapter(guideItems, viewPager);
        viewPager.setAdapter(pagerAdapter);

        pageIndicator.setCount(guideItems.size());
        pageIndicator.setFollowSystemColor(false);

        // With TalkBack on, the flag starts true, so selections before the first idle state reach
        // the adapter as user driven.
        if (AccessibilityUtil.isTalkBackOpen2()) {
            userScrolling = true;
        }

        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                LogUtil2.logDebug(TAG, "onPageScrollStateChanged:i=" + state);
                // SETTLING leaves the flag unchanged. Example: dragging from page 0 to 1 sets true
                // on DRAGGING, onPageSelected(1) sees true, then IDLE sets it false.
                if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    userScrolling = false;
                } else if (state == ViewPager2.SCROLL_STATE_DRAGGING) {
                    userScrolling = true;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                LogUtil2.logDebug(TAG, "onPageSelected:i=" + position);
                if(userScrolling){
                    LogUtil2.logDebug(TAG, "手动切换");
                }else {
                    LogUtil2.logDebug(TAG, "代码切换");
                }
                pageIndicator.setSelection(position);
                // The indicator follows the selected page, and the adapter starts at that position
                // with the current flag.
                pagerAdapter.startAt(position, userScrolling);
            }
        });
        // Requests the first page only after the callback is registered.
        viewPager.setCurrentItem(0);
        ReportTracker.reportPageView("global");

        // Applies the current primary color once the title view has been found.
        applyPrimaryColor();
    }
}
