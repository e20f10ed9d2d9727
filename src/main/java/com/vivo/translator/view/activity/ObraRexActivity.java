/*
 * Runs a full-window Android activity that puts an ObraRexFragment into its content container and,
 * on the first launch only, lays a two-page guide over it. initActivity reads the orientation,
 * entrance, app and app_name extras, sets the window flags, builds the guide and then shows the
 * fragment. onNewIntent repeats the extras, flags and fragment steps but does not rebuild the
 * guide. The device kind (foldable inner or outer screen, pad or phone), the orientation and the
 * OS version choose the guide images, their 80% scaling and the margins of the pager and buttons.
 * A shared preference records that the guide has been shown.
 */
package com.vivo.translator.view.activity;

import base.BaseActivity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.torviria.widget.button.VButton;
import com.torviria.widget.pageindicator.VPageIndicator;
import com.vivo.translator.R;
import com.vivo.translator.model.bean.PageItem;
import com.vivo.translator.view.fragment.ObraRexFragment;

import ui.StatusBarUtils;

import adapter.GuidePagerAdapter;

import java.util.ArrayList;
import java.util.List;

import util.DeviceUtils;
import util.DeviceUtils2;
import util.Logger;
import util.PaintUtils;
import util.PreferenceUtils;
import util.RomVersionUtils;
import util.ScreenOrientationHelper;
import util.ScreenUtils;

public class ObraRexActivity extends BaseActivity {

    private static final String TAG = "ObraRexActivity";
    // turn screen on | show when locked | keep screen on
    private static int lockScreenFlags = (2097152 | 524288) | 128;
    private FragmentActivity activity;
    /**
     * Entrance string from the intent, passed unchanged to the fragment on creation or refresh.
     */
    String entrance;
    /**
     * Starts at 0. On foldables, 0 lets orientation decide whether the guide images are scaled;
     * any other value keeps them full size.
     */
    private int layoutMode = 0;
    FrameLayout contentLayout;
    private FragmentManager fragmentManager;
    private String appId;
    private String appName;
    ConstraintLayout guideLayout;
    VButton nextButton;
    VButton closeButton;
    ViewPager viewPager;
    Bitmap pageOneBitmap;
    Bitmap pageTwoBitmap;
    private ScreenOrientationHelper screenHelper;
    /**
     * From the isVisible extra. When true, showFragment leaves an existing fragment's parameters
     * as they were.
     */
    boolean isVisible;

    @SuppressLint("SecDev_Intent_02_2")

