/*
 * Shows a two-page image guide the first time it opens; on later opens it forwards straight to
 * GlobalObraRexActivity. onPreSetup checks the PART_TRANSLATION_GUIDE preference. If the
 * preference is already false, it launches the result activity and finishes without building any
 * views. Otherwise it clears the flag, decodes two images (scaled by device type and rotation) and
 * fills a ViewPager and page indicator. OnPageChange swaps the next button for the start button on
 * the second page, and the start button uses the same launchMainActivity path. adjustViewMargins
 * sets the top margins of the pager and buttons from device type, screen-size class and rotation,
 * both at setup and on each configuration change.
 */
package com.vivo.translator.view.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import app.AppTranslator;
import app.base.BaseActivity;
import app.chat.list.TranslatePagerAdapter;
import app.util.CaptionUtils;
import app.util.LogUtil2;
import app.util.MiscUtil;
import app.util.NightModeUtil;
import app.util.ScreenSizeHelper;
import app.util.SpUtils;
import app.util.WindowUtil;

import com.torviria.widget.button.VButton;
import com.torviria.widget.pageindicator.VPageIndicator;
import com.vivo.translator.R;
import com.vivo.translator.common.utils.ScreenUtils;
import com.vivo.translator.model.bean.BitmapText;

import java.util.ArrayList;
import java.util.List;

import com.gyf.immersionbar.ImmersionBar;

/**
 * 局部翻译页面的引导页
 */
public class GlobalObrarexGuideActivity extends BaseActivity {
    private static final String TAG = "ObrarexGuideActivity";
    /**
     * Preference key whose stored value defaults to true, which means the guide has not been shown
     * yet.
     */
    private static final String PART_TRANSLATION_GUIDE = "PART_TRANSLATION_GUIDE";
    private Context activityContext;
    /**
     * Result of WindowUtil.getScreenOrientation at setup. It is used only to decide image scaling
     * on foldables.
     */
    private int screenType = 0;
    ViewPager guidePager;
    VPageIndicator indicator;
    Bitmap firstBitmap;
    Bitmap secondBitmap;
    VButton nextButton;
    VButton startButton;
    private String appPackage;
    private String appName;
    boolean isVisible;
    /**
     * Created in onPreSetup before adjustViewMargins runs, because that method reads its
     * screen-size type on tablets.
     */
    private ScreenSizeHelper uiModeHelper;
    private static int windowFlags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
            WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;

