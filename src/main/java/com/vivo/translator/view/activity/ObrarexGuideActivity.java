/*
 * Shows a two-page first-run guide for the global translation screen, or skips straight to
 * GlobalObraRexActivity. onCreate sets up the window and stores the caller's extras (orientation,
 * isVisible, app, app_name) in fields. It then reads the PART_TRANSLATION_GUIDE preference: when
 * it is false it launches at once, and when it is true it clears the flag and builds a ViewPager
 * of two bitmap pages with one button per page. applyOrientation writes the orientation field,
 * which both the bitmap scaling and updateLayoutParams read. updateLayoutParams needs viewPager
 * and both buttons assigned and runs again on every configuration change; startGlobalTranslation
 * forwards the stored extras and finishes this activity.
 */
package com.vivo.translator.view.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.vivo.camerascan.utils.ScreenUtils3;
import com.vivo.camerascan.utils.ViewUtils;
import com.vivo.translator.R;
import com.vivo.translator.common.utils.MultiWindowHelper;
import com.vivo.translator.view.activity.global.OvalIndicator;
import com.vivo.vivowidget.AnimRoundRectButton;

import j4.GuidePagerAdapter;

import java.util.ArrayList;
import java.util.List;

import o4.Logger;

import q3.PreferenceHelper;

import w4.DensityUtils;
import w4.TextSizeUtils;
import w4.DisplayUtils;

/**
 * Two-page guide shown once before GlobalObraRexActivity; later launches go straight to
 * it and forward the caller's extras.
 */
public class ObrarexGuideActivity extends AppCompatActivity {
    private static final String TAG = "ObrarexGuideActivity";

    /**
     * First page image: either the decoded drawable or a copy scaled to 80 percent, chosen in
     * onCreate; s_bitmap is the same for the second page.
     */
    Bitmap f_bitmap;
    Bitmap s_bitmap;
    /**
     * Starts at 1 (portrait). On phones applyOrientation stores 1 or 0 (landscape); on tablets it
     * stores the current configuration value instead.
     */
    private int orientation = 1;
    /**
     * Read from DisplayUtils in onCreate and consulted only on foldables, where 0 enables the
     * portrait/landscape image choice and any other value keeps full-size images.
     */
    private int layoutMode = 0;
    ViewPager viewPager;

    private String appPackage;
    private String appName;
    /**
     * Forwarded unchanged as the "isVisible" extra; false when the caller omitted it.
     */
    boolean isVisible;
    private Context context;
    AnimRoundRectButton firstButton;
    AnimRoundRectButton secondButton;
    // FLAG_KEEP_SCREEN_ON | FLAG_SHOW_WHEN_LOCKED | FLAG_TURN_SCREEN_ON
    private static int windowFlags = 2621568;

    /**
     * Supplies the window state that selects the tablet branch of updateLayoutParams; created in
     * onCreate, so that branch relies on onCreate having run.
     */
    private MultiWindowHelper windowHelper;


    /**
     * Applies a fixed system UI visibility mask to the decor view, or does nothing when there is
     * no window; onCreate calls it right after setupWindow.
     */
    public void hideSystemUi() {
        Window window = getWindow();
        if (window != null) {
            window.getDecorView().setSystemUiVisibility(8704);
        }
    }

    /**
     * True only when the launching intent carries the string extra "lanucher" equal to
     * "ai_double"; a missing intent or extra gives false.
     */
    public boolean isAiDoubleLaunch() {
        Intent intent = getIntent();
        if (intent != null) {
            String str = intent.getStringExtra("lanucher");
            if (str != null && "ai_double".equals(str)) {
                return true;
            }
        }
        return false;
    }

    /**
     * On phones, 1 (portrait) locks portrait and is stored; any other value, including
     * ORIENTATION_UNDEFINED (0) when onCreate got no extra, locks landscape and stores 0. Example:
     * extra 2 on a phone gives orientation 0 and SCREEN_ORIENTATION_LANDSCAPE. On tablets the
     * argument is ignored, nothing is locked, and the current configuration orientation is stored.
     */
    protected void applyOrientation(int ori) {
        if (!DisplayUtils.isPad()) {
            if (ori == Configuration.ORIENTATION_PORTRAIT) {
                orientation = Configuration.ORIENTATION_PORTRAIT;
                setRequestedOrientation(ori);
            } else {
                orientation = 0;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else {
            orientation = getResources().getConfiguration().orientation;
        }
    }

    /**
     * Has to run before setContentView, because requestWindowFeature only takes effect before
     * content is added, which is why onCreate calls it first. The windowFlags set is added only
     * when the keyguard is locked and the launch came from "ai_double".
     */
    public void setupWindow() {
        // Passed as the second argument to ScreenUtils3.configureWindow; it is 0 on every call.
        int i = 0;
        Window window = getWindow();
        if (window != null) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            window.setFlags(512, 512);
            if (ViewUtils.isKeyguardLocked(getApplicationContext()) && isAiDoubleLaunch()) {
                window.addFlags(windowFlags);
            }
            ScreenUtils3.configureWindow(window, i);
        }
    }

    /**
     * Re-derives the orientation field from the new configuration, then reapplies padding, heights
     * and margins. updateLayoutParams dereferences viewPager and both buttons, which onCreate
     * assigns only when the guide is shown.
     */
    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        applyOrientation(config.orientation);
        updateLayoutParams();
    }

