/*
 * A language-picker panel that a host activity opens over its own content to choose a source and a
 * target language. setDirection adds a container view to the activity's float_parent view, or to
 * the decor view when that is absent, then commits this fragment into it; onCreate builds both
 * option lists and adapters from the arguments, and onViewCreated wires the views and plays the
 * slide-in. Tapping a label switches which list is shown. Picking a row rewrites fromLan or toLan,
 * recomputes the target list, and closes the panel. dismiss removes the fragment and the
 * container, restores the system UI flags, and reports a changed pair to the select listener.
 * setHostActivity must run before setDirection, since both the container and the fragment manager
 * come from that activity.
 */
package com.vivo.translator.ui.custom.lancontroller;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torviria.core.utils.DeviceUtils2;
import com.torviria.widget.scrollbar.ScrollBar;
import com.torviria.widget.vclickdrawable.ClickDrawableUtils;
import com.torviria.vbaseres.token.SymbolType;
import com.vivo.framework.themeicon.ThemeIconManager;
import com.vivo.springkit.nestedScroll.NestedScrollLayout;
import com.vivo.system.translators.lib.ui.custom.lancontroller.AdaptationFrameLayout;
import com.vivo.translator.ui.custom.lancontroller.LanOptions;

import com.vivo.translator.ui.R;
import com.vivo.vcodecommon.logcat.LogUtil;

import app.AppTranslator;
import colorwheel.ColorWheelListener;
import colorwheel.ColorWheelManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import responsive.grid.DeviceChecker;
import dialog2.EdgeDrawable;
import com.vivo.springkit.nestedScroll.NestedListener;
import app.theme.SymbolsUtils;
import app.ui.ViewHelper;
import app.util.AccessibilityUtil;
import app.util.CaptionUtils;
import app.util.CornerHelper;
import app.util.FontSizeLimitUtils2;
import app.util.LanguageUtils2;
import app.util.LogUtil2;
import app.util.NightModeUtil;
import app.util.ScreenSizeHelper;
import app.util.TextSizeUtil;
import app.util.ViewUtils;
import app.util.WindowUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义语言选择面板
 * 支持 滑动 切换语种
 */
public class LanSelectFragment extends Fragment implements LanSelector, LanSelectCallback, ColorWheelListener {
    private static final String LOG_TAG = "LanSelectDefault";
    private static final String SELECT_FRAGMENT_TAG = "SELECT_FRAGMENT_TAG";
    //布局控件
    private TextView leftLanText;
    private TextView rightLanText;
    private ImageView changeButton;
    private MaxHeightLayout optionsContainer;
    private RelativeLayout titleLayout;
    private RecyclerView fromRecycler;
    private RecyclerView toRecycler;
    private ScrollBar fromScrollbar;
    private ScrollBar toScrollbar;
    private View background;
    /**
     * Resolved once, when the class loads, through the static application object.
     * AppTranslator.application must therefore already be set before this class is first touched.
     */
    private static final int titleOneHeight = AppTranslator.application.getResources().getDimensionPixelSize(R.dimen.title_one_height);
    //回调监听
    private LanSelector.LanSelectedListener selectListener;
    private LanSelector.LanSelectorVisibilityListener dismissListener;
    /**
     * Set by setHostActivity; it supplies the fragment manager, the window whose system UI flags
     * are saved and restored, and the view that hosts the container.
     */
    private FragmentActivity hostActivity;
    private FragmentManager fragmentManager;
    /**
     * Starts at the middle-small radius, which is also the fallback that applyCornerRadius and
     * onScreenChanged use for an unknown level. Both methods overwrite it from the theme level
     * before restyling the backgrounds.
     */
    private int cornerRadius = AppTranslator.application.getResources().getDimensionPixelSize(R.dimen.theme_radius_30);
    private ConstraintLayout titleContainer;
    private ImageView backImage;
    private FrameLayout rootView;