    /**
     * Changes the LinearLayout params of the pager and both buttons in place, so the casts require
     * all three views to sit in a LinearLayout. On foldables, margins change only on API 30 or
     * later. On a narrower foldable screen, the pager uses the fold spacing dimen and the buttons
     * use the landscape spacing.
     */
    private void adjustViewMargins() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) guidePager.getLayoutParams();
        LinearLayout.LayoutParams nextButtonParams = (LinearLayout.LayoutParams) nextButton.getLayoutParams();
        LinearLayout.LayoutParams startButtonParams = (LinearLayout.LayoutParams) startButton.getLayoutParams();
        if (WindowUtil.isFoldableDevice()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (WindowUtil.isUltraWideScreen(activityContext)) {
                    // Ultra-wide at rotation 0 gets the landscape spacing, a fixed pager height
                    // and 10dp button margins. Other rotations use the normal pager spacing and
                    // landscape spacing for the buttons.
                    if (rotationState == Surface.ROTATION_0) {
                        params.setMargins(0, this.getResources().getDimensionPixelSize(R.dimen.part_guide_pager_land_spacing), 0, 0);
                        params.height = this.getResources().getDimensionPixelSize(R.dimen.part_guide_pager_land_height);
                        nextButtonParams.setMargins(0, WindowUtil.dpToPx(10.0F), 0, 0);
                        startButtonParams.setMargins(0, WindowUtil.dpToPx(10.0F), 0, 0);
                    } else {
                        params.setMargins(0, this.getResources().getDimensionPixelSize(R.dimen.part_guide_pager_spacing), 0, 0);
                        nextButtonParams.setMargins(0, this.getResources().getDimensionPixelSize(R.dimen.part_guide_pager_land_spacing), 0, 0);
                        startButtonParams.setMargins(0, this.getResources().getDimensionPixelSize(R.dimen.part_guide_pager_land_spacing), 0, 0);
                    }
                } else {
                    params.setMargins(0, this.getResources().getDimensionPixelSize(R.dimen.part_guide_pager_fold_spacing), 0, 0);
                    nextButtonParams.setMargins(0, this.getResources().getDimensionPixelSize(R.dimen.part_guide_pager_land_spacing), 0, 0);
                    startButtonParams.setMargins(0, this.getResources().getDimensionPixelSize(R.dimen.part_guide_pager_land_spacing), 0, 0);
                }
            }
        } else {
            if (WindowUtil.isTabletDevice()) {
                // Tablets branch on the screen-size type. Types 0 to 3 get 10dp button margins and
                // push the pager down by two dimens. Types 5 and 6 change only the pager. Types 7
                // and 8 use landscape spacing for the buttons and normal spacing for the pager.
                // Type 4 and any other value leave every margin unchanged.
                switch (uiModeHelper.getScreenSizeType()) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        nextButtonParams.setMargins(0, WindowUtil.dpToPx(10.0F), 0, 0);
                        startButtonParams.setMargins(0, WindowUtil.dpToPx(10.0F), 0, 0);
                        // Sum of two dimens. For example, if they resolve to 40px and 120px, the
                        // pager's top margin is 160px.
                        int pxTop = this.getResources().getDimensionPixelSize(R.dimen.part_guide_pager_land_spacing) + this.getResources().getDimensionPixelSize(R.dimen.global_main_button_width);
                        params.setMargins(0, pxTop, 0, 0);
                        break;
                    case 5:
                    case 6:
                        params.setMargins(0, this.getResources().getDimensionPixelSize(R.dimen.part_guide_pager_land_spacing), 0, 0);
                        break;
                    case 7:
                    case 8:
                        nextButtonParams.setMargins(0, this.getResources().getDimensionPixelSize(R.dimen.part_guide_pager_land_spacing), 0, 0);
                        startButtonParams.setMargins(0, this.getResources().getDimensionPixelSize(R.dimen.part_guide_pager_land_spacing), 0, 0);
                        LogUtil2.logInfo(TAG, "orientation =" + rotationState);
                        int pxTopNormal = this.getResources().getDimensionPixelSize(R.dimen.part_guide_pager_spacing);
                        params.setMargins(0, pxTopNormal, 0, 0);
                        break;
                    default:
                        break;
                }
            } else {
                // 1 equals Surface.ROTATION_90. Rotations 0, 2 and 3 all take the other branch,
                // with 10dp button margins and landscape spacing above the pager.
                if (rotationState == 1) {
                    nextButtonParams.setMargins(0, this.getResources().getDimensionPixelSize(R.dimen.part_guide_pager_land_spacing), 0, 0);
                    startButtonParams.setMargins(0, this.getResources().getDimensionPixelSize(R.dimen.part_guide_pager_land_spacing), 0, 0);
                    LogUtil2.logInfo(TAG, "orientation =" + rotationState);
                    int pxTopNormal = this.getResources().getDimensionPixelSize(R.dimen.part_guide_pager_spacing);
                    params.setMargins(0, pxTopNormal, 0, 0);
                } else {
                    nextButtonParams.setMargins(0, WindowUtil.dpToPx(10.0F), 0, 0);
                    startButtonParams.setMargins(0, WindowUtil.dpToPx(10.0F), 0, 0);
                    params.setMargins(0, this.getResources().getDimensionPixelSize(R.dimen.part_guide_pager_land_spacing), 0, 0);
                    LogUtil2.logInfo(TAG, "orientation " + rotationState);
                }
            }
        }
    }

    /**
     * Keeps the indicator and buttons in step with the pager. Page 0 shows only the next button,
     * and any later page shows only the start button.
     */
    private class OnPageChange implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageSelected(int position) {
            LogUtil2.logDebug(TAG, "onPageSelected:i=" + position);
            indicator.setSelection(position);
            if (position == 0) {
                nextButton.setVisibility(View.VISIBLE);
                startButton.setVisibility(View.GONE);
            } else {
                nextButton.setVisibility(View.GONE);
                startButton.setVisibility(View.VISIBLE);
            }
        }
    }


    private void launchMainActivity() {
        // The rotation comes from the default display at launch time, not from rotationState. The
        // extras use the keys GlobalObraRexActivity reads, and entrance "overall_translation"
        // makes its back handling restart GlobalTranslateService.
        int rotation = ((WindowManager) AppTranslator.application.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        Intent mainIntent = new Intent(activityContext, GlobalObraRexActivity.class);
        mainIntent.putExtra("orientation", rotation);
        // GlobalObraRexActivity reads isVisible only in onNewIntent, not during its first setup.
        mainIntent.putExtra("isVisible", isVisible);
        mainIntent.putExtra("app", appPackage);
        mainIntent.putExtra("app_name", appName);
        mainIntent.putExtra("entrance", "overall_translation");
        startActivity(mainIntent);
        // Closes the guide, with the result activity entering on the scale-alpha animation and no
        // exit animation for the guide.
        finish();
        overridePendingTransition(R.anim.anim_scale_alpha_in, 0);
    }

    @Override
    protected boolean shouldApplyEdgeToEdge() {
        return false;
    }

    /**
     * On API 30 or later, the insets controller hides the navigation bar. Older versions set both
     * the hide and layout-hide navigation flags plus a light status bar, replacing any earlier
     * system UI flags.
     */
    public void hideNavigationBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            getWindow().getInsetsController().hide(WindowInsets.Type.navigationBars());
        } else {
            Window window = getWindow();
            if (window != null) {
                View decorView = window.getDecorView();
                int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                decorView.setSystemUiVisibility(uiOptions);
            }
        }
    }

    /**
     * True only for a string extra "lanucher" equal to "ai_double". A missing intent or extra
     * gives false.
     */
    public boolean isAiDoubleLaunch() {
        boolean isAiDouble = false;
        Intent intent = getIntent();
        if (intent != null) {
            String launcherType = intent.getStringExtra("lanucher");
            if (launcherType != null && "ai_double".equals(launcherType)) {
                isAiDouble = true;
            }
        }
        return isAiDouble;
    }

    /**
     * Must run before the layout is set, because requestWindowFeature fails once content exists.
     * The lock-screen flags are added only for an ai_double launch while the keyguard is locked.
     */
    public void setupWindowFlags() {
        Window window = getWindow();
        if (window != null) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            if (MiscUtil.isKeyguardLocked(getApplicationContext()) && isAiDoubleLaunch()) {
                window.addFlags(windowFlags);
            }
            ScreenUtils.setWindowAttribute(window, 0);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // When onPreSetup skipped the guide, it has already called finish and never looked up the
        // views. This check keeps adjustViewMargins away from the null pager and buttons.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        updateRotationState();
        adjustViewMargins();
    }

    @Override
    public void setupSystemUi() {
        // Unlike the result activity, this does not hide the navigation bar here. That happens at
        // the start of onPreSetup.
        setupWindowFlags();
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .transparentBar()
                .barColor(R.color.color_ff333333)
                .init();
    }

    @Override
    protected boolean isSplitScreenEnabled() {
        return true;
    }

    @SuppressLint("SecDev_Intent_02_2")
    @Override
    protected void onPreSetup() {
        super.onPreSetup();
        LogUtil2.logInfo(TAG, "onCreate");
        hideNavigationBar();
        WindowManager.LayoutParams wmLayoutParams = getWindow().getAttributes();
        wmLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(wmLayoutParams);
        activityContext = this;
        uiModeHelper = new ScreenSizeHelper(this);
        updateRotationState();
        screenType = WindowUtil.getScreenOrientation();
        LinearLayout layout = findViewById(R.id.pt_linear_layout);
        // setOnClickListener makes the view clickable even with a null listener, so taps on the
        // root layout are consumed there.
        layout.setOnClickListener(null);
        isVisible = getIntent().getBooleanExtra("isVisible", false);
        Intent intent = getIntent();
        appPackage = intent.getStringExtra("app");
        appName = intent.getStringExtra("app_name");
        // 引导页仅首次展示，之后直接进入局部翻译页面
        if (!((Boolean) SpUtils.getPreference(activityContext, PART_TRANSLATION_GUIDE, true)).booleanValue()) {
            // The preference is read as a Boolean defaulting to true, so only a stored false skips
            // the guide. The return leaves every view and bitmap field null.
            launchMainActivity();
            return;
        }
        // The flag is cleared before any view is built, so the guide does not appear again even if
        // the user leaves it without pressing start.
        SpUtils.putPreference(activityContext, PART_TRANSLATION_GUIDE, false);
        nextButton = findViewById(R.id.next_id);
        startButton = findViewById(R.id.begin_id);
        List<BitmapText> bitmapList = new ArrayList<>();
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap bitmap_one;
        // ROM version 14.0 or above uses the os4 variant of the first image. The second image has
        // a single variant.
        if (CaptionUtils.getRomVersionNumber() >= 14.0f) {
            bitmap_one = BitmapFactory.decodeResource(getResources(), R.drawable.ic_part_translation_one_os4, options);
        } else {
            bitmap_one = BitmapFactory.decodeResource(getResources(), R.drawable.ic_part_translation_one, options);
        }
        LogUtil2.logInfo(TAG, "bitmap_one==" + bitmap_one.getWidth() + "===height===" + bitmap_one.getHeight());
        Bitmap bitmap_two = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_part_translation_two, options);
        // Both images are scaled to 80% with filtering and truncated to whole pixels, so 1080x720
        // becomes 864x576 and a width of 999 becomes 799. The originals are kept at rotation 1,
        // and on a foldable whenever screenType is not 0. Scaling is decided once here; later
        // rotations only change margins.
        if (WindowUtil.isFoldableDevice()) {
            if (screenType == 0) {
                if (rotationState != 1) {
                    firstBitmap = Bitmap.createScaledBitmap(bitmap_one, (int) (bitmap_one.getWidth() * 0.8F), (int) (bitmap_one.getHeight() * 0.8F), true);
                    secondBitmap = Bitmap.createScaledBitmap(bitmap_two, (int) (bitmap_two.getWidth() * 0.8F), (int) (bitmap_two.getHeight() * 0.8F), true);
                } else {
                    firstBitmap = bitmap_one;
                    secondBitmap = bitmap_two;
                }
            } else {
                firstBitmap = bitmap_one;
                secondBitmap = bitmap_two;
            }
        } else {
            if (rotationState != 1) {
                firstBitmap = Bitmap.createScaledBitmap(bitmap_one, (int) (bitmap_one.getWidth() * 0.8F), (int) (bitmap_one.getHeight() * 0.8F), true);
                secondBitmap = Bitmap.createScaledBitmap(bitmap_two, (int) (bitmap_two.getWidth() * 0.8F), (int) (bitmap_two.getHeight() * 0.8F), true);
            } else {
                firstBitmap = bitmap_one;
                secondBitmap = bitmap_two;
            }
        }
        // Each page pairs one image with its guide text, in display order.
        bitmapList.add(new BitmapText(firstBitmap, getString(R.string.part_guide_one)));
        bitmapList.add(new BitmapText(secondBitmap, getString(R.string.part_guide_two)));
        indicator = findViewById(R.id.guide_indicator);
        guidePager = findViewById(R.id.guide_viewPager);
        NightModeUtil.forbidViewNightMode(indicator, View.SCREEN_STATE_OFF);
        // The indicator count follows the list size, which is 2, matching the two pages the
        // adapter receives.
        TranslatePagerAdapter adapter = new TranslatePagerAdapter(this, bitmapList);
        guidePager.setAdapter(adapter);
        indicator.setCount(bitmapList.size());
        // Runs only after the pager, buttons and uiModeHelper all exist, since adjustViewMargins
        // uses each of them.
        adjustViewMargins();
        guidePager.addOnPageChangeListener(new OnPageChange());
        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Moves to page 1, where OnPageChange hides this button and shows the start
                // button.
                guidePager.setCurrentItem(1);
            }
        });
        startButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Same path a returning user takes: the result activity starts and the guide
                // finishes.
                launchMainActivity();
            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_obrarex_guide;
    }

}
