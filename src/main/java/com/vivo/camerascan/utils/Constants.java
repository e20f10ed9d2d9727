/*
 * Gathers shared values: layout dimensions read from resources, package names and flags used by
 * other code, a storage path and small enums. Each static final value is computed once when the
 * class is first initialized, so later changes to resources or storage do not update it.
 */
package com.vivo.camerascan.utils;

import android.os.Environment;

import com.vivo.camerascan.R;

public class Constants {

    /**
     * Pixel sizes taken from dimension resources when the class is initialized.
     */
    public static final int bombLayoutTitleHeight = ScreenUtils3.getDimensionPixelSize(R.dimen.bomb_layout_title_height);
    public static final int functionViewHeight = ScreenUtils3.getDimensionPixelSize(R.dimen.function_view_height);
    public static final int bombLayoutTopHeight = ScreenUtils3.getDimensionPixelSize(R.dimen.bomb_layout_top_height);
    public static final int bombLayoutWidth = ScreenUtils3.getDimensionPixelSize(R.dimen.bomb_layout_width);
    public static final int bombTextItemHeight = ScreenUtils3.getDimensionPixelSize(R.dimen.bomb_text_item_height);
    public static final int bombTextItemVerticalMargin = ScreenUtils3.getDimensionPixelSize(R.dimen.bomb_text_item_vertical_margin);
    public static final int bombTextItemHorizontalMargin = ScreenUtils3.getDimensionPixelSize(R.dimen.bomb_text_item_horizontal_margin);
    public static final int bombRecyclerviewVerticalMargin = ScreenUtils3.getDimensionPixelSize(R.dimen.bomb_layout_recyclerview_vertical_margin);
    public static final int cardItemDividerHeight = ScreenUtils3.getDimensionPixelSize(R.dimen.card_item_divider_height);
    public static final int bombBgStrokeWidth = ScreenUtils3.getDimensionPixelSize(R.dimen.bomb_bg_stroke_width);
    public static final int cardlistMinTopMargin = ScreenUtils3.getDimensionPixelSize(R.dimen.cardlist_min_topmargin);


    /**
     * Full vertical span of one text item, its height plus a margin above and below: margin 8 and
     * height 40 give 56.
     */
    public static final int bombTextItemTotalHeight = bombTextItemVerticalMargin * 2 + bombTextItemHeight;

    /**
     * These strings and flags are not final, so any code can reassign them at runtime.
     */
    public static String galleryPackageName = "com.vivo.gallery";
    public static String cameraPackageName = "com.android.camera";
    public static String incallUiPackageName = "com.android.incallui";
    public static String dialerPackageName = "com.android.dialer";
    public static String upslidePackageName = "com.vivo.upslide";
    public static String floatingBallPackageName = "com.vivo.floatingball";
    public static int enabledState = 1;
    public static int disabledState = 0;

    public static String aiScreenShotKey = "ai_key_screen_shot";
    /**
     * Holds the same value as upslidePackageName.
     */
    public static String upslideSecondaryPackageName = "com.vivo.upslide";

    public static final int recyclerviewVerticalMarginTouchscan = ScreenUtils3.getDimensionPixelSize(R.dimen.bomb_layout_recyclerview_vertical_margin_style_touchscan);
    public static final int textItemVerticalMarginTouchscan = ScreenUtils3.getDimensionPixelSize(R.dimen.bomb_text_item_vertical_margin_style_touchscan);
    public static final int textItemHorizontalMarginTouchscan = ScreenUtils3.getDimensionPixelSize(R.dimen.bomb_text_item_horizontal_margin_style_touchscan);
    /**
     * Same span as bombTextItemTotalHeight but with the touchscan margin; both fields it reads are
     * declared above, so static initialization has already set them.
     */
    public static final int bombTextItemTouchscanSpan = Constants.bombTextItemHeight + Constants.textItemVerticalMarginTouchscan * 2;

    /**
     * Built by appending the subfolder to the string form of the external storage root.
     */
    public static final String easyScanDirectory = Environment.getExternalStorageDirectory() + "/DCIM/Easy Scan";
    public static String exitAction = "exit";
    public static boolean featureEnabled = false;

    public static int defaultAlpha = 133;

    public enum SlideDirection {
        INIT, // 初始状态
        X, // 水平方向滑动
        Y // 垂直方向滑动
    }

    /**
     * NULL here is an explicit "none" constant, not a null reference.
     */
    public enum CARD_CORNER_ARRAY_TYPE {
        UP, DOWN, NULL
    }

    public enum  NetWorkType {
        WIFI, MOBILE, BLUETOOTH, NULL
    }

}