    /**
     * Order matters here: window features and flags come before setContentView, and the views are
     * looked up only after it.
     */
    @SuppressLint("SecDev_Intent_02_2")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow();
        hideSystemUi();
        u2.StatusBarHelper.with(this).fitsSystemWindows(false).transparentNavigationBar().statusBarColor(R.color.webview_status_bar).init();
        setContentView(R.layout.activity_obrarex_guide);
        Logger.i(TAG, "onCreate");
        // Makes the window fill the screen in both dimensions once the content view is set.
        WindowManager.LayoutParams attr = getWindow().getAttributes();
        attr.width = WindowManager.LayoutParams.MATCH_PARENT;
        attr.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(attr);
        context = this;
        windowHelper = new MultiWindowHelper(this);
        layoutMode = DisplayUtils.getLayoutMode();
        ConstraintLayout view_background = (ConstraintLayout) findViewById(R.id.view_background);
        // Setting even a null click listener makes the background clickable, so taps on empty
        // areas are consumed by it rather than passing through.
        view_background.setOnClickListener(null);
        isVisible = getIntent().getBooleanExtra("isVisible", false);
        Intent intent = getIntent();
        // A missing extra yields ORIENTATION_UNDEFINED (0), which applyOrientation treats as
        // landscape on phones.
        int o = intent.getIntExtra("orientation", Configuration.ORIENTATION_UNDEFINED);
        applyOrientation(o);
        // Both values are kept only to be forwarded and are null when absent.
        appPackage = getIntent().getStringExtra("app");
        appName = getIntent().getStringExtra("app_name");
        // Defaults to true, so the first launch shows the guide. The flag is cleared before the
        // guide is built, so the guide appears once even if the user leaves without pressing the
        // second button.
        boolean isGuide = (boolean) PreferenceHelper.get(context, "PART_TRANSLATION_GUIDE", true);
        if (!isGuide) {
            // Skips the guide entirely: no views are looked up, and startGlobalTranslation
            // finishes this activity.
            startGlobalTranslation();
        } else {
            PreferenceHelper.put(context, "PART_TRANSLATION_GUIDE", false);
            firstButton = (AnimRoundRectButton) findViewById(R.id.first_button);
            secondButton = (AnimRoundRectButton) findViewById(R.id.second_button);
            firstButton.setShowLineBg(true);
            firstButton.setBgLineColor(ContextCompat.getColor(context, R.color.global_translation_guide_button_bg));
            secondButton.setShowLineBg(true);
            secondButton.setBgLineColor(ContextCompat.getColor(context, R.color.global_translation_guide_button_bg));
            List<ObraRexActivity.PageItem> items = new ArrayList<>();
            // One Options instance with no fields set is shared by both decodes, so both use
            // default decoding.
            BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.obrarex_guide_one, options);
            Logger.i(TAG, "bitmap_one==" + bitmap.getWidth() + "===height===" + bitmap.getHeight());
            Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.obrarex_guide_two, options);
            // Rule: full-size images in portrait and 80 percent in landscape; foldables apply this
            // rule only when layoutMode is 0 and otherwise keep full size. Example: a 1000x800
            // image in landscape becomes 800x640, because (int)(1000*0.8f) is 800 and
            // (int)(800*0.8f) is 640.
            if (DisplayUtils.isFoldable()) {
                if (layoutMode == 0) {
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        f_bitmap = bitmap;
                        s_bitmap = bitmap1;
                    } else {
                        f_bitmap = Bitmap.createScaledBitmap(bitmap, (int) (((float) bitmap.getWidth()) * 0.8f), (int) (((float) bitmap.getHeight()) * 0.8f), true);
                        s_bitmap = Bitmap.createScaledBitmap(bitmap1, (int) (((float) bitmap1.getWidth()) * 0.8f), (int) (((float) bitmap1.getHeight()) * 0.8f), true);
                    }
                } else {
                    f_bitmap = bitmap;
                    s_bitmap = bitmap1;
                }
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                f_bitmap = bitmap;
                s_bitmap = bitmap1;
            } else {
                f_bitmap = Bitmap.createScaledBitmap(bitmap, (int) (((float) bitmap.getWidth()) * 0.8f), (int) (((float) bitmap.getHeight()) * 0.8f), true);
                s_bitmap = Bitmap.createScaledBitmap(bitmap1, (int) (((float) bitmap1.getWidth()) * 0.8f), (int) (((float) bitmap1.getHeight()) * 0.8f), true);
            }
            // Page order drives the button logic below: index 0 holds the first image and text,
            // index 1 the second.
            items.add(new ObraRexActivity.PageItem(f_bitmap, getString(R.string.obrarex_guide1)));
            items.add(new ObraRexActivity.PageItem(s_bitmap, getString(R.string.obrarex_guide2)));
            OvalIndicator ovalIndicator = (OvalIndicator) findViewById(R.id.indicator);
            viewPager = (ViewPager) findViewById(R.id.view_pager);
            ViewUtils.configureView(ovalIndicator, 0);
            GuidePagerAdapter adapter = new GuidePagerAdapter(this, items);
            viewPager.setAdapter(adapter);
            ovalIndicator.setupWithViewPager(viewPager);
            // Called here because it needs viewPager and both buttons, which are assigned just
            // above.
            updateLayoutParams();
            viewPager.c(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int arg0) {
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                // Only page selection is handled. Index 0 shows firstButton and any other index
                // shows secondButton, so one button is visible at a time; the adapter is then
                // given the selected index.
                @Override
                public void onPageSelected(int i) {
                    Logger.d(TAG, "onPageSelected:i=" + i);
                    if (i == 0) {
                        firstButton.setVisibility(View.VISIBLE);
                        secondButton.setVisibility(View.GONE);
                    } else {
                        firstButton.setVisibility(View.GONE);
                        secondButton.setVisibility(View.VISIBLE);
                    }
                    adapter.setCurrentPage(i);
                }
            });
            // Both buttons get the same text size limit, 70.
            TextSizeUtils.limitTextSize(firstButton, 70);
            TextSizeUtils.limitTextSize(secondButton, 70);

            firstButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Moves to page 1, which fires onPageSelected and swaps the visible button.
                    viewPager.setCurrentItem(1);
                }
            });

            secondButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Leaves the guide the same way as the skip path, passing the stored extras
                    // on.
                    startGlobalTranslation();
                }
            });

        }
    }

    /**
     * Sets the pager's top padding and height and both buttons' top margins, choosing by device
     * class in this order: foldable, tablet, phone portrait, phone otherwise. Only fields of the
     * existing LayoutParams objects are changed. On foldables below API R nothing is changed.
     */
    private void updateLayoutParams() {
        ConstraintLayout.LayoutParams viewPagerParams = (ConstraintLayout.LayoutParams) viewPager.getLayoutParams();
        ConstraintLayout.LayoutParams firstParams = (ConstraintLayout.LayoutParams) firstButton.getLayoutParams();
        ConstraintLayout.LayoutParams secondParams = (ConstraintLayout.LayoutParams) secondButton.getLayoutParams();
        if (DisplayUtils.isFoldable()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (DisplayUtils.isFolded(context)) {
                    // 0 is the phone landscape value stored by applyOrientation.
                    if (orientation == 0) {
                        viewPager.setPadding(0, getResources().getDimensionPixelSize(R.dimen.partial_translation_guide_btn_padding_top_land), 0, 0);
                        viewPagerParams.height = getResources().getDimensionPixelSize(R.dimen.partial_translation_guide_viewpager_height_land);
                        firstParams.setMargins(0, DensityUtils.dp2px(context, 10.0f), 0, 0);
                        secondParams.setMargins(0, DensityUtils.dp2px(context, 10.0f), 0, 0);
                    } else {
                        viewPager.setPadding(0, getResources().getDimensionPixelSize(R.dimen.partial_translation_guide_btn_padding_top_port), 0, 0);
                        viewPagerParams.height = getResources().getDimensionPixelSize(R.dimen.partial_translation_guide_viewpager_height_port);
                        firstParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.partial_translation_guide_btn_padding_top_land), 0, 0);
                        secondParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.partial_translation_guide_btn_padding_top_land), 0, 0);
                    }
                } else {
                    // Unfolded foldables use a single layout whatever the orientation.
                    viewPagerParams.height = getResources().getDimensionPixelSize(R.dimen.partial_translation_guide_viewpager_height_land_pad);
                    viewPager.setPadding(0, getResources().getDimensionPixelSize(R.dimen.obrarex_guide_api33_padtop), 0, 0);
                    firstParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.partial_translation_guide_btn_padding_top_land), 0, 0);
                    secondParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.partial_translation_guide_btn_padding_top_land), 0, 0);
                }
            }
        } else if (DisplayUtils.isPad()) {
            // On tablets the layout follows the multi-window state rather than the orientation
            // field; states not listed below leave every parameter unchanged.
            MultiWindowHelper.ActivityWindowState windowType = windowHelper.getWindowState();
            switch (windowType) {
                case PICTURE_MODE:
                case PORTRAIT_FULL_SCREEN:
                    firstParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.partial_translation_guide_btn_padding_top_land), 0, 0);
                    secondParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.partial_translation_guide_btn_padding_top_land), 0, 0);
                    Logger.i(TAG, "orientation =" + orientation);
                    viewPager.setPadding(0, getResources().getDimensionPixelSize(R.dimen.partial_translation_guide_btn_padding_top_port), 0, 0);
                    viewPagerParams.height = getResources().getDimensionPixelSize(R.dimen.partial_translation_guide_viewpager_height_port);
                    break;
                case LANDSCAPE_ONE_THIRD:
                case LANDSCAPE_ONE_SECOND:
                case LANDSCAPE_TWO_THIRDS:
                case LANDSCAPE_FULL_SCREEN:
                    firstParams.setMargins(0, DensityUtils.dp2px(context, 10.0f), 0, 0);
                    secondParams.setMargins(0, DensityUtils.dp2px(context, 10.0f), 0, 0);
                    // Repeats the enclosing isPad check and sets the pager's top margin on the
                    // same params object that viewPagerParams refers to.
                    if (DisplayUtils.isPad()) {
                        ((ConstraintLayout.LayoutParams) viewPager.getLayoutParams()).topMargin = getResources().getDimensionPixelSize(R.dimen.custom_style_margin_top);
                    }
                    viewPager.setPadding(0, getResources().getDimensionPixelSize(R.dimen.partial_translation_guide_btn_padding_top_land), 0, 0);
                    // 350 dp converted to pixels for the current density; the two portrait cases
                    // below use the same height.
                    viewPagerParams.height = DensityUtils.dp2px(context, 350.0f);
                    break;
                case PORTRAIT_ONE_THIRD:
                    // This state changes only the pager height, so padding and button margins keep
                    // whatever values they last had.
                    viewPagerParams.height = DensityUtils.dp2px(context, 350.0f);
                    break;
                case PORTRAIT_ONE_SECOND:
                    viewPager.setPadding(0, getResources().getDimensionPixelSize(R.dimen.partial_translation_guide_btn_padding_top_land), 0, 0);
                    viewPagerParams.height = getResources().getDimensionPixelSize(R.dimen.partial_translation_guide_viewpager_height_land);
                    break;
                case PORTRAIT_TWO_THIRDS:
                    viewPager.setPadding(0, getResources().getDimensionPixelSize(R.dimen.partial_translation_guide_btn_padding_top_land), 0, 0);
                    viewPagerParams.height = DensityUtils.dp2px(context, 350.0f);
                    break;
            }
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Phone portrait uses the same values as the tablet's PICTURE_MODE and
            // PORTRAIT_FULL_SCREEN states.
            firstParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.partial_translation_guide_btn_padding_top_land), 0, 0);
            secondParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.partial_translation_guide_btn_padding_top_land), 0, 0);
            Logger.i(TAG, "orientation =" + orientation);
            viewPager.setPadding(0, getResources().getDimensionPixelSize(R.dimen.partial_translation_guide_btn_padding_top_port), 0, 0);
            viewPagerParams.height = getResources().getDimensionPixelSize(R.dimen.partial_translation_guide_viewpager_height_port);
        } else {
            // Phone landscape, reached whenever orientation is not 1, which covers the 0 stored by
            // applyOrientation.
            firstParams.setMargins(0, DensityUtils.dp2px(context, 10.0f), 0, 0);
            secondParams.setMargins(0, DensityUtils.dp2px(context, 10.0f), 0, 0);
            viewPager.setPadding(0, getResources().getDimensionPixelSize(R.dimen.partial_translation_guide_btn_padding_top_land), 0, 0);
            viewPagerParams.height = getResources().getDimensionPixelSize(R.dimen.partial_translation_guide_viewpager_height_land);
            Logger.i(TAG, "orientation " + orientation);
        }
    }


    private void startGlobalTranslation() {
        Logger.i(TAG, "startIntent");
        // Reads the live configuration rather than the field, so a phone in landscape forwards 2
        // here even though the field holds 0.
        int orientation = getResources().getConfiguration().orientation;
        Intent activityIntent = new Intent(context, GlobalObraRexActivity.class);
        activityIntent.putExtra("orientation", orientation);
        activityIntent.putExtra("isVisible", isVisible);
        activityIntent.putExtra("app", appPackage);
        activityIntent.putExtra("app_name", appName);
        activityIntent.putExtra("entrance", "overall_translation");
        startActivity(activityIntent);
        // finish comes before overridePendingTransition, which then sets the enter animation for
        // the launched screen and 0 (no animation) for this one.
        finish();
        overridePendingTransition(R.anim.translate_alpha_visible, 0);
    }
}