    //参数定义
    private LanOptions lanOptions;
    private Context context;
    private List<LanItem> fromOptions;
    private List<LanItem> toOptions;
    /**
     * The direction the panel was opened with (0 = source list, 1 = target list), read from the
     * arguments in onCreate; it differs from selectedDirection, which follows the user's taps.
     */
    private int lanDirection;
    private int floatHeight;
    private int compensateHeight;
    private String fragmentTag;
    private int screenType;
    private AdaptationFrameLayout adaptationLayout;
    /**
     * True only on a foldable device whose screen type is 3. When true, the open and close
     * animations are skipped and the title gets the blurred, rounded style.
     */
    private boolean isFullScreenLayout;
    private ScreenSizeHelper displayModeHelper;
    int primaryColor;
    int fromHeight;
    int toHeight;
    //其他所需参数
    int savedUiVisibility;
    private LanOptionsAdapter fromAdapter;
    private LanOptionsAdapter toAdapter;
    /**
     * The lists the two adapters currently show. toOptionList is swapped by updateToList between
     * toOptions, otherToOptions and autoToOptions, depending on the source language.
     */
    private List<LanItem> fromOptionList;
    private List<LanItem> toOptionList;
    private DividerItemDecoration dividerDecoration;
    /**
     * Target lists for a non-Chinese source and for "auto", filled in onCreate. Each starts with a
     * "zh-tip" header row followed by Chinese options.
     */
    private final List<LanItem> otherToOptions = new ArrayList<>();
    private final List<LanItem> autoToOptions = new ArrayList<>();
    /**
     * Snapshot of the pair taken in onCreate. dismiss compares the final pair against it, so
     * reopening and closing without a change fires no selection callback.
     */
    private String initialFromLan;
    private String initialToLan;
    /**
     * Listens for the theme-changed broadcast and closes a visible panel instead of restyling it
     * in place. It is registered in onViewCreated and unregistered in onDestroy.
     */
    BroadcastReceiver themeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil2.logDebug(LOG_TAG, "onReceive = " + intent.getAction());
            if ("intent.action.theme.changed".equals(intent.getAction())) {
                if (isShowing()) {
                    LogUtil2.logDebug(LOG_TAG, "refreshLanOptionsRecycler");
                    dismiss();
                }
            }
        }
    };
    /**
     * Latch that makes dismiss run once; isShowing reports its inverse, so a fresh instance counts
     * as showing even before it is added.
     */
    private boolean dismissed = false;
    /**
     * Defaults that onCreate replaces with the argument values; both are then rewritten by swaps,
     * selections and updateToList.
     */
    private String fromLan = "zh-CHS";
    private String toLan = "en";
    /**
     * -1 means no list is chosen yet, so the first selectDirection call with 0 or 1 always
     * animates.
     */
    private int selectedDirection = -1;

    //主题和系统色系适配配置
    private boolean isThemeIconAvailable() {
        try {
            Class.forName("vivo.app.themeicon.SystemFilletListener");
            return true;
        } catch (ClassNotFoundException e) {
            LogUtil2.logError(LOG_TAG, e.getMessage());
            return false;
        }
    }

    /**
     * Recolors the label for lanDirection, the opening direction, and pushes the color into both
     * adapters. Each adapter then re-binds only its highlighted row.
     */
    private void applyTextColor(final int color) {
        if (leftLanText != null && rightLanText != null) {
            if (lanDirection == 0) {
                leftLanText.setTextColor(color);
            } else {
                rightLanText.setTextColor(color);
            }
        }
        if (fromAdapter != null) {
            fromAdapter.setPrimaryColor(color);
        }
        if (toAdapter != null) {
            toAdapter.setPrimaryColor(color);
        }
    }

    private void onColorWheelChanged(final int[] mColorWheelArry) {
        applyColorWheel(mColorWheelArry);
    }

    //控件适配和显示
    private void onSwapClick(View view) {
        String temp = fromLan;
        fromLan = toLan;
        toLan = temp;
        updateToList(fromLan);
        refreshLanViews();
        //反转按钮时,重置方向
        selectDirection(-1);
    }

    private void onCloseClick(View view) {
        // dismiss() tells the visibility listener the panel is hidden once it is removed.
        dismiss();
    }

    /**
     * A tap on the dimmed area outside the panel closes it the same way as back.
     */
    private void onBackgroundClick(View view) {
        dismiss();
    }

    private void onFromClick(View view) {
        selectDirection(0);
    }

    private void onToClick(View view) {
        selectDirection(1);
    }

    /**
     * Called by applyBlur for the options container. When blurring fails, the opaque rounded
     * EdgeDrawable built in applyBackgroundStyle is used as the background instead.
     */
    private void onFromBlurResult(EdgeDrawable edgeDrawable, boolean isBlurSuccess) {
        LogUtil2.logDebug(LOG_TAG, "isBlurSuccess:" + isBlurSuccess);
        if (!isBlurSuccess) {
            optionsContainer.setBackground(edgeDrawable);
        }
    }

    /**
     * Same fallback as onFromBlurResult, but for the title bar, with the drawable built in
     * applyTitleBlur.
     */
    private void onToBlurResult(EdgeDrawable edgeDrawable, boolean isBlurSuccess) {
        LogUtil2.logDebug(LOG_TAG, "isBlurSuccess:" + isBlurSuccess);
        if (!isBlurSuccess) {
            titleContainer.setBackground(edgeDrawable);
        }
    }

    /**
     * Measures a list at the full decor width with a height cap of 72% of the decor height, and
     * returns the result. Example: with a 2000 px decor view the cap is 1440 px, so a list needing
     * 900 px gets 900 and one needing 3000 px gets 1440. The decor view must already be laid out,
     * or both values are 0.
     */
    private int measureListHeight(RecyclerView recyclerView) {
        int measuredHeight = (int) (((float) requireActivity().getWindow().getDecorView().getHeight()) * 0.72F);
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(requireActivity().getWindow().getDecorView().getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(measuredHeight, View.MeasureSpec.AT_MOST));
        return recyclerView.getMeasuredHeight();
    }

    //初始化面板
    static LanSelectFragment newInstance(final LanOptions lanOptions, final String fromLan,
                                         final String toLan, final int fHeight, final int compensateHeight, String fragmentTag, int screenType) {
        final LanSelectFragment fragment = new LanSelectFragment();
        final Bundle args = new Bundle();
        args.putSerializable("ARG_LAN_SCENE", lanOptions);
        args.putString("ARG_FROM_LAN_KEY", fromLan);
        args.putString("ARG_TO_LAN_KEY", toLan);
        args.putInt("ARG_FLOAT_HEIGHT", fHeight);
        args.putInt("compensateHeight", compensateHeight);
        args.putString("fragment_tag", fragmentTag);
        args.putInt("screen_type", screenType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Tapping the label of the list already shown closes the panel; any other direction, or -1,
     * runs the expand animation. For -1, animateExpand takes its target-list branch. If
     * selectedDirection is already -1 the method stops after animating; otherwise it stores -1,
     * which falls into the else branch and highlights the right label. Example: selectedDirection
     * 0, tap right gives direction 1, which animates, stores 1 and colors the right label with the
     * primary color.
     */
    private void selectDirection(final int direction) {
        if (selectedDirection != direction || direction == -1) {
            animateExpand(direction);
            if (selectedDirection == direction) {
                return;
            }
            selectedDirection = direction;
            if (selectedDirection == 0) {
                leftLanText.setTextColor(requireContext().getColor(R.color.vivo_theme_custom_primary_color));
                rightLanText.setTextColor(requireContext().getColor(R.color.no_select_lan));
            } else {
                rightLanText.setTextColor(requireContext().getColor(R.color.vivo_theme_custom_primary_color));
                leftLanText.setTextColor(requireContext().getColor(R.color.no_select_lan));
            }
            leftLanText.setText(LanguageUtils2.getLanguageDisplayText(requireContext(), fromLan));
            rightLanText.setText(LanguageUtils2.getLanguageDisplayText(requireContext(), toLan));
        } else {
            // Reached only when the same non-negative direction is chosen again.
            dismiss();
        }
    }



    /**
     * Chooses one entry of the color-wheel array by night mode and by whether the icon mask is
     * disabled: indexes 3 (day) or 0 (night) in the first case, 2 or 1 otherwise. It then applies
     * the color like applyTextColor. An array shorter than 4 throws inside the try, which is
     * caught and logged, so the colors stay as they were.
     */
    private void applyColorWheel(final int[] mColor) {
        if (leftLanText != null && rightLanText != null) {
            try {
                int listColor;
                if (WindowUtil.isThemeIconMaskDisabled()) {
                    listColor = mColor[3];
                    if (NightModeUtil.isNightModeOn()) {
                        listColor = mColor[0];
                    }
                } else {
                    listColor = mColor[2];
                    if (NightModeUtil.isNightModeOn()) {
                        listColor = mColor[1];
                    }
                }
                if (lanDirection == 0) {
                    leftLanText.setTextColor(listColor);
                } else {
                    rightLanText.setTextColor(listColor);
                }
                if (fromAdapter != null) {
                    fromAdapter.setPrimaryColor(listColor);
                }
                if (toAdapter != null) {
                    toAdapter.setPrimaryColor(listColor);
                }
            } catch (Exception e) {
                LogUtil2.logError(LOG_TAG, "onSystemColorWheelChanged fail " + e);
            }
        }
    }

    /**
     * Picks the target list that fits a new source and moves toLan into it. "auto" gives the auto
     * list and keeps zh_CHT only if it was already chosen, otherwise zh_CHS. A Chinese source uses
     * the full list and replaces a target equal to the source with en. Any other source gets the
     * short Chinese list, and toLan becomes the zh_CHS code unless it is already the zh_CHT code.
     * Example: source "fr", target "de" gives the short list and a zh_CHS target.
     */
    private void updateToList(final String newFromLan) {
        if (TextUtils.equals(newFromLan, "auto")) {
            toOptionList = autoToOptions;
            if (!TextUtils.equals(toLan, LanModel.zh_CHT.lanCode)) {
                toLan = LanModel.zh_CHS.lanCode;
            } else {
                toLan = LanModel.zh_CHT.lanCode;
            }
        } else if (TextUtils.equals(newFromLan, "zh-CHS") || TextUtils.equals(newFromLan, "zh-CHT")) {
            if (TextUtils.equals(newFromLan, LanModel.zh_CHS.lanCode) && TextUtils.equals(toLan, LanModel.zh_CHS.lanCode)) {
                toLan = LanModel.en.lanCode;
            } else if (TextUtils.equals(newFromLan, LanModel.zh_CHT.lanCode) && TextUtils.equals(toLan, LanModel.zh_CHT.lanCode)) {
                toLan = LanModel.en.lanCode;
            }
            toOptionList = toOptions;
        } else {
            toOptionList = otherToOptions;
            if (TextUtils.equals(toLan, LanModel.zh_CHT.lanCode)) {
                toLan = LanModel.zh_CHT.lanCode;
            } else {
                toLan = LanModel.zh_CHS.lanCode;
            }
        }
    }

    /**
     * Pushes the pair into both labels and both adapters; each adapter gets its own language to
     * highlight and the other side's language, which the target list disables. The swap button is
     * dimmed to 30% and disabled while the source is "auto", since "auto" cannot be a target.
     */
    private void refreshLanViews() {
        leftLanText.setText(LanguageUtils2.getLanguageDisplayText(requireContext(), fromLan));
        rightLanText.setText(LanguageUtils2.getLanguageDisplayText(requireContext(), toLan));
        fromAdapter.updateOptions(fromOptionList, fromLan, toLan);
        toAdapter.updateOptions(toOptionList, toLan, fromLan);
        boolean isAutoSelected = TextUtils.equals(fromLan, "auto");
        changeButton.setAlpha(isAutoSelected ? 0.3f : 1.0f);
        changeButton.setEnabled(!isAutoSelected);
    }

    /**
     * Uses the context stored in onAttach. With no context nothing is registered, and the
     * unregister in onDestroy is skipped on the same null test.
     */
    private void registerThemeReceiver() {
        LogUtil2.logDebug(LOG_TAG, "registerThemeReceiver");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("intent.action.theme.changed");
        Context ctx = context;
        if (ctx != null ){
            ctx.registerReceiver(themeReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        }else {
            LogUtil2.logDebug(LOG_TAG, "registerThemeReceiver mContext is null");
        }

    }

    /**
     * Gives the options container square top corners and bottom corners of cornerRadius, both
     * through the outline and through setBottomCorner. The blurred background is used when
     * ViewHelper allows it, with the EdgeDrawable as the fallback. Every caller shown here passes
     * false, so the day color resource is the one used.
     */
    private void applyBackgroundStyle(boolean isNight) {
        if (optionsContainer != null) {
            int backgroundColorRes = isNight ? R.color.night_f1f1f1_232323 : R.color.night_white_282828;
            EdgeDrawable edgeDrawable = new EdgeDrawable(cornerRadius, getResources().getColor(backgroundColorRes, null), 1004);
            if (ViewHelper.INSTANCE.isScrollbarEnabled()) {
                optionsContainer.setOutlineProvider(new ViewOutlineProvider() {
                    @Override
                    public void getOutline(final View view, final Outline outline) {
                        // The eight radii follow Path.addRoundRect's x/y pairs per corner,
                        // clockwise from top-left, so the first four zeros keep the top edge
                        // square.
                        final float[] a = {0,0,0,0,cornerRadius,cornerRadius,cornerRadius,cornerRadius};
                        Path path = new Path();
                        path.addRoundRect(0, 0, view.getWidth(), view.getHeight(), a, Path.Direction.CW);
                        outline.setConvexPath(path);
                    }
                });
                optionsContainer.setClipToOutline(true);
                com.torviria.core.utils.ViewCompat.setRoundedCornerRadius(optionsContainer, 0.0f);
                DeviceUtils2.applyBlur(optionsContainer, 4, null, false,
                        isSuccess -> onFromBlurResult(edgeDrawable, isSuccess));
            } else {
                optionsContainer.setBackground(edgeDrawable);
            }
            optionsContainer.setBottomCorner(cornerRadius);
        }
    }

    /**
     * 应用分割线
     */
    private void applyDivider() {
        // Tints the shared divider for night mode. It is used for the real-time screen tag;
        // onViewCreated and onConfigurationChanged build the same drawable inline for other tags.
        Drawable divider = ContextCompat.getDrawable(context, com.vivo.commonlib.R.drawable.custom_divider);
        if (divider != null) {
            if (NightModeUtil.isNightModeOn()) {
                divider.setColorFilter(context.getColor(R.color.color_E6FFFFFF), PorterDuff.Mode.SRC_IN);
            }
            dividerDecoration.setDrawable(divider);
        }
    }

    /**
     * 应用图标并设置颜色
     */
    private void applyIcons() {
        // Uses symbol-font glyphs for the swap and back buttons and for the label arrows when the
        // platform supports them. Otherwise a transparent triangle drawable is placed on the right
        // of both labels.
        Context context = getContext();
        if (context == null) return;
        if (SymbolsUtils.isSymbolSupported(getContext())) {
            //变换按钮图标
            SymbolsUtils.setImageSymbol(changeButton, 1062781,
                    SymbolType.VTOOLBAR_ICON_SLIDE.getWght(), SymbolType.VTOOLBAR_ICON_SLIDE.getSize(), context.getColor(R.color.symbol_color_80_80), com.vivo.system.translators.R.drawable.exchange_language, 4);

            // 返回按钮
            SymbolsUtils.setImageSymbol(backImage, 1060959,
                    SymbolType.VTOOLBAR_ICON.getWght(), SymbolType.VTOOLBAR_ICON.getSize(), context.getColor(R.color.symbol_color_80_80), R.drawable.common_back, 4);

            SymbolsUtils.setTextSymbol(leftLanText, 1062178,
                    SymbolType.VBANNERTIP_CLOSE, context.getColor(R.color.transparent), R.drawable.ic_triangle, 4);

            SymbolsUtils.setTextSymbol(rightLanText, 1062178,
                    SymbolType.VBANNERTIP_CLOSE, context.getColor(R.color.transparent), R.drawable.ic_triangle, 4);
        } else {
            Drawable triangle = ContextCompat.getDrawable(context, R.drawable.ic_triangle_transparent);
            if (triangle != null) {
                // setCompoundDrawables, unlike its intrinsic-bounds variant, draws nothing without
                // bounds, so the drawable's own minimum size is applied first.
                triangle.setBounds(0, 0, triangle.getMinimumWidth(), triangle.getMinimumHeight());
            }
            leftLanText.setCompoundDrawables(null, null, triangle, null);
            rightLanText.setCompoundDrawables(null, null, triangle, null);
        }
    }

    /**
     * Chooses the title bar style by device class: foldables get a blurred or plain background and
     * a fixed height; tablets switch on the screen-size type from displayModeHelper; other devices
     * pad the top by the status bar height so the title sits below it. displayModeHelper must be
     * created before this runs, which onViewCreated does just before the call.
     */
    private void applyTitleStyle() {
        Context ctx = getContext();
        if (ctx == null) return;
        if (DeviceChecker.isFoldableDevice(getContext())) {
            if (ViewHelper.INSTANCE.isScrollbarEnabled()) {
                com.torviria.core.utils.ViewCompat.setRoundedCornerRadius(titleContainer, 0.0F);
                DeviceUtils2.applyBlur(titleContainer, 4, null, false, null);
            } else {
                titleContainer.setBackgroundColor(ContextCompat.getColor(ctx, R.color.night_white_282828));
            }
            applyTitleHeight();
        } else if (WindowUtil.isTabletDevice()) {
            final int screenSizeType = displayModeHelper.getScreenSizeType();
            switch (screenSizeType) {
                case 0:
                case 1:
                    LogUtil2.logInfo(LOG_TAG, "PICTURE_MODE");
                    titleContainer.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.title_one_height_fit_statusbar);
                    titleContainer.setBackgroundColor(ContextCompat.getColor(hostActivity, R.color.night_white_282828));
                    break;
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                    titleContainer.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.title_one_height_fit_statusbar_pad);
                    // Always true here, because this branch is only reached on a tablet.
                    if (WindowUtil.isTabletDevice()) {
                        applyTitleBlur();
                    }
                    break;
                // Type 8 keeps the phone-height title and, unlike types 0 and 1, also pads the top
                // by the status bar height.
                case 8:
                    titleContainer.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.title_one_height_fit_statusbar);
                    titleContainer.setBackgroundColor(ContextCompat.getColor(hostActivity, R.color.night_white_282828));
                    titleContainer.setPadding(titleContainer.getPaddingLeft(), WindowUtil.getStatusBarHeight(), titleContainer.getPaddingRight(), titleContainer.getPaddingBottom());
                    break;
                default:
                    break;
            }
        } else {
            if (ViewHelper.INSTANCE.isScrollbarEnabled()) {
                com.torviria.core.utils.ViewCompat.setRoundedCornerRadius(titleContainer, 0.0F);
                DeviceUtils2.applyBlur(titleContainer, 4, null, false, null);
            } else {
                titleContainer.setBackgroundColor(ContextCompat.getColor(ctx, R.color.night_white_282828));
            }
            final int top = WindowUtil.getStatusBarHeight();
            titleContainer.setPadding(0, top, 0, 0);
        }
    }

    /**
     * Rounds the title bar's top corners by cornerRadius and blurs it, falling back to an opaque
     * EdgeDrawable when blur is off or fails. On a foldable whose screen type is not 3, the radii
     * array gives each top corner a y radius only, with zero x radius.
     */
    private void applyTitleBlur() {
        EdgeDrawable blurDrawable = new EdgeDrawable(cornerRadius, getResources().getColor(R.color.night_white_282828, null), 1001);
        if (ViewHelper.INSTANCE.isScrollbarEnabled()) {
            titleContainer.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(final View view, final Outline outline) {
                    float a[];
                    if (screenType != 3 && DeviceChecker.isFoldableDevice(getContext())) {
                        a = new float[]{0, cornerRadius, 0, cornerRadius, 0, 0, 0, 0};
                    } else {
                        a = new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0, 0, 0};
                    }
                    final Path path = new Path();
                    path.addRoundRect(0, 0, view.getWidth(), view.getHeight(), a, Path.Direction.CW);
                    outline.setConvexPath(path);
                }
            });
            titleContainer.setClipToOutline(true);
            DeviceUtils2.applyBlur(titleContainer, 4, null, false,
                    isSuccess -> onToBlurResult(blurDrawable, isSuccess));
        } else {
            titleContainer.setBackground(blurDrawable);
        }
    }

    /**
     * Forces the title height to the 56 dp dimension. Only MarginLayoutParams are changed, so
     * other parameter types leave the height as laid out.
     */
    private void applyTitleHeight() {
        View titleRoot = titleContainer;
        if (titleRoot == null) return;
        ViewGroup.LayoutParams layoutParams = titleRoot.getLayoutParams();
        Context context = getContext();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams && context != null) {
            ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) layoutParams;
            param.height = context.getResources().getDimensionPixelOffset(R.dimen.dp_56);
            titleContainer.setLayoutParams(param);
        }
    }

    /**
     * Measures both lists, then pins the container to the height of the list being shown. The
     * animator's start and end values are the same, so each frame writes the same height; its last
     * frame, at fraction 1, hides the other list and turns off that list's scrollbar. Over the
     * same 350 ms the two lists cross-fade by alpha. Example: direction 0 with fromHeight 900 pins
     * the container at 900 and then hides the target list.
     */
    private void animateExpand(final int direction) {
        toHeight = measureListHeight(toRecycler);
        fromHeight = measureListHeight(fromRecycler);
        optionsContainer.getMeasuredHeight();
        PathInterpolator interpolator = new PathInterpolator(0.25F, 0.1F, 0.25F, 1.0F);
        LogUtil2.logDebug(LOG_TAG, "toHeight " + toHeight + " fromHeight " + fromHeight);
        if (direction == 0) {
            fromRecycler.setVisibility(View.VISIBLE);
            fromScrollbar.setScrollBarEnabled(true);
            final ViewGroup.LayoutParams originalParams = optionsContainer.getLayoutParams();
            originalParams.height = fromHeight;
            optionsContainer.setLayoutParams(originalParams);
            ValueAnimator va = ValueAnimator.ofInt(fromHeight, fromHeight).setDuration(350);
            va.setInterpolator(interpolator);
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(final ValueAnimator valueAnimator) {
                    ViewGroup.LayoutParams params = optionsContainer.getLayoutParams();
                    params.height = (Integer) valueAnimator.getAnimatedValue();
                    optionsContainer.setLayoutParams(params);
                    if (valueAnimator.getAnimatedFraction() == 1.0F) {
                        toRecycler.setVisibility(View.INVISIBLE);
                        fromRecycler.setVisibility(View.VISIBLE);
                        toScrollbar.setScrollBarEnabled(false);
                    }
                }
            });
            va.start();
            fromRecycler.animate().alpha(1.0F).setInterpolator(interpolator).setDuration(350).start();
            toRecycler.animate().alpha(0.0F).setInterpolator(interpolator).setDuration(350).start();
        } else {
            toRecycler.setVisibility(View.VISIBLE);
            toScrollbar.setScrollBarEnabled(true);
            ViewGroup.LayoutParams originalParams = optionsContainer.getLayoutParams();
            originalParams.height = toHeight;
            optionsContainer.setLayoutParams(originalParams);
            ValueAnimator va = ValueAnimator.ofInt(toHeight, toHeight)
                    .setDuration(350);
            va.setInterpolator(interpolator);
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    ViewGroup.LayoutParams params = optionsContainer.getLayoutParams();
                    params.height = (int) valueAnimator.getAnimatedValue();
                    optionsContainer.setLayoutParams(params);
                    if (valueAnimator.getAnimatedFraction() == 1.0f) {
                        fromRecycler.setVisibility(View.INVISIBLE);
                        toRecycler.setVisibility(View.VISIBLE);
                        fromScrollbar.setScrollBarEnabled(false);
                    }
                }
            });
            va.start();

            toRecycler.animate().alpha(1.0f).setInterpolator(interpolator).setDuration(350).start();
            fromRecycler.animate().alpha(0.0f).setInterpolator(interpolator).setDuration(350).start();
        }
    }

    /**
     * On phones, pads the root view left and right by the navigation-bar insets, so a side
     * navigation bar in landscape does not cover the panel. Zero insets reset the padding to 0.
     * The insets are returned unconsumed, so child views still receive them.
     */
    private void applyRootInsets() {
        if (rootView == null) return;
        if (WindowUtil.isTabletDevice()) {
            return ;
        }
        ViewCompat.setOnApplyWindowInsetsListener(rootView, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {
                androidx.core.graphics.Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars());
                int leftPad = insets.left;
                int rightPad = insets.right;
                if (leftPad > 0 || rightPad > 0) {
                    rootView.setPaddingRelative(leftPad, rootView.getPaddingTop(), rightPad, rootView.getPaddingBottom());
                } else {
                    rootView.setPaddingRelative(0, rootView.getPaddingTop(), 0, rootView.getPaddingBottom());
                }
                return windowInsets;
            }
        });
    }

    /**
     * 移除视图 选择语言面板
     */
    private static void removeLanView(final Activity activity) {
        if (activity != null && activity.getWindow() != null) {
            ViewGroup decorView;
            if (activity.findViewById(R.id.float_parent) != null) {
                decorView = (ViewGroup) activity.findViewById(R.id.float_parent);
            } else {
                decorView = (ViewGroup) activity.getWindow().getDecorView();
            }
            View container = decorView.findViewById(R.id.lanSelect_container_id);
            decorView.removeView(container);
        }
    }

    /**
     * 是否需要动画
     */
    private boolean shouldAnimate() {
        // The full-screen foldable layout and tablets open and close without the slide animations.
        if (isFullScreenLayout) {
            return false;
        }
        return !WindowUtil.isTabletDevice();
    }

    /**
     * 添加视图 选择语言面板
     */
    private static boolean addLanView(final Activity activity) {
        ViewGroup decorView;
        if (activity.findViewById(R.id.float_parent) != null) {
            decorView = (ViewGroup) activity.findViewById(R.id.float_parent);
        } else {
            decorView = (ViewGroup) activity.getWindow().getDecorView();
        }

        View existingView = decorView.findViewById(R.id.lanSelect_container_id);
        if (existingView != null) {
            return false;
        }
        View newContainer = new LanSelectController.LanDecorView(activity);
        newContainer.setId(R.id.lanSelect_container_id);
        FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        decorView.addView(newContainer, fp);
        return true;
    }

    /**
     * Maps the system rounded-corner level to a radius: 0 → 10, 1 → 30, 2 → 42, 3 → 59, anything
     * else → 30. It then rebuilds the container background and, on tablets or the full-screen
     * layout, the title blur. A NoClassDefFoundError from the theme API is swallowed and the
     * earlier radius stays.
     */
    private void applyCornerRadius() {
        if (isThemeIconAvailable()) {
            try {
                ThemeIconManager themeIconManager = ThemeIconManager.getInstance();
                int radiusLevel = themeIconManager.getSystemFilletLevel();
                switch (radiusLevel) {
                    case 0: //圆角最小档
                        cornerRadius = getResources().getDimensionPixelSize(R.dimen.theme_radius_10);
                        break;
                    case 1: //圆角中小档
                        cornerRadius = getResources().getDimensionPixelSize(R.dimen.theme_radius_30);
                        break;
                    case 2: //圆角中大档
                        cornerRadius = getResources().getDimensionPixelSize(R.dimen.theme_radius_42);
                        break;
                    case 3: //圆角最大档
                        cornerRadius = getResources().getDimensionPixelSize(R.dimen.theme_radius_59);
                        break;
                    default://未配置或异常情况  默认为圆角中小档
                        cornerRadius = getResources().getDimensionPixelSize(R.dimen.theme_radius_30);
                        break;
                }
                applyBackgroundStyle(false);
                if (WindowUtil.isTabletDevice() || isFullScreenLayout) {
                    applyTitleBlur();
                }
            } catch (NoClassDefFoundError e) {

            }
        }
    }


    /**
     * Logs and returns true, so on the newer ROM branch the color wheel is always read.
     */
    private boolean isOsInfoReady() {
        LogUtil2.logInfo(LOG_TAG, "initOsInfo ");
        return true;
    }


    /**
     * 当 Fragment 绑定到 Context 时调用
     */
    @Override
    public void onAttach(final Context context) {
        // The context is kept for registering and unregistering the receiver and for posting color
        // callbacks.
        super.onAttach(context);
        this.context = context;

        // 注册返回键处理
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                dismiss();
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
    }

    /**
     * 创建 Fragment 的视图
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_lan_select, container, false);
    }

    /**
     * 设置宿主 Activity
     */
    public void setHostActivity(final FragmentActivity activity) {
        this.hostActivity = activity;
        this.fragmentManager = activity.getSupportFragmentManager();
    }

    /**
     * 设置面板可见性监听器
     */
    public void setDismissListener(LanSelectorVisibilityListener listener) {
        dismissListener = listener;
    }

    public void setSelectListener(LanSelectedListener listener) {
        selectListener = listener;
    }

    /**
     * 视图创建完成后调用的回调方法
     * <p>
     * 当 Fragment 的视图层次结构创建完成并被添加到视图树后，系统会调用此方法。
     * 在这里可以进行以下操作：
     * - 初始化视图相关的成员变量
     * - 设置视图的属性和监听器
     * - 执行与视图相关的其他初始化工作
     * <p>
     * 此方法在 onCreateView() 之后被调用，此时视图已经存在并可以安全地访问。
     *
     * @param view               由 onCreateView() 创建并返回的根视图
     * @param savedInstanceState 如果 Fragment 被重新创建，这个 Bundle 将包含之前保存的状态数据；
     *                           否则为 null
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtil2.logDebug(LOG_TAG, "onViewCreated");
        // 注册返回键处理
        OnBackPressedCallback callback = new OnBackPressedCallback(false) {
            @Override
            public void handleOnBackPressed() {
                dismiss();
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), callback);
        // Views are looked up before any styling. Later steps, such as refreshLanViews and
        // selectDirection, dereference them without null checks.
        background = view.findViewById(R.id.lanBackground);
        adaptationLayout = view.findViewById(R.id.adaptation_fl);
        CornerHelper.INSTANCE.applyCorners(false, false, true, true, adaptationLayout);
        // Uses screenType from the arguments, so a setScreenType call made before the view existed
        // is honored here.
        isFullScreenLayout = DeviceChecker.isFoldableDevice(getContext()) && screenType == 3;
        if (isFullScreenLayout) {
            adaptationLayout.setLayout(screenType);
        }
        titleContainer = view.findViewById(R.id.language_title_container);
        titleContainer.setOnClickListener(null);
        backImage = view.findViewById(R.id.image_back);
        ClickDrawableUtils.applyClickEffect(backImage);
        rootView = view.findViewById(R.id.root_view);
        leftLanText = view.findViewById(R.id.left_lan_tv);
        rightLanText = view.findViewById(R.id.right_lan_tv);
        FontSizeLimitUtils2.limitFontSize(getContext(), leftLanText, 5);
        FontSizeLimitUtils2.limitFontSize(getContext(), rightLanText, 5);
        optionsContainer = view.findViewById(R.id.lanOptionsContainer);
        optionsContainer.setLanOptions(lanOptions);
        titleLayout = view.findViewById(R.id.rl_title);
        fromRecycler = view.findViewById(R.id.recyclerFromLanOptions);
        fromRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapters were built in onCreate, so they already hold their lists and the pair.
        fromRecycler.setAdapter(fromAdapter);
        ViewHelper viewHelper = ViewHelper.INSTANCE;
        fromScrollbar = viewHelper.createFastScroller(fromRecycler);
        fromScrollbar.setScrollBarVisible(true);
        fromScrollbar.setAutoHide(false);
        NestedScrollLayout nestedScrollLayoutFrom = (NestedScrollLayout) view.findViewById(R.id.nestscroll_from);
        nestedScrollLayoutFrom.setNestedListener(new NestedListener() {
            @Override
            public void onScrolled(View target, int dx, int dy, int consumedX, int consumedY) {
                // Scrolling the source list keeps its scrollbar shown; a fling is passed on so the
                // scrollbar follows the list's motion.
                fromScrollbar.setScrollBarVisible(true);
            }

            @Override
            public void onFling(float yVelocity) {
                fromScrollbar.onFling(yVelocity);
            }

            @Override
            public void onReset() {

            }

            @Override
            public void onScrollEnd() {

            }

            @Override
            public void onScrollStart() {

            }
        });
        toRecycler = view.findViewById(R.id.recyclerToLanOptions);
        toRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        toRecycler.setAdapter(toAdapter);
        // One decoration instance is shared by both lists, so restyling its drawable changes both
        // dividers at once.
        dividerDecoration = new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL);
        if ("RealTimeTranslateActivity".equals(fragmentTag)) {
            applyDivider();
        } else {
            Drawable divider = ContextCompat.getDrawable(getContext(), com.vivo.commonlib.R.drawable.custom_divider);
            if (NightModeUtil.isNightModeOn()) {
                divider.setColorFilter(getContext().getColor(R.color.color_E6FFFFFF), PorterDuff.Mode.SRC_IN);
            }
            dividerDecoration.setDrawable(divider);
        }
        fromRecycler.addItemDecoration(dividerDecoration);
        toRecycler.addItemDecoration(dividerDecoration);
        toScrollbar = viewHelper.createFastScroller(toRecycler);
        toScrollbar.setScrollBarVisible(true);
        toScrollbar.setAutoHide(false);
        // The target scrollbar starts disabled; animateExpand enables it when the target list is
        // shown.
        toScrollbar.setScrollBarEnabled(false);

        NestedScrollLayout nestedScrollLayoutTo = (NestedScrollLayout) view.findViewById(R.id.nestscroll_to);
        nestedScrollLayoutTo.setNestedListener(new NestedListener() {
            @Override
            public void onScrollStart() {

            }

            @Override
            public void onScrolled(View target, int dx, int dy, int consumedX, int consumedY) {
                // Unlike the source listener, scrolling here enables the scrollbar rather than
                // just showing it, which also turns it on while the list is hidden.
                toScrollbar.setScrollBarEnabled(true);
            }

            @Override
            public void onScrollEnd() {

            }

            @Override
            public void onReset() {

            }

            @Override
            public void onFling(float yVelocity) {
                toScrollbar.onFling(yVelocity);
            }

        });
        changeButton = view.findViewById(R.id.change_btn);
        changeButton.setContentDescription(getResources().getString(R.string.language_switching));
        applyIcons();
        changeButton.setOnClickListener(this::onSwapClick);
        //色系主题适配
        if (isThemeIconAvailable()) {
            LogUtil2.logInfo(LOG_TAG, "isSupportThemeCustom");
            ThemeIconManager themeIconManager = ThemeIconManager.getInstance();
            try {
                if (themeIconManager.isEnableSystemColorMode()) {
                    int[] listColorWheel;
                    if (CaptionUtils.isRom14()) {
                        if (isOsInfoReady()) {
                            //适配色系跟随
                            LogUtil2.logInfo(LOG_TAG, "isSupportThemeColorWheel");
                            listColorWheel = themeIconManager.getSystemColorWheelIntArray();
                            if (WindowUtil.isThemeIconMaskDisabled()) {
                                primaryColor = listColorWheel[3];
                                if (NightModeUtil.isNightModeOn()) {
                                    primaryColor = listColorWheel[0];
                                }
                            } else {
                                primaryColor = listColorWheel[2];
                                if (NightModeUtil.isNightModeOn()) {
                                    primaryColor = listColorWheel[1];
                                }
                            }
                        }
                    } else {
                        primaryColor = ContextCompat.getColor(AppTranslator.application, R.color.vivo_theme_custom_primary_color);
                    }
                } else {
                    primaryColor = ContextCompat.getColor(AppTranslator.application, R.color.vivo_theme_custom_primary_color);
                }
            } catch (Throwable e) {
                primaryColor = ContextCompat.getColor(AppTranslator.application, R.color.vivo_theme_custom_primary_color);
            }
        } else {
            primaryColor = ContextCompat.getColor(AppTranslator.application, R.color.vivo_theme_custom_primary_color);
        }
        if (fromAdapter != null) {
            fromAdapter.setPrimaryColor(primaryColor);
        }
        if (toAdapter != null) {
            toAdapter.setPrimaryColor(primaryColor);
        }
        backImage.setOnClickListener(this::onCloseClick);
        background.setOnClickListener(this::onBackgroundClick);
        leftLanText.setOnClickListener(this::onFromClick);
        rightLanText.setOnClickListener(this::onToClick);
        // refreshLanViews has to run first, because selectDirection builds on the label text and
        // adapter state it sets.
        refreshLanViews();
        selectDirection(lanDirection);
        // Overrides the resource color that selectDirection just set on the opening label with the
        // computed primary color.
        if (lanDirection == 0) {
            leftLanText.setTextColor(primaryColor);
        } else {
            rightLanText.setTextColor(primaryColor);
        }
        // Created before applyTitleStyle, which reads the screen-size type from it on tablets.
        displayModeHelper = new ScreenSizeHelper(hostActivity);
        app.language.NetworkDialogHelper.applyMarginOnLayout(getActivity(), titleLayout);
        applyTitleStyle();
        optionsContainer.setVisibility(View.VISIBLE);
        // Runs after applyTitleStyle so the theme radius can replace the title background on
        // tablets and in the full-screen layout.
        applyCornerRadius();
        if (shouldAnimate()) {
            ObjectAnimator fadeBackground = ObjectAnimator.ofFloat(view.findViewById(R.id.lanBackground), "alpha", 0.0f, 1.0f).setDuration(350);
            fadeBackground.start();
            PathInterpolator pi = new PathInterpolator(0.17F, 0.0F, 0.2F, 0.95F);
            // Slides the container down from 70% of the decor height above its final place to 0 in
            // 450 ms, while the dim background fades in over 350 ms.
            ObjectAnimator slideIn = ObjectAnimator.ofFloat(optionsContainer, "translationY",
                    -(requireActivity().getWindow().getDecorView().getHeight() * 0.7f),
                    0.0F).setDuration(450);
            slideIn.setInterpolator(pi);
            slideIn.start();
        }
        AccessibilityUtil.requestFocusDelayed(backImage);
        // Registered here rather than in onCreate, so the receiver exists only once a view does.
        registerThemeReceiver();
        applyRootInsets();
    }

    /**
     * 显示面板
     *
     * @param direction 初始选择的方向
     */
    @Override
    public void setDirection(int direction) {
        // Entry point that opens the panel. It returns without effect if no host is set, if the
        // fragment is already added, or if addLanView finds a container already present. Only then
        // does it save the system UI flags and store the direction in the arguments for onCreate.
        if (hostActivity == null || isAdded() || !addLanView(hostActivity)) {
            return;
        }
        savedUiVisibility = hostActivity.getWindow().getDecorView().getSystemUiVisibility();
        Bundle args = getArguments();
        if (args == null) {
            args = new Bundle();
        }
        args.putInt("ARG_LAN_OPTION_DIRECTION_KEY", direction);
        setArguments(args);
        // commit is asynchronous, so onCreate and onViewCreated run later, after the
        // light-status-bar flag below is already applied.
        fragmentManager.beginTransaction().add(R.id.lanSelect_container_id, this, SELECT_FRAGMENT_TAG).commit();
        int uiVisibilityFlag = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        // ORs the light-status-bar flag into the saved flags so the host's other flags are kept.
        // Example: saved 0 becomes just SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, and dismiss writes 0
        // back.
        hostActivity.getWindow().getDecorView().setSystemUiVisibility(savedUiVisibility | uiVisibilityFlag);
    }

    /**
     * Adapter click callback. A source pick reads the row's code, reshapes the target list through
     * updateToList, and records the code as the common language. A target pick is range-checked
     * and only sets toLan. Both then refresh and close. Example: source zh-CHS with target en,
     * then picking "ja" as source, gives toLan zh_CHS, and dismiss reports ("ja", zh_CHS).
     */
    @Override
    public void onLanguageSelected(final int position, final int direction) {
        String activeFromLan = fromLan;
        LogUtil.d(LOG_TAG, "onLanSelect position " + position + " lanDirection " + direction);
        if (direction == 0) {
            activeFromLan = fromOptionList.get(position).lanModel.lanCode;
            updateToList(activeFromLan);
            lanOptions.saveCommonLanguage(activeFromLan);
        } else {
            if (position >= 0 && position < toOptionList.size()) {
                toLan = toOptionList.get(position).lanModel.lanCode;
            }
        }
        // For a target pick, activeFromLan still holds the old source, so this assignment leaves
        // it unchanged.
        fromLan = activeFromLan;
        refreshLanViews();
        dismiss();
    }

    /**
     * 判断面板是否显示
     *
     * @return true if the selector is shown
     */
    @Override
    public boolean isShowing() {
        return !dismissed;
    }

    /**
     * 消失
     */
    @Override
    public void dismiss() {
        LogUtil2.logDebug(LOG_TAG, "dismiss---" + dismissed);
        if (dismissed) {
            return;
        }
        ColorWheelManager.getInstance().removeListener(this);
        dismissed = true;
        if (optionsContainer != null) {
            FragmentManager fm = fragmentManager;
            if (fm == null || fm.isStateSaved()) {
                return;
            }
            if (shouldAnimate()) {
                // Slides the container up by its own height in 400 ms and fades the background in
                // 350 ms. The removal is posted after 400 ms so it happens once the slide has
                // finished.
                ViewCompat.animate(optionsContainer)
                        .translationY(-optionsContainer.getHeight())
                        .setInterpolator(new PathInterpolator(0.25F, 0.12F, 0.25F, 1.0F))
                        .setDuration(400L)
                        .start();
                background.animate()
                        .alpha(0.0F)
                        .setInterpolator(new PathInterpolator(0.25F, 0.1F, 0.25F, 1.0F))
                        .setDuration(350)
                        .start();

                optionsContainer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The state check is repeated because the activity may have saved its
                        // state during the 400 ms delay.
                        if (fragmentManager != null && !fragmentManager.isStateSaved()) {
                            fragmentManager.beginTransaction().remove(LanSelectFragment.this).commit();
                            // selectListener must be set whenever the pair changed, since it is
                            // called without a null check. This path also skips the callback when
                            // either code is empty.
                            if (!TextUtils.equals(fromLan, initialFromLan) || !TextUtils.equals(toLan, initialToLan)) {
                                if (!TextUtils.isEmpty(fromLan) && !TextUtils.isEmpty(toLan)) {
                                    LogUtil2.logDebug(LOG_TAG, "onLanSelect: mFromLan = " + fromLan + ", mToLan = " + toLan);
                                    selectListener.onLanguagesChosen(fromLan, toLan);
                                } else {
                                    LogUtil2.logError(LOG_TAG, "onLanSelect: mFromLan or mToLan is empty");
                                }
                            }

                            // Cleanup order: restore the saved flags, drop the container view that
                            // addLanView created, then notify the visibility listener.
                            hostActivity.getWindow().getDecorView().setSystemUiVisibility(savedUiVisibility);
                            removeLanView(hostActivity);
                            if (dismissListener != null) {
                                dismissListener.onHidden();
                            }
                        }


                    }
                }, 400L);
            } else if (fragmentManager != null && !fragmentManager.isStateSaved()) {
                fragmentManager.beginTransaction().remove(this).commit();
                if (!TextUtils.equals(fromLan, initialFromLan) || !TextUtils.equals(toLan, initialToLan)) {
                    selectListener.onLanguagesChosen(fromLan, toLan);
                }

                hostActivity.getWindow().getDecorView().setSystemUiVisibility(savedUiVisibility);
                removeLanView(hostActivity);
                if (dismissListener != null) {
                    dismissListener.onHidden();
                }
            }
        }
    }

    @Override
    public void onScreenChanged(final int mOsType, final int unsupportedFlags) {
        switch (mOsType) {
            case 0:
                cornerRadius = getResources().getDimensionPixelSize(R.dimen.theme_radius_10);
                break;
            case 1:
                cornerRadius = getResources().getDimensionPixelSize(R.dimen.theme_radius_30);
                break;
            case 2:
                cornerRadius = getResources().getDimensionPixelSize(R.dimen.theme_radius_42);
                break;
            case 3:
                cornerRadius = getResources().getDimensionPixelSize(R.dimen.theme_radius_59);
                break;
            default:
                cornerRadius = getResources().getDimensionPixelSize(R.dimen.theme_radius_30);
                break;
        }
        applyBackgroundStyle(false);
        if (WindowUtil.isTabletDevice() || isFullScreenLayout) {
            applyTitleBlur();
        }
    }

    /**
     * 系统主题色改变的时候通知此方法
     */
    @Override
    public void onSystemColorChanged(int unsupportedFlags, int mColor, int nightMode) {
        // The callback may arrive off the main thread, so it is posted to the UI thread through
        // the activity. A context that is not an Activity drops the update.
        Context ctx = context;
        if (ctx instanceof Activity) {
            ((Activity) ctx).runOnUiThread(() -> applyTextColor(mColor));
        }

    }

    /**
     * 系统主题色改变的时候通知此方法
     */
    @Override
    public void onSystemColorWheelChanged(int unsupportedFlags, int[] mColorWheelArry) {
        Context ctx = context;
        if (ctx instanceof Activity) {
            ((Activity) ctx).runOnUiThread(() -> onColorWheelChanged(mColorWheelArry));
        }
    }

    /**
     * 当前 Fragment 内的组件发生配置更改时回调
     *
     * @param newConfig 新的配置信息
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        // Re-applies every resource-based style after a configuration change such as night mode or
        // rotation. It also disables both scrollbars and recolors the labels from
        // selectedDirection.
        super.onConfigurationChanged(newConfig);
        LogUtil2.logInfo(LOG_TAG, "onConfigurationChanged11");
        if (WindowUtil.isTabletDevice() && WindowUtil.isLandscape(requireContext())) {
            applyTitleStyle();
        }
        fromScrollbar.setScrollBarEnabled(false);
        toScrollbar.setScrollBarEnabled(false);
        background.setBackgroundColor(getResources().getColor(R.color.lan_select_bg, null));
        CornerHelper.INSTANCE.applyCorners(false, false, true, true, adaptationLayout);
        // The shared decoration is removed before it is added again, so the lists invalidate their
        // item offsets without drawing the divider twice.
        fromRecycler.removeItemDecoration(dividerDecoration);
        toRecycler.removeItemDecoration(dividerDecoration);
        fromRecycler.addItemDecoration(dividerDecoration);
        toRecycler.addItemDecoration(dividerDecoration);
        if (selectedDirection == 0) {
            leftLanText.setTextColor(requireContext().getColor(R.color.vivo_theme_custom_primary_color));
            rightLanText.setTextColor(requireContext().getColor(R.color.no_select_lan));
        } else {
            rightLanText.setTextColor(requireContext().getColor(R.color.vivo_theme_custom_primary_color));
            leftLanText.setTextColor(requireContext().getColor(R.color.no_select_lan));
        }
        applyIcons();
        titleContainer.setBackgroundColor(getResources().getColor(R.color.night_white_282828, null));
        optionsContainer.setBackgroundColor(getResources().getColor(R.color.night_white_282828, null));
        applyBackgroundStyle(false);
        // Re-binding every row re-resolves the day or night text colors in onBindViewHolder.
        fromAdapter.updateOptions(fromOptionList, fromLan, toLan);
        toAdapter.updateOptions(toOptionList, toLan, fromLan);
        if ("RealTimeTranslateActivity".equals(fragmentTag)) {
            applyDivider();
        } else {
            Drawable divider = ContextCompat.getDrawable(getContext(), com.vivo.commonlib.R.drawable.custom_divider);
            if (NightModeUtil.isNightModeOn()) {
                divider.setColorFilter(getContext().getColor(R.color.color_E6FFFFFF), PorterDuff.Mode.SRC_IN);
            }
            dividerDecoration.setDrawable(divider);
        }
        app.language.NetworkDialogHelper.applyMarginOnLayout(getActivity(), titleLayout);
        applyRootInsets();
    }

    /**
     * 当 Fragment 首次创建时调用此方法。
     * 此方法在 Fragment 被添加到管理器（FragmentManager）时调用，通常用于初始化 Fragment 所需的基本状态。
     * <p>
     * 在此方法中，获取传递的参数，初始化列表和适配器，并设置主题变化监听器。
     *
     * @param savedInstanceState 如果 Fragment 在重建过程中被销毁，系统会传递上一次保存的状态。否则为 null。
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Reads the arguments and builds the lists. When arguments exist, the ARG_LAN_SCENE entry
        // must be present, since getFromOptions is called on it directly. The source options are
        // copied into a new ArrayList so that inserting the common language does not change the
        // list LanOptions returned.
        super.onCreate(savedInstanceState);
        LogUtil2.logDebug(LOG_TAG, "onCreate");
        if (getArguments() != null) {
            lanOptions = (LanOptions) getArguments().getSerializable("ARG_LAN_SCENE");
            fromOptions = new ArrayList<>(lanOptions.getFromOptions(savedInstanceState != null));
            toOptions = lanOptions.getToOptions(savedInstanceState != null);
            fromLan = getArguments().getString("ARG_FROM_LAN_KEY");
            toLan = getArguments().getString("ARG_TO_LAN_KEY");
            lanDirection = getArguments().getInt("ARG_LAN_OPTION_DIRECTION_KEY");
            floatHeight = getArguments().getInt("ARG_FLOAT_HEIGHT");
            compensateHeight = WindowUtil.dpToPx(getArguments().getInt("compensateHeight", 0));
            fragmentTag = getArguments().getString("fragment_tag");
            screenType = getArguments().getInt("screen_type");
        }
        // In the real-time scene the window's status bar takes the panel's background color.
        if (lanOptions == LanOptions.REAL_TIME) {
            requireActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getContext(), R.color.night_white_282828));
        }
        // Real-time omits zh_CHT, so its short list has exactly two rows; onBindViewHolder uses a
        // size of 2 to choose the shorter tip text.
        otherToOptions.add(new LanItem(null, "zh-tip"));
        otherToOptions.add(new LanItem(LanModel.zh_CHS, null));
        if (lanOptions != LanOptions.REAL_TIME) {
            otherToOptions.add(new LanItem(LanModel.zh_CHT, null));
        }
        autoToOptions.add(new LanItem(null, "zh-tip"));
        autoToOptions.add(new LanItem(LanModel.zh_CHS, null));
        autoToOptions.add(new LanItem(LanModel.zh_CHT, null));
        initialFromLan = fromLan;
        initialToLan = toLan;
        LanItem option = lanOptions.getCommonLanguage();
        // When a common language exists, it is inserted at the scene's commonLanIndex in the
        // source list.
        if (option != null) {
            fromOptions.add(lanOptions.commonLanIndex, option);
        }
        fromOptionList = fromOptions;
        toOptionList = toOptions;
        fromAdapter = new LanOptionsAdapter(fromOptionList, fromLan, 0, this);
        // Chooses the initial target list the same way updateToList does, but leaves toLan as
        // given in the arguments.
        if (TextUtils.equals(fromLan, "auto")) {
            toOptionList = autoToOptions;
        } else if (!TextUtils.equals(fromLan, "zh-CHS") && !TextUtils.equals(fromLan, "zh-CHT")) {
            toOptionList = otherToOptions;
        }
        toAdapter = new LanOptionsAdapter(toOptionList, toLan, 1, this);
        //添加系统色系监听
        ColorWheelManager.getInstance().addListener(this);
    }

    /**
     * 当 Fragment 被销毁时调用此方法。
     * 在此方法中，移除色彩变化监听器和取消注册主题变化广播接收器，清理资源。
     */
    @Override
    public void onDestroy() {
        // Undoes the onCreate listener and the onViewCreated receiver, using the same null test on
        // the stored context as the registration.
        super.onDestroy();
        LogUtil2.logDebug(LOG_TAG, "onDestroy");
        ColorWheelManager.getInstance().removeListener(this);
        Context ctx = context;
        if (ctx != null) {
            LogUtil2.logDebug(LOG_TAG, "unregisterReceiver");
            ctx.unregisterReceiver(themeReceiver);
        }else {
            LogUtil2.logDebug(LOG_TAG, "unregisterReceiver mContext is null");
        }

    }

    @Override
    public void setScreenType(int screenType) {
        this.screenType = screenType;
        if (adaptationLayout == null) {
            // Not shown yet: onCreate reads the type from the arguments and onViewCreated applies it.
            getArguments().putInt("screen_type", screenType);
            return;
        }
        this.isFullScreenLayout = DeviceChecker.isFoldableDevice(getContext()) && screenType == 3;
        applyTitleHeight();
        adaptationLayout.setLayout(screenType);
        if (isFullScreenLayout) {
            applyTitleBlur();
        }
    }

    /**
     * 语种选项列表展示适配器
     */
    private static class LanOptionsAdapter extends RecyclerView.Adapter<LanOptionViewHolder> {
        private List<LanItem> options;
        private String otherLan;
        /**
         * Updated as a side effect of binding the current language's row, so setPrimaryColor can
         * redraw just that row; -1 until such a row has been bound.
         */
        private int selectedPosition = -1;
        private int direction;
        private LanSelectCallback callback;
        private String currentLan;
        int itemPrimaryColor = ContextCompat.getColor(AppTranslator.application, R.color.vivo_theme_custom_primary_color);
        int sectionViewType = 1;
        int optionViewType = 2;

        public LanOptionsAdapter(List<LanItem> options, String currentLan, int direction, LanSelectCallback callback) {
            this.options = options;
            this.direction = direction;
            this.callback = callback;
            this.currentLan = currentLan;
        }

        /**
         * The list object itself may be swapped, for example from toOptions to otherToOptions, so
         * the whole data set is invalidated.
         */
        private void updateOptions(List<LanItem> newOptions, String newCurrentLan, String newOtherLan) {
            options = newOptions;
            this.currentLan = newCurrentLan;
            this.otherLan = newOtherLan;
            notifyDataSetChanged();
        }

        void onItemClick(int position) {
            callback.onLanguageSelected(position, direction);
        }

        public void setPrimaryColor(final int primaryColor) {
            this.itemPrimaryColor = primaryColor;
            LogUtil2.logInfo(LOG_TAG, "setPrimaryColor mSelectPos " + selectedPosition);
            if (selectedPosition >= 0) {
                notifyItemChanged(selectedPosition);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // A null lanModel marks a section header, which gets the header layout without a click
            // listener.
            if (options.get(position).lanModel == null) {
                return sectionViewType;
            } else {
                return optionViewType;
            }
        }

        @Override
        public LanOptionViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            if (viewType == sectionViewType) {
                return new SectionViewHolder(LayoutInflater.from(parent.getContext()), parent);
            } else {
                return new LanOptionViewHolder(LayoutInflater.from(parent.getContext()), parent, this);
            }
        }

        @SuppressLint("RecyclerView")
        @Override
        public void onBindViewHolder(final LanOptionViewHolder holder, final int position) {
            LanItem option = options.get(position);
            // Recycled rows may have been disabled earlier, so each bind re-enables the row first.
            holder.itemView.setEnabled(true);
            if (option.lanModel == null) {
                // Header titles: "0" shows the common-language label, and "zh-tip" shows a
                // Chinese-only notice. The notice mentions simplified Chinese alone when the list
                // holds 2 rows (tip plus zh_CHS), and both scripts otherwise. Any other title is
                // shown as is.
                if (option.title.equals("0")) {
                    holder.titleText.setText(R.string.common_language);
                } else if (option.title.equals("zh-tip")) {
                    if (options.size() == 2) {
                        holder.titleText.setText(R.string.language_support_zhs_tip);
                    } else {
                        holder.titleText.setText(R.string.language_support_zhs_t_tip);
                    }
                    holder.titleText.setTextColor(AppTranslator.application.getColor(R.color.jovi_img_pic_select_tip_text_color));
                } else {
                    holder.titleText.setText(option.title);
                }
            } else {
                String localText;
                String lanCode = option.lanModel.lanCode;
                localText = LanguageUtils2.getLanguageDisplayText(holder.itemView.getContext(), lanCode);
                holder.lanText.setText(localText);
                // The current language is colored with the primary color and announced as
                // selected. In the target list only, the source language is greyed and disabled,
                // which on Android also stops its click listener from firing. Example: source
                // zh-CHS with the full target list greys the zh-CHS row.
                if (TextUtils.equals(currentLan, lanCode)){
                    selectedPosition = position;
                    holder.lanText.setTextColor(itemPrimaryColor);
                    AccessibilityUtil.setAccessibilityText(holder.lanText, holder.lanText.getContext().getString(R.string.selected), localText, null);
                }else if (TextUtils.equals(lanCode, otherLan) && direction != 0){
                    holder.lanText.setTextColor(ContextCompat.getColor(holder.lanText.getContext(), R.color.disable_lan));
                    holder.itemView.setEnabled(false);
                }else {
                    holder.lanText.setTextColor(ContextCompat.getColor(holder.lanText.getContext(), R.color.text_color_1A_night_e6ff));
                    AccessibilityUtil.setAccessibilityText(holder.lanText, localText, "", holder.lanText.getContext().getString(R.string.talkback_selection));
                }
            }
        }

        @Override
        public int getItemCount() {
            return options.size();
        }
    }

    /**
     * 语种选项Details ViewHolder
     */
    private static class LanOptionViewHolder extends RecyclerView.ViewHolder {
        TextView lanText;
        TextView titleText;

        /**
         * Used only by SectionViewHolder, so header rows get no click listener and lanText stays
         * null.
         */
        public LanOptionViewHolder(View view) {
            super(view);
        }

        public LanOptionViewHolder(LayoutInflater inflater, ViewGroup parent, final LanOptionsAdapter adapter) {
            super(inflater.inflate(R.layout.layout_lan_option_item, parent, false));
            lanText = itemView.findViewById(R.id.textLan);
            TextSizeUtil.applyTypeface(lanText, 60);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives NO_POSITION while the row's data is being changed,
                    // and such a click is dropped.
                    int pos = getAdapterPosition();
                    // A click is forwarded only when the holder reports a position other than NO_POSITION.
                    if (pos != RecyclerView.NO_POSITION) {
                        adapter.onItemClick(pos);
                    }
                }
            });
        }
    }

    /**
     * section item分组 ViewHolder
     */
    private static class SectionViewHolder extends LanOptionViewHolder {
        /**
         * Binds titleText, which onBindViewHolder sets for header rows; lanText is left unset
         * because header rows never use it.
         */
        public SectionViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.layout_lan_section_item, parent, false));
            titleText = itemView.findViewById(R.id.textLanSection);
            TextSizeUtil.applyTypeface(titleText, 65);
        }
    }
}