    private void initViews() {
        // -1 is MATCH_PARENT, so the window fills the screen in both directions.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = -1;
        params.height = -1;
        getWindow().setAttributes(params);
        activity = this;
        screenHelper = new ScreenOrientationHelper(this);
        initWindowStyle();
        Intent intent = getIntent();
        isVisible = intent.getBooleanExtra("isVisible", false);
        Intent intent2 = getIntent();
        appId = intent2.getStringExtra("app");
        appName = intent2.getStringExtra("app_name");
        guideLayout = findViewById(R.id.guide_layout);
        // The preference is TRUE when absent, so the guide appears on the first run. The write
        // just below stores FALSE whichever branch runs, so every later launch hides the guide at
        // once.
        if (((Boolean) PreferenceUtils.get(activity, "PART_TRANSLATION_GUIDE", Boolean.TRUE)).booleanValue()) {
            guideLayout.setVisibility(0);
            // 0 is VISIBLE and 8 is GONE. 4 is IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS,
            // which hides the content and its children from screen readers while the guide covers
            // them. 1 (YES) exposes them. contentLayout must already be set by initActivity, or
            // this throws.
            contentLayout.setImportantForAccessibility(4);
        } else {
            guideLayout.setVisibility(8);
            contentLayout.setImportantForAccessibility(1);
        }
        PreferenceUtils.put(activity, "PART_TRANSLATION_GUIDE", Boolean.FALSE);
        nextButton = findViewById(R.id.btn_next);
        closeButton = findViewById(R.id.btn_close);
        List<PageItem> pageItems = new ArrayList<>();
        // The options are left at their defaults, so both images decode at full resource size with
        // no downsampling.
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap image_one;
        Bitmap image_two;
        // Picks the artwork by OS version: 14.0 or higher uses the os14 image, while for example
        // 13.5 uses the os13 one. Page two has a single image for all versions.
        if (RomVersionUtils.getOsVersion() >= 14.0f) {
            image_one = BitmapFactory.decodeResource(getResources(), R.mipmap.image_part_translation_page_one_os14, options);
        } else {
            image_one = BitmapFactory.decodeResource(getResources(), R.mipmap.image_part_translation_page_one_os13, options);
        }
        Logger.info(TAG, "bitmap_one==" + image_one.getWidth() + "===height===" + image_one.getHeight());
        image_two = BitmapFactory.decodeResource(getResources(), R.mipmap.image_part_translation_page_two, options);
        // Portrait (orientation 1) keeps both images as decoded. Any other orientation scales them
        // to 80%, except on a foldable whose layoutMode is not 0, which always keeps full size.
        if (PaintUtils.isFoldableDevice()) {
            if (layoutMode == 0) {
                if (orientation == 1) {
                    pageOneBitmap = image_one;
                    pageTwoBitmap = image_two;
                } else {
                    // The int casts truncate, so a 1081 x 721 image becomes 864 x 576 (864.8 and
                    // 576.8 rounded down), with filtering on.
                    pageOneBitmap = Bitmap.createScaledBitmap(image_one,
                            (int) (image_one.getWidth() * 0.8f),
                            (int) (image_one.getHeight() * 0.8f), true);
                    pageTwoBitmap = Bitmap.createScaledBitmap(image_two,
                            (int) (image_two.getWidth() * 0.8f),
                            (int) (image_two.getHeight() * 0.8f), true);
                }
            } else {
                pageOneBitmap = image_one;
                pageTwoBitmap = image_two;
            }
        } else {
            if (orientation == 1) {
                pageOneBitmap = image_one;
                pageTwoBitmap = image_two;
            } else {
                pageOneBitmap = Bitmap.createScaledBitmap(image_one, (int) (image_one.getWidth() * 0.8f), (int) (image_one.getHeight() * 0.8f), true);
                pageTwoBitmap = Bitmap.createScaledBitmap(image_two, (int) (image_two.getWidth() * 0.8f), (int) (image_two.getHeight() * 0.8f), true);
            }
        }
        // Page order matters: index 0 is this first item, and both the page listener and the Next
        // button assume exactly two pages.
        pageItems.add(new PageItem(pageOneBitmap, getString(R.string.part_translation_guide_page_one)));
        pageItems.add(new PageItem(pageTwoBitmap, getString(R.string.part_translate_page_two)));
        VPageIndicator indicator = findViewById(R.id.page_indicator);
        viewPager = findViewById(R.id.view_pager);
        DeviceUtils.applyViewStyle(indicator, 0);
        GuidePagerAdapter adapter = new GuidePagerAdapter(this, pageItems);
        viewPager.setAdapter(adapter);
        // Indicator dots match the page count, here 2.
        indicator.setCount(pageItems.size());

        // Must follow the lookups above, because it reads the layout params of viewPager,
        // nextButton and closeButton.
        applyMargins();

        viewPager.c(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void a(int position) {
                Logger.debug(TAG, "onPageSelected:i=" +position);
                indicator.setSelection(position);
                if (position == 0) {
                    nextButton.setVisibility(View.VISIBLE);
                    closeButton.setVisibility(View.GONE);
                } else {
                    nextButton.setVisibility(View.GONE);
                    closeButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void d(int state) {

            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Jumps straight to the second page, which fires the listener above and so swaps
                // the buttons.
                viewPager.setCurrentItem(1);
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses the overlay for this session only, since the preference is already
                // FALSE. Screen readers can reach the content again.
                guideLayout.setVisibility(View.GONE);
                contentLayout.setImportantForAccessibility(1);
            }
        });
    }

    /**
     * Casts the three views' params to LinearLayout.LayoutParams, so each view must sit inside a
     * LinearLayout or a ClassCastException follows. The params objects are edited in place with no
     * setLayoutParams call. Only initViews calls this, so a configuration change does not
     * recompute the margins.
     */
    private void applyMargins() {
        LinearLayout.LayoutParams pageLayoutParams = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
        LinearLayout.LayoutParams nextLayoutParams = (LinearLayout.LayoutParams) nextButton.getLayoutParams();
        LinearLayout.LayoutParams closeLayoutParams = (LinearLayout.LayoutParams) closeButton.getLayoutParams();
        if (PaintUtils.isFoldableDevice()) {
            // Foldables below API 30 keep the margins from the XML layout untouched.
            if (Build.VERSION.SDK_INT < 30) {
                return;
            }
            if (PaintUtils.isInnerScreen(activity)) {
                if (orientation == 0) {
                    pageLayoutParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.part_translation_close_top_margin), 0, 0);
                    // On the inner screen with orientation 0, the pager also gets a fixed pixel
                    // height from a dimension resource instead of its XML height.
                    pageLayoutParams.height = getResources().getDimensionPixelSize(R.dimen.part_translation_page_two_top_margin);
                    nextLayoutParams.setMargins(0, PaintUtils.dp2px(10.0f), 0, 0);
                    closeLayoutParams.setMargins(0, PaintUtils.dp2px(10.0f), 0, 0);
                } else {
                    pageLayoutParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.part_translation_page_two_top_margin_land), 0, 0);
                    nextLayoutParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.part_translation_close_top_margin), 0, 0);
                    closeLayoutParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.part_translation_close_top_margin), 0, 0);
                }
            } else {
                pageLayoutParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.part_translation_page_two_top_margin_fold), 0, 0);
                nextLayoutParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.part_translation_close_top_margin), 0, 0);
                closeLayoutParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.part_translation_close_top_margin), 0, 0);
            }
        } else if (PaintUtils.isPad()) {
            // The fold state picks which params change. States 0–3 give the pager a top margin
            // equal to the sum of two dimensions, and put the buttons 10 dp down. States 5–6 move
            // only the pager. States 7–8 move all three. Any other value, such as 4, leaves every
            // margin as laid out.
            int foldState = screenHelper.getFoldState();
            switch (foldState) {
                case 0:
                case 1:
                case 2:
                case 3:
                    pageLayoutParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.part_translation_close_top_margin) + getResources().getDimensionPixelSize(R.dimen.os14_permission_guide_padding_top_large), 0, 0);
                    nextLayoutParams.setMargins(0, PaintUtils.dp2px(10.0f), 0, 0);
                    closeLayoutParams.setMargins(0, PaintUtils.dp2px(10.0f), 0, 0);
                    break;
                case 5:
                case 6:
                    pageLayoutParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.part_translation_close_top_margin), 0, 0);
                    break;
                case 7:
                case 8:
                    nextLayoutParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.part_translation_close_top_margin), 0, 0);
                    closeLayoutParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.part_translation_close_top_margin), 0, 0);
                    Logger.info(TAG, "orientation =" + orientation);
                    pageLayoutParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.part_translation_page_two_top_margin_land), 0, 0);
                    break;
            }
        } else {
            // Phones: portrait moves the buttons down by the close-button dimension. Any other
            // orientation uses 10 dp for the buttons and that same dimension for the pager.
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                nextLayoutParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.part_translation_close_top_margin), 0, 0);
                closeLayoutParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.part_translation_close_top_margin), 0, 0);
                Logger.info(TAG, "orientation =" + orientation);
                pageLayoutParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.part_translation_page_two_top_margin_land), 0, 0);
            } else {
                nextLayoutParams.setMargins(0, PaintUtils.dp2px(10.0f), 0, 0);
                closeLayoutParams.setMargins(0, PaintUtils.dp2px(10.0f), 0, 0);
                pageLayoutParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.part_translation_close_top_margin), 0, 0);
                Logger.info(TAG, "orientation " + orientation);
            }
        }
    }

    private void showFragment() {
        // A fragment already registered under the "ObraRex" tag is reused rather than
        // created again. Its parameters are refreshed only when the intent's isVisible extra is
        // false; when it is true, the fragment keeps its earlier values.
        fragmentManager = activity.T();
        ObraRexFragment fragment = (ObraRexFragment) fragmentManager.h0("ObraRex");
        if (fragment == null) {
            fragment = ObraRexFragment
                    .newInstance(orientation, entrance, appId, appName);
        } else if (!isVisible) {
            fragment.updateParams(orientation, entrance, appId, appName);
        }

        // When l0() on the fragment returns true, no transaction is made. Updated params then
        // apply only to the existing instance.
        if (fragment.l0()) {
            return;
        }
        // Adds the fragment into contentLayout under the same "ObraRex" tag string used in the
        // lookup above.
        fragmentManager.l()
                .b(contentLayout.getId(), fragment, "ObraRex")
                .i();
    }

    /**
     * True only when the intent exists and its "lanucher" extra equals "ai_double". A null intent
     * or a missing extra gives false.
     */
    public boolean isAiDoubleLaunch() {
        boolean isAiDouble = false;
        Intent intent = getIntent();
        if (intent != null) {
            String str = intent.getStringExtra("lanucher");
            if (str != null && "ai_double".equals(str)) {
                isAiDouble = true;
            }
        }
        return isAiDouble;
    }

    /**
     * Calls initWindowStyle first, then adds FLAG_FULLSCREEN for orientation 0 in two cases: on a
     * foldable's inner screen at API 30 (R) or higher, or on a device that is neither foldable nor
     * pad. Pads never get it here. This method only sets the flag and never clears it.
     */
    protected void updateWindowFlags() {
        initWindowStyle();
        if (PaintUtils.isFoldableDevice()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (PaintUtils.isInnerScreen(activity) && orientation == 0) {
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            }
        } else if (!PaintUtils.isPad()) {
            if (orientation == 0) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    /**
     * Sets up the status bar before its mode is set. The lock-screen flags are added only when the
     * device is locked and the launch came from ai_double, so a normal launch never wakes or shows
     * over the lock screen.
     */
    @Override
    public void applyStatusBarStyle() {
        StatusBarUtils.INSTANCE.init(this);
        StatusBarUtils.INSTANCE.setStatusBarMode(this.getWindow(), 1);
        if (DeviceUtils2.isScreenLocked(this.getApplicationContext()) && isAiDoubleLaunch()) {
            this.getWindow().addFlags(lockScreenFlags);
        }
        ScreenUtils.setNavigationBarStyle(this.getWindow(), 1);
    }

    @SuppressLint("SecDev_Intent_02_2")
    @Override
    protected void initActivity() {
        super.initActivity();
        // Widens the window to MATCH_PARENT before anything else reads the window, as initViews
        // does again later.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = -1;
        params.height = -1;
        getWindow().setAttributes(params);
        activity = this;
        // Must come before initViews, which changes this view's accessibility setting.
        contentLayout = findViewById(R.id.content);
        Intent intent = getIntent();
        // Defaults to 0 when absent. Both updateWindowFlags and initViews read this value, so it
        // must be set before either runs.
        orientation = intent.getIntExtra("orientation", 0);
        entrance = intent.getStringExtra("entrance");
        appId = intent.getStringExtra("app");
        appName = intent.getStringExtra("app_name");
        updateWindowFlags();
        initViews();
        showFragment();
    }

    @Override
    protected boolean shouldShowToolbar() {
        return false;
    }

    @Override
    protected boolean isSwipeEnabled() {
        return true;
    }

    /**
     * Finishes the activity directly, even while the guide overlay is showing.
     */
    @Override
    public void onBackPressed() {
        Logger.info(TAG, "onBackPressed");
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_partial_translation;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Refreshes the extras, including isVisible, before showFragment so that the existing fragment
     * is updated or left as it is. Guide views, images and margins are not rebuilt for the new
     * orientation.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            orientation = intent.getIntExtra("orientation", 0);
            entrance = intent.getStringExtra("entrance");
            appId = intent.getStringExtra("app");
            appName = intent.getStringExtra("app_name");
            isVisible = intent.getBooleanExtra("isVisible", false);
            updateWindowFlags();
            showFragment();
        }
    }

    /**
     * Only the window flags are recomputed, using whatever orientation currently holds. Bitmaps
     * and margins stay as first built.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateWindowFlags();
    }
}
