/*
 * Hosts the ObraRex fragment in a full-window container and, on the first launch only, lays a
 * two-page guide over it. Launch extras (orientation, entrance, app, app_name, isVisible) are read
 * in onViewReady and again in onNewIntent. onNewIntent updates or reuses the fragment tagged
 * "ObraRex" rather than adding another. The guide's pager and button margins and the fullscreen
 * flag depend on foldable, tablet or phone checks, the screen category and screenOrientation, and
 * are recomputed on configuration changes. Theme icon listeners set up in onViewReady are released
 * in onDestroy.
 */
package com.vivo.system.translators.view.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.torviria.widget.button.VButton;
import com.torviria.widget.pageindicator.VPageIndicator;
import com.vivo.system.translators.R;

import java.util.ArrayList;
import java.util.List;

import app.common.AppGlobal;
import app.language.LanguagePrefs;
import app.obrarex.ObraRexFragment;
import app.translator.util.CaptionUtils;
import app.translator.util.GuidePage;
import app.translator.util.GuidePagerAdapter;
import app.translator.util.NightUtils;
import app.translator.util.ScreenSizeHelper;
import app.translator.util.ScreenUtils2;
import app.translator.util.ShareUtils;
import app.translator.util.StatusAndNavigationBarUtils;
import app.translator.util.WindowUtil;
import app.translator.util.LogUtils2;

import ui.common.BaseActivity;

public class ObraRexActivity extends BaseActivity {

    // FLAG_SHOW_WHEN_LOCKED | FLAG_TURN_SCREEN_ON | FLAG_KEEP_SCREEN_ON
    private static int FLAG_FULLSCREEN_TRANSLUCENT = 2621568;

    /**
     * Holds this activity once onViewReady runs; used for the fragment manager, preferences and
     * screen checks.
     */
    private FragmentActivity activity = null;

    private FragmentManager fragmentManager;
    private ScreenSizeHelper windowStateHelper;
    String entrance;
    private String appPackage;
    private String appName;
    /**
     * Taken from the isVisible extra. When true, an existing fragment keeps its old arguments in
     * showGuideFragment.
     */
    boolean isVisible;
    VButton nextButton;
    VButton gotItButton;
    FrameLayout container;
    ViewPager viewPager;
    ConstraintLayout guideLayout;
    private int guideStyle = 0;
    /**
     * The guide images actually shown: either the decoded resources or 80% copies of them.
     */
    Bitmap bitmapOne;
    Bitmap bitmapTwo;

    @Override
    protected int getContentLayoutResId() {
        return R.layout.activity_partial_translation;
    }

    @Override
    protected boolean isPortraitRequired() {
        return true;
    }

    @Override
    protected boolean needsStatusBarPadding() {
        return false;
    }

    @Override
    protected void onViewReady() {
        super.onViewReady();
        AppGlobal.getInstance().initThemeIconManager();
        // Stretches the window to match its parent in both dimensions before any flags or views
        // are set up.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        activity = this;
        container = findViewById(R.id.framelayout);
        Intent intent = getIntent();
        // A missing extra yields 0, which is not Configuration.ORIENTATION_PORTRAIT (1), so
        // portrait-only branches below are skipped for it.
        screenOrientation = intent.getIntExtra("orientation", 0);
        entrance = intent.getStringExtra("entrance");
        appPackage = intent.getStringExtra("app");
        appName = intent.getStringExtra("app_name");
        // Order matters: setupGuide uses container, assigned above, and showGuideFragment needs
        // entrance, appPackage and appName from the extras.
        updateWindowFlags();
        setupGuide();
        showGuideFragment();
    }

    @Override
    protected boolean isNonGridDevice() {
        return false;
    }

    /**
     * Adds FLAG_FULLSCREEN only when screenOrientation is 0, in two cases: foldables on API 30+
     * with an ultra-tall screen, and devices that are neither foldable nor tablet. No branch
     * clears the flag, so it stays set after a later call with another orientation.
     */
    protected void updateWindowFlags() {
        updateScreenOrientation();
        if (WindowUtil.isFoldable()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && WindowUtil.isUltraTallScreen(activity)) {
                if (screenOrientation == 0) {
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            }
        } else if (!WindowUtil.isTablet()) {
            if (screenOrientation == 0) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    private void setupGuide() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        activity = this;
        windowStateHelper = new ScreenSizeHelper(ObraRexActivity.this);
        updateScreenOrientation();
        isVisible = getIntent().getBooleanExtra("isVisible", false);
        Intent intent = getIntent();
        appPackage = intent.getStringExtra("app");
        appName = intent.getStringExtra("app_name");
        guideLayout = findViewById(R.id.guide_layout);
        // The preference defaults to true and is written false right after it is read, so the
        // guide appears only until the preference has been cleared once.
        boolean showPartGuide = (Boolean) LanguagePrefs.getDefaultPreference(activity,
                "PART_TRANSLATION_GUIDE", Boolean.TRUE);
        if (showPartGuide) {
            guideLayout.setVisibility(View.VISIBLE);
            // While the guide covers it, the fragment container and its children are hidden from
            // accessibility services; the Got it button restores them.
            container.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        } else {
            guideLayout.setVisibility(View.GONE);
            container.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        }
        LanguagePrefs.putDefaultPreference(activity, "PART_TRANSLATION_GUIDE", Boolean.FALSE);
        nextButton = findViewById(R.id.tv_next_step);
        gotItButton = findViewById(R.id.tv_got_it);
        List<GuidePage> pageList = new ArrayList<>();
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap bitmap_one;
        // ROM version 14.0 or higher picks the alternate first-page drawable; the second page uses
        // the same drawable everywhere.
        if (CaptionUtils.getRomVersion() >= 14.0f) {
            bitmap_one = BitmapFactory.decodeResource(getResources(), R.drawable.ic_part_translation_one_os4, options);
        } else {
            bitmap_one = BitmapFactory.decodeResource(getResources(), R.drawable.ic_part_translation_one, options);
        }
        LogUtils2.info("ObraRexActivity", "bitmap_one==" + bitmap_one.getWidth() + "===height===" + bitmap_one.getHeight());
        Bitmap bitmap_two = BitmapFactory.decodeResource(getResources(), R.drawable.ic_part_translation_two, options);
        // Outside portrait (1), both images are scaled to 80% with filtering. For example, 1001 x
        // 600 becomes 800 x 480, because the int cast truncates 800.8. With guideStyle at 0,
        // foldables follow the same rule as other devices.
        if (WindowUtil.isFoldable()) {
            if (guideStyle == 0) {
                if (screenOrientation != Configuration.ORIENTATION_PORTRAIT) {
                    bitmapOne = Bitmap.createScaledBitmap(bitmap_one, (int) (bitmap_one.getWidth() * 0.8f),
                            (int) (bitmap_one.getHeight() * 0.8f), true);
                    bitmapTwo = Bitmap.createScaledBitmap(bitmap_two, (int) (bitmap_two.getWidth() * 0.8f),
                            (int) (bitmap_two.getHeight() * 0.8f), true);
                } else {
                    bitmapOne = bitmap_one;
                    bitmapTwo = bitmap_two;
                }
            } else {
                bitmapOne = bitmap_one;
                bitmapTwo = bitmap_two;
            }
        } else {
            if (screenOrientation != Configuration.ORIENTATION_PORTRAIT) {
                bitmapOne = Bitmap.createScaledBitmap(bitmap_one, (int) (bitmap_one.getWidth() * 0.8f),
                        (int) (bitmap_one.getHeight() * 0.8f), true);
                bitmapTwo = Bitmap.createScaledBitmap(bitmap_two, (int) (bitmap_two.getWidth() * 0.8f),
                        (int) (bitmap_two.getHeight() * 0.8f), true);
            } else {
                bitmapOne = bitmap_one;
                bitmapTwo = bitmap_two;
            }
        }
        // Only two pages exist; the page listener and both buttons below assume indices 0 and 1.
        pageList.add(new GuidePage(bitmapOne, getString(R.string.part_guide_one)));
        pageList.add(new GuidePage(bitmapTwo, getString(R.string.part_guide_two)));
        VPageIndicator pageIndicator = findViewById(R.id.view_indicatior);
        viewPager = findViewById(R.id.view_pager);
        NightUtils.forbidNightMode(pageIndicator, 0);
        GuidePagerAdapter pagerAdapter = new GuidePagerAdapter(this, pageList);
        viewPager.setAdapter(pagerAdapter);
        pageIndicator.setCount(pageList.size());
        // Needs nextButton, gotItButton and viewPager, all looked up above, before the margins are
        // applied.
        updatePagerMargins();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                LogUtils2.debug("ObraRexActivity", "onPageSelected:i=" + position);
                pageIndicator.setSelection(position);
                // Page 0 shows Next and any other page shows Got it, so exactly one of the two
                // buttons is visible after each selection.
                if (position == 0) {
                    nextButton.setVisibility(View.VISIBLE);
                    gotItButton.setVisibility(View.GONE);
                } else {
                    nextButton.setVisibility(View.GONE);
                    gotItButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only moves the pager; the button swap happens in onPageSelected.
                viewPager.setCurrentItem(1);
            }
        });
        gotItButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the guide for this session. The preference was already cleared in
                // setupGuide, so the guide does not show again the next time setupGuide runs.
                guideLayout.setVisibility(View.GONE);
                container.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            }
        });
    }

    /**
     * Casts the pager and button layout params to LinearLayout.LayoutParams, so their parents must
     * be LinearLayouts. Each branch sets only some margins and leaves the others as an earlier
     * call left them. Foldables below API 30 get no changes at all.
     */
    private void updatePagerMargins() {
        LinearLayout.LayoutParams pageParms = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
        ViewGroup.MarginLayoutParams nextButtonParms = (LinearLayout.LayoutParams) nextButton.getLayoutParams();
        ViewGroup.MarginLayoutParams gotButtonParms = (LinearLayout.LayoutParams) gotItButton.getLayoutParams();
        if (WindowUtil.isFoldable()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                boolean isUltraTallScreen = WindowUtil.isUltraTallScreen(activity);
                LogUtils2.info("ObraRexActivity", "isFoldableDevice isFolder = " + isUltraTallScreen + " orientation =" + screenOrientation);
                if (isUltraTallScreen) {
                    // On an ultra-tall foldable with orientation 0, the pager gets the land
                    // spacing plus a fixed height, and the buttons get a 10dp gap. Any other
                    // orientation uses the regular pager spacing and leaves the pager height
                    // unchanged.
                    if (screenOrientation == 0) {
                        pageParms.setMargins(0,
                                getResources().getDimensionPixelSize(R.dimen.part_guide_pager_land_spacing), 0, 0);
                        pageParms.height = getResources().getDimensionPixelSize(R.dimen.part_guide_pager_land_height);
                        nextButtonParms.setMargins(0, WindowUtil.dpToPx(10.0f), 0, 0);
                        gotButtonParms.setMargins(0, WindowUtil.dpToPx(10.0f), 0, 0);
                    } else {
                        pageParms.setMargins(0,
                                getResources().getDimensionPixelSize(R.dimen.part_guide_pager_spacing), 0, 0);
                        nextButtonParms.setMargins(0,
                                getResources().getDimensionPixelSize(R.dimen.part_guide_pager_land_spacing), 0, 0);
                        gotButtonParms.setMargins(0,
                                getResources().getDimensionPixelSize(R.dimen.part_guide_pager_land_spacing), 0,
                                0);
                    }
                } else {
                    pageParms.setMargins(0,
                            getResources().getDimensionPixelSize(R.dimen.part_guide_pager_fold_spacing), 0, 0);
                    nextButtonParms.setMargins(0,
                            getResources().getDimensionPixelSize(R.dimen.part_guide_pager_land_spacing), 0, 0);
                    gotButtonParms.setMargins(0,
                            getResources().getDimensionPixelSize(R.dimen.part_guide_pager_land_spacing), 0, 0);
                }
            }
        } else {
            if (WindowUtil.isTablet()) {
                // Tablet screen categories from ScreenSizeHelper: 0–3 set all three margins, with
                // the pager offset by land spacing plus the main button width. 5–6 move only the
                // pager, and 7–8 use the regular pager spacing. 4 and any other value change
                // nothing.
                int activityWindowState = windowStateHelper.getScreenCategory();
                LogUtils2.info("ObraRexActivity",
                        "isTablet , orientation =" + screenOrientation + ", activityWindowState = " + activityWindowState);
                switch (activityWindowState) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        nextButtonParms.setMargins(0, WindowUtil.dpToPx(10.0f), 0, 0);
                        gotButtonParms.setMargins(0, WindowUtil.dpToPx(10.0f), 0, 0);
                        pageParms.setMargins(0,
                                getResources().getDimensionPixelSize(R.dimen.part_guide_pager_land_spacing)
                                        + getResources().getDimensionPixelSize(R.dimen.global_main_button_width),
                                0, 0);
                        break;
                    case 5:
                    case 6:
                        pageParms.setMargins(0,
                                getResources().getDimensionPixelSize(R.dimen.part_guide_pager_land_spacing),
                                0, 0);
                        break;
                    case 7:
                    case 8:
                        nextButtonParms.setMargins(0,
                                getResources().getDimensionPixelSize(R.dimen.part_guide_pager_land_spacing), 0, 0);
                        gotButtonParms.setMargins(0,
                                getResources().getDimensionPixelSize(R.dimen.part_guide_pager_land_spacing), 0, 0);
                        LogUtils2.info("ObraRexActivity", "orientation =" + screenOrientation);
                        pageParms.setMargins(0,
                                getResources().getDimensionPixelSize(R.dimen.part_guide_pager_spacing), 0,
                                0);
                        break;
                    default:
                        break;

                }
            } else {
                int activityWindowState = windowStateHelper.getScreenCategory();
                LogUtils2.info("ObraRexActivity",
                        "isPhone , orientation =" + screenOrientation + ", activityWindowState = " + activityWindowState);
                // On phones, category 8 uses the small-window pager spacing. Otherwise, portrait
                // (1) puts the land spacing above the buttons and the regular spacing above the
                // pager, while other values, including 0, use 10dp for the buttons and the land
                // spacing for the pager.
                if (activityWindowState == 8) {
                    nextButtonParms.setMargins(0, WindowUtil.dpToPx(10.0f), 0, 0);
                    gotButtonParms.setMargins(0, WindowUtil.dpToPx(10.0f), 0, 0);
                    pageParms.setMargins(0,
                            getResources().getDimensionPixelSize(R.dimen.part_guide_pager_small_win_spacing), 0,
                            0);
                } else {
                    if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                        nextButtonParms.setMargins(0,
                                getResources().getDimensionPixelSize(R.dimen.part_guide_pager_land_spacing), 0,
                                0);
                        gotButtonParms.setMargins(0,
                                getResources().getDimensionPixelSize(R.dimen.part_guide_pager_land_spacing), 0,
                                0);
                        pageParms.setMargins(0,
                                getResources().getDimensionPixelSize(R.dimen.part_guide_pager_spacing), 0, 0);
                    } else {
                        nextButtonParms.setMargins(0, WindowUtil.dpToPx(10.0f), 0, 0);
                        gotButtonParms.setMargins(0, WindowUtil.dpToPx(10.0f), 0, 0);
                        pageParms.setMargins(0,
                                getResources().getDimensionPixelSize(R.dimen.part_guide_pager_land_spacing), 0,
                                0);
                    }
                }
            }
        }
    }

    private void showGuideFragment() {
        // Looking the fragment up by tag lets repeated calls, such as from onNewIntent or after
        // recreation, reuse one fragment instead of adding another.
        fragmentManager = activity.getSupportFragmentManager();
        ObraRexFragment fragment = (ObraRexFragment) fragmentManager.findFragmentByTag("ObraRex");
        if (null == fragment) {
            fragment = ObraRexFragment.newInstance(screenOrientation, entrance, appPackage, appName);
        } else {
            // An existing fragment takes the new orientation, entrance and app values only when
            // isVisible is false; otherwise it keeps its current arguments.
            if (!isVisible) {
                fragment.resetWithArguments(screenOrientation, entrance, appPackage, appName);
            }
        }
        // A fragment that is already attached is neither re-added nor committed again.
        if (fragment.isAdded())
            return;
        // commitAllowingStateLoss lets the add go ahead even after the activity's state was saved,
        // instead of throwing IllegalStateException; the transaction may then be missing after a
        // restore.
        fragmentManager.beginTransaction()
                .add(container.getId(), fragment, "ObraRex")
                .commitAllowingStateLoss();
    }

    public boolean isAiDoubleLauncher() {
        // getIntent() still returns the launching intent after onNewIntent, because setIntent is
        // never called here, so the lanucher extra of a later intent is not seen.
        Intent intent = getIntent();
        if (intent != null) {
            String key = intent.getStringExtra("lanucher");
            return (
                    key != null) && "ai_double".equals(key);
        } else {
            return false;
        }
    }

    @Override
    public void initWindowAdapter() {
        StatusAndNavigationBarUtils instance = StatusAndNavigationBarUtils.INSTANCE;
        instance.applyWindowStyle(this);
        instance.setLightNavigationBar(getWindow(), 1);
        // The extra window flags are added only when the keyguard is locked and the activity was
        // launched with lanucher "ai_double"; addFlags never removes them later.
        if (ShareUtils.isKeyguardLocked(getApplicationContext()) && isAiDoubleLauncher()) {
            getWindow().addFlags(FLAG_FULLSCREEN_TRANSLUCENT);
        }
        ScreenUtils2.setNavigationBarColor(getWindow(), 1);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Re-reads every launch extra and reapplies the window flag and fragment arguments.
        // setupGuide is not rerun, so the guide's visibility and images stay as they were.
        if (null != intent) {
            screenOrientation = intent.getIntExtra("orientation", 0);
            entrance = intent.getStringExtra("entrance");
            appPackage = intent.getStringExtra("app");
            appName = intent.getStringExtra("app_name");
            isVisible = intent.getBooleanExtra("isVisible", false);
            updateWindowFlags();
            showGuideFragment();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        LogUtils2.info("ObraRexActivity", "onBackPressed");
        // finish() follows super.onBackPressed(), so the activity ends even if the base handling
        // does not finish it.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with initThemeIconManager in onViewReady.
        AppGlobal.getInstance().releaseThemeIconListeners();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtils2.debug("ObraRexActivity", "onConfigurationChanged:");
        // Reapplies the window flags and guide margins for the new configuration, using the
        // current screenOrientation and screen category.
        updateWindowFlags();
        updatePagerMargins();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
