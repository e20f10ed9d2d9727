/*
 * Shows a full-window language picker with two lists, one for the source language and one for the
 * target, under a title bar holding two language labels, a swap button and a back icon. After
 * attachActivity, setLayoutType adds a container view to the host activity and commits the
 * fragment into it. onCreate reads the arguments and builds both adapters, and onViewCreated wires
 * the views, colors and entrance animation. A row tap reaches onSizeChanged through the adapter,
 * which updates the codes, narrows the target list through updateToItems and dismisses. dismiss
 * removes the fragment and the container, restores the saved system UI flags and reports the pair
 * only when it differs from the pair captured in onCreate.
 */
package com.vivo.system.translators.lib.ui.custom.lancontroller;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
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
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torviria.vbaseres.token.SymbolType;
import com.vivo.framework.themeicon.ThemeIconManager;
import com.vivo.springkit.nestedScroll.NestedScrollLayout;
import com.vivo.system.translators.R;
import com.vivo.vcodecommon.logcat.LogUtil;

import java.util.ArrayList;
import java.util.List;

import com.vivo.translator.ui.custom.lancontroller.LanOptions;

import app.common.AppGlobal;
import app.language.LanguagePrefs;
import app.language.LanguageUtils2;
import app.language.NetworkDialogHelper;
import com.vivo.translator.ui.custom.lancontroller.LanItem;
import com.vivo.translator.ui.custom.lancontroller.LanModel;
import app.theme.SymbolsUtils;
import app.translator.util.CaptionUtils;
import app.translator.util.CornerUtils;
import app.translator.util.CallbackRegistry;
import androidx.recyclerview.widget.DividerItemDecoration;
import app.translator.util.LevelListener;
import app.translator.util.NightUtils;
import app.translator.util.RoundCornerHolder;
import app.translator.util.RoundRectDrawable;
import app.translator.util.ScreenSizeHelper;
import app.translator.util.ShareUtils;
import app.translator.util.TalkBackUtils2;
import app.translator.util.TextSizeUtil;
import app.translator.util.WindowUtil;
import app.translator.util.FontSizeLimitUtils2;
import app.translator.util.LogUtils2;
import responsive.grid.DeviceChecker;
import com.vivo.springkit.nestedScroll.NestedListener;

/**
 * The fragment is its own row listener: both adapters receive it as their SizeChangeListener and
 * call onSizeChanged with the row position and their direction. It also registers with
 * CallbackRegistry in onCreate, so theme radius and color events can restyle the panel while it is
 * open.
 */
public class LanSelectFragment extends Fragment implements LanSelector, SizeChangeListener, LevelListener {
    /**
     * Static, so it is read once when the class is first initialised; AppGlobal.application must
     * already be set by then.
     */
    private static final int titleOneHeight = AppGlobal.application.getResources().getDimensionPixelSize(R.dimen.title_one_height);
    private static final String TAG = "LanSelectDefault";
    /**
     * A color resource id read from preferences in onCreate, with zero meaning none. When it is
     * non-zero and system color mode is off, it takes priority over primaryColor for the
     * highlighted label.
     */
    private int themeCustomColor;
    /**
     * Argument keys shared by newInstance, setLayoutType, setScreenType and onCreate; the screen
     * type uses the literal key "screen_type" instead of a constant.
     */
    private static final String ARG_LAN_SCENE = "ARG_LAN_SCENE";
    private static final String ARG_FROM_LAN_KEY = "ARG_FROM_LAN_KEY";
    private static final String ARG_TO_LAN_KEY = "ARG_TO_LAN_KEY";
    private static final String ARG_LAN_OPTION_DIRECTION_KEY = "ARG_LAN_OPTION_DIRECTION_KEY";
    private static final String ARG_FLOAT_HEIGHT = "ARG_FLOAT_HEIGHT";
    private static final String COMPENSATE_HEIGHT = "compensateHeight";
    private static final String SELECT_COLOR = "select_color";
    private FrameLayout rootView;
    private RelativeLayout titleLayout;
    private int selectColor;
    private int screenType;
    private boolean isPadLayout;
    /**
     * Defaults only; onCreate overwrites both codes whenever arguments are present.
     */
    private String fromLanCode = "zh-CHS";
    private String toLanCode = "en";
    private static final String SELECT_FRAGMENT_TAG = "SELECT_FRAGMENT_TAG";
    /**
     * The tab the picker opens on. setLayoutType writes it to the arguments and onCreate reads it
     * back: 0 opens the source list and any other value opens the target list.
     */
    private int direction;
    private ImageView backIcon;
    private ImageView changeButton;
    private TextView leftLanText;
    private TextView rightLanText;
    private View backgroundView;
    private View titleContainer;
    private AdaptationFrameLayout adaptationLayout;
    private LanOptions lanOptions;
    private LanSelector.LanSelectedListener colorCallback;
    private LanSelector.ActionListener dismissListener;
    private MaxHeightLayout optionsContainer;
    /**
     * Starts at TAB_NONE, so the first switchDirection call from onViewCreated is never taken as a
     * repeat tap. The right tab has no constant and is passed as the literal 1.
     */
    private int selectedTab = TAB_NONE;
    private static final int TAB_NONE = -1;
    private static final int TAB_LEFT = 0;
    /**
     * Starts at the level-30 radius. applyThemeRadius and onLevelChanged replace it before they
     * redraw the panel and title outlines.
     */
    private int cornerRadius = AppGlobal.application.getResources()
            .getDimensionPixelSize(R.dimen.theme_radius_30);
    private int compensateHeight;
    private int floatHeight;
    private RecyclerView fromRecycler;
    private RecyclerView toRecycler;
    private com.torviria.widget.scrollbar.ScrollBar fromScrollHelper;
    private com.torviria.widget.scrollbar.ScrollBar toScrollHelper;
    /**
     * Filled by animateListSwitch from measureListHeight just before each list switch.
     */
    int fromListHeight;
    int toListHeight;
    int primaryColor;
    /**
     * Snapshot of the codes taken in onCreate. dismiss compares against it, so a swap followed by
     * a swap back reports nothing.
     */
    private String initialFromCode;
    private String initialToCode;
    private ScreenSizeHelper windowStateHelper;
    private FragmentManager fragmentManager;
    private FragmentActivity hostActivity;
    private Context hostContext;
    /**
     * The decor view's system UI flags from before setLayoutType added the light-status-bar flag;
     * dismiss puts them back.
     */
    int savedSystemUiVisibility;
    /**
     * fromOptions is a copy of the scene's source list plus the common-language row. toOptions is
     * the full target list, used when the source is simplified or traditional Chinese.
     */
    private List<LanItem> fromOptions;
    private List<LanItem> fromItems;
    private List<LanItem> toItems;
    private LanOptionAdapter fromAdapter;
    private LanOptionAdapter toAdapter;
    private List<LanItem> toOptions;
    /**
     * Target list for any non-Chinese, non-auto source: a tip header and simplified Chinese, plus
     * traditional Chinese unless the scene is REAL_TIME. Filled in onCreate.
     */
    private final List<LanItem> defaultToItems = new ArrayList<>();
    /**
     * Target list for the "auto" source: a tip header and both Chinese variants.
     */
    private final List<LanItem> autoToItems = new ArrayList<>();

    /**
     * After the codes are swapped, updateToItems may still change the new target. For example,
     * swapping from "ja" to "zh-CHS" makes "zh-CHS" the source, so the full target list is used
     * and "ja" is kept. switchDirection(-1) then shows the target list and highlights the right
     * label.
     */
    private void swapLanguages(View view) {
        String oldFromLanCode = fromLanCode;
        fromLanCode = toLanCode;
        toLanCode = oldFromLanCode;
        updateToItems(fromLanCode);
        refreshLanguageLabels();
        switchDirection(-1);
    }

    /**
     * Besides dismissing, this calls dismissListener.onShow. On the animated path dismiss delivers
     * onDismiss about 400 ms later, so onShow comes first. On the non-animated path onDismiss has
     * already fired when onShow runs.
     */
    private void onBackClicked(View view) {
        dismiss();
        if (dismissListener != null) {
            dismissListener.onShow();
        }
    }

    /**
     * Closes without picking a row. An earlier swap is still reported, because dismiss only
     * compares the current pair with the initial pair.
     */
    private void onBackgroundClicked(View view) {
        dismiss();
    }

    /**
     * A second tap on the tab that is already selected dismisses the picker (see switchDirection).
     */
    private void onLeftTabClicked(View view) {
        switchDirection(TAB_LEFT);
    }

    private void onRightTabClicked(View view) {
        switchDirection(1);
    }

    /**
     * Blur callback for the options panel: the solid rounded drawable is set only when blur could
     * not be applied.
     */
    private void applyFallbackBackground(RoundRectDrawable toRoundRectDrawable, boolean isBlurSuccess) {
        LogUtils2.debug(TAG, "isBlurSuccess:" + isBlurSuccess);
        if (!isBlurSuccess) {
            optionsContainer.setBackground(toRoundRectDrawable);
        }
    }

    /**
     * Same fallback for the title container, used by applyTitleCorners.
     */
    private void applyFallbackTitleBackground(RoundRectDrawable roundRectDrawable, boolean isBlurSuccess) {
        LogUtils2.debug(TAG, "isBlurSuccess:" + isBlurSuccess);
        if (!isBlurSuccess) {
            titleContainer.setBackground(roundRectDrawable);
        }
    }

    /**
     * Measures the list at the exact decor width, capped at 72% of the decor height. With a 2000
     * px decor, the cap is 1440: a list that wants 3000 px reports 1440, and one that wants 600 px
     * reports 600. Before the decor view is laid out its height is 0, so the cap is 0 as well.
     */
    private int measureListHeight(RecyclerView recyclerView) {
        int maxHeight = (int) (requireActivity().getWindow().getDecorView().getHeight() * 0.72f);
        int widthSpec = View.MeasureSpec.makeMeasureSpec(
                requireActivity().getWindow().getDecorView().getWidth(),
                View.MeasureSpec.EXACTLY
        );
        int heightSpec = View.MeasureSpec.makeMeasureSpec(
                maxHeight, View.MeasureSpec.AT_MOST
        );
        recyclerView.measure(widthSpec, heightSpec);
        return recyclerView.getMeasuredHeight();
    }

    /**
     * Packs everything except the opening direction, which setLayoutType adds later.
     * compensateHeight is passed in dp and converted to pixels in onCreate.
     */
    static LanSelectFragment newInstance(
            LanOptions scene,
            String fromLanCode,
            String toLanCode,
            int floatHeight,
            int compensateHeight,
            int selectColor,
            int screenType
    ) {
        LanSelectFragment fragment = new LanSelectFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_LAN_SCENE, scene);
        bundle.putString(ARG_FROM_LAN_KEY, fromLanCode);
        bundle.putString(ARG_TO_LAN_KEY, toLanCode);
        bundle.putInt(ARG_FLOAT_HEIGHT, floatHeight);
        bundle.putInt(COMPENSATE_HEIGHT, compensateHeight);
        bundle.putInt(SELECT_COLOR, selectColor);
        bundle.putInt("screen_type", screenType);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Shows the list for the tab and recolors both labels. 0 is the source tab, 1 the target tab,
     * and TAB_NONE (used by a swap) shows the target list with the right label highlighted.
     */
    private void switchDirection(int tab) {
        // Tapping the tab that is already open closes the picker. A repeated TAB_NONE does not
        // count as a tap.
        if (selectedTab == tab && tab != TAB_NONE) {
            dismiss();
            return;
        }
        // The list animation runs even for a repeated TAB_NONE, for example two swaps in a row.
        // Only the recoloring below is skipped in that case.
        animateListSwitch(tab);
        if (selectedTab == tab) return;
        selectedTab = tab;
        if (tab == TAB_LEFT) {
            // The custom theme color wins unless the system color mode is on; then primaryColor is
            // used. The other label gets the not-selected color.
            if (themeCustomColor != 0 && !(ThemeIconManager.getInstance().isEnableSystemColorMode())) {
                leftLanText.setTextColor(requireContext().getColor(this.themeCustomColor));
            } else {
                leftLanText.setTextColor(primaryColor);
            }
            rightLanText.setTextColor(requireContext().getColor(R.color.no_select_lan));
        } else {
            if (themeCustomColor != 0 && !(ThemeIconManager.getInstance().isEnableSystemColorMode())) {
                rightLanText.setTextColor(requireContext().getColor(this.themeCustomColor));
            } else {
                rightLanText.setTextColor(primaryColor);
            }
            leftLanText.setTextColor(requireContext().getColor(R.color.no_select_lan));
        }
        // Labels are reset from the current codes, which a swap may just have changed.
        leftLanText.setText(LanguageUtils2.getLanguageText(requireContext(), fromLanCode));
        rightLanText.setText(LanguageUtils2.getLanguageText(requireContext(), toLanCode));

    }

    /**
     * Picks one color from the color wheel array. With the default theme icon it takes index 3 by
     * day or 0 at night; otherwise index 2 or 1. An array shorter than four entries throws, and
     * the exception is caught and logged. The label chosen by direction and the selected row of
     * both lists take the color.
     */
    private void applyColorWheel(int[] colors) {
        if (leftLanText == null || rightLanText == null) return;
        try {
            int color;
            if (WindowUtil.isThemeIconDefault()) {
                color = colors[3];
                if (NightUtils.isNightMode()) {
                    color = colors[0];
                }
            } else {
                color = colors[2];
                if (NightUtils.isNightMode()) {
                    color = colors[1];
                }
            }
            if (direction == 0) {
                leftLanText.setTextColor(color);
            } else {
                rightLanText.setTextColor(color);
            }
            if (fromAdapter != null) {
                fromAdapter.setPrimaryColor(color);
            }
            if (toAdapter != null) {
                toAdapter.setPrimaryColor(color);
            }
        } catch (Exception e) {
            LogUtils2.errorMessage(TAG, "onSystemColorWheelChanged fail " + e);
        }
    }


    /**
     * Chooses the target list for a new source and moves the target code into it. With "auto" or
     * any non-Chinese source, the target becomes "zh-CHT" if it already was, and "zh-CHS"
     * otherwise, so "en" turns into "zh-CHS". With a Chinese source the full target list is used,
     * and only a target equal to the source is changed, to "en".
     */
    private void updateToItems(String lanFrom) {
        if (TextUtils.equals(lanFrom, "auto")) {
            toItems = autoToItems;
            toLanCode = TextUtils.equals(toLanCode, LanModel.zh_CHT.lanCode) ? LanModel.zh_CHT.lanCode : LanModel.zh_CHS.lanCode;
        } else if (TextUtils.equals(lanFrom, "zh-CHS") || TextUtils.equals(lanFrom, "zh-CHT")) {
            // For example, a source of "zh-CHS" with a target of "zh-CHS" gives a target of "en";
            // a source of "zh-CHS" with a target of "zh-CHT" is left alone.
            if (TextUtils.equals(lanFrom, LanModel.zh_CHS.lanCode) && TextUtils.equals(toLanCode, LanModel.zh_CHS.lanCode)) {
                toLanCode = LanModel.en.lanCode;
            } else if (TextUtils.equals(lanFrom, LanModel.zh_CHT.lanCode) && TextUtils.equals(toLanCode, LanModel.zh_CHT.lanCode)) {
                toLanCode = LanModel.en.lanCode;
            }
            toItems = toOptions;
        } else {
            toItems = defaultToItems;
            toLanCode = TextUtils.equals(toLanCode, LanModel.zh_CHT.lanCode) ? LanModel.zh_CHT.lanCode : LanModel.zh_CHS.lanCode;
        }
    }


    /**
     * Pushes the current codes into both adapters. Each adapter gets its own selected code and the
     * other side's code, which the target list uses to grey out and disable the source language.
     */
    private void refreshLanguageLabels() {
        leftLanText.setText(LanguageUtils2.getLanguageText(requireContext(), fromLanCode));
        rightLanText.setText(LanguageUtils2.getLanguageText(requireContext(), toLanCode));

        LanOptionAdapter.updateData(fromAdapter, fromItems, fromLanCode, toLanCode);
        LanOptionAdapter.updateData(toAdapter, toItems, toLanCode, fromLanCode);
        // With "auto" as the source, the swap button is dimmed to 0.3 alpha and disabled, so
        // "auto" can never be moved to the target side.
        boolean isAllLanguage = TextUtils.equals(fromLanCode, "auto");
        changeButton.setAlpha(isAllLanguage ? 0.3f : 1);
        changeButton.setEnabled(!isAllLanguage);
    }

    /**
     * Rebuilds the options panel background with the current cornerRadius. applyThemeRadius passes
     * false and onLevelChanged passes true, which picks the other color resource.
     */
    private void applyPanelBackground(boolean isNight) {
        if (optionsContainer != null) {
            int bgColorId = isNight ? R.color.night_f1f1f1_232323 : R.color.night_white_282828;
            RoundRectDrawable bgDrawable = new RoundRectDrawable(this.cornerRadius, getResources().getColor(bgColorId, (Resources.Theme) null), 1004);
            // With blur available, the panel is clipped to an outline instead of using the
            // drawable. If blur reports failure, the drawable is set as a fallback.
            if (RoundCornerHolder.INSTANCE.isScrollbarSupported()) {
                optionsContainer.setOutlineProvider(new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        float radius = (float) cornerRadius;
                        // Path.addRoundRect reads (x, y) radius pairs per corner, starting
                        // top-left and going clockwise. The four leading zeros keep the top
                        // corners square, and only the bottom two are rounded.
                        float[] radii = {0.0f, 0.0f, 0.0f, 0.0f, radius, radius, radius, radius};
                        Path path = new Path();
                        path.addRoundRect(0.0f, 0.0f, (float) view.getWidth(), (float) view.getHeight(), radii, Path.Direction.CW);
                        outline.setConvexPath(path);
                    }
                });
                optionsContainer.setClipToOutline(true);
                com.torviria.core.utils.ViewCompat.setRoundedCornerRadius(optionsContainer, 0.0f);
                com.torviria.core.utils.DeviceUtils2.applyBlur(optionsContainer, 4, null, false, isBlurSuccess -> {
                    applyFallbackBackground(bgDrawable, isBlurSuccess);
                });
            } else {
                optionsContainer.setBackground(bgDrawable);
            }
            // The bottom corner radius is handed to the container whichever background path was
            // taken.
            optionsContainer.setBottomCorner(this.cornerRadius);
        }
    }

    /**
     * Styles the title bar in one of three ways. On a large screen it uses blur or a solid color,
     * with a height of dimen_56. On a non-tablet it uses blur or a solid color, with top padding
     * equal to the status bar height. On a tablet it picks a height from the screen category.
     */
    private void initTitleBackground() {
        Context context = getContext();
        if (context != null) {
            if (DeviceChecker.isLargeScreen(getContext())) {
                if (RoundCornerHolder.INSTANCE.isScrollbarSupported()) {
                    com.torviria.core.utils.ViewCompat.setRoundedCornerRadius(titleContainer, 0.0f);
                    com.torviria.core.utils.DeviceUtils2.applyBlur(titleContainer, 4, null, false, null);
                } else {
                    titleContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.night_white_282828));
                }
                updateTitleHeight();
                return;
            }
            // Phone path: the status bar height is added as top padding, so the title content
            // starts below the status bar.
            if (!WindowUtil.isTablet()) {
                if (RoundCornerHolder.INSTANCE.isScrollbarSupported()) {
                    com.torviria.core.utils.ViewCompat.setRoundedCornerRadius(titleContainer, 0.0f);
                    com.torviria.core.utils.DeviceUtils2.applyBlur(titleContainer, 4, null, false, null);
                } else {
                    titleContainer.setBackgroundColor(ContextCompat.getColor(hostActivity, R.color.night_white_282828));
                }
                int statusBarHeight = WindowUtil.getStatusBarHeight();
                LogUtils2.debug(TAG, "statusBarHeight " + statusBarHeight);
                titleContainer.setPadding(0, statusBarHeight, 0, 0);
                return;
            }
            // The categories come from ScreenSizeHelper. 0, 1 and 8 use the status-bar-fit height
            // with a solid color. 2 to 7 use the pad height and rounded corners. Any other value
            // leaves the title unchanged.
            int windowState = windowStateHelper.getScreenCategory();
            LogUtils2.debug(TAG, "tablet activityWindowState:" + windowState);
            switch (windowState) {
                case 0:
                case 1:
                case 8:
                    LogUtils2.info(TAG, "PICTURE_MODE");
                    // The layout params are changed in place without setLayoutParams. This runs
                    // from onViewCreated, before the first layout pass reads them.
                    titleContainer.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.title_one_height_fit_statusbar);
                    titleContainer.setBackgroundColor(ContextCompat.getColor(hostActivity, R.color.night_white_282828));
                    return;
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                    titleContainer.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.title_one_height_fit_statusbar_pad);
                    if (WindowUtil.isTablet()) {
                        applyTitleCorners();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Gives the title container rounded top corners with the current cornerRadius. It uses blur
     * plus an outline clip when supported, with the solid drawable as a fallback; otherwise it
     * sets the drawable.
     */
    private void applyTitleCorners() {
        int titleBgColorId = R.color.night_white_282828;
        RoundRectDrawable titleBgDrawable = new RoundRectDrawable(this.cornerRadius, getResources().getColor(titleBgColorId, (Resources.Theme) null), 1001);
        if (RoundCornerHolder.INSTANCE.isScrollbarSupported()) {
            titleContainer.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    float[] radii;
                    float radius;
                    // On a large screen with a screenType other than 3, only the y radius of each
                    // top corner is set. Otherwise both top corners get the full radius. The
                    // bottom corners stay square in both cases.
                    if (screenType != 3 && DeviceChecker.isLargeScreen(getContext())) {
                        radius = (float) cornerRadius;
                        radii = new float[]{0.0f, radius, 0.0f, radius, 0.0f, 0.0f, 0.0f, 0.0f};
                    } else {
                        radius = (float) cornerRadius;
                        radii = new float[]{radius, radius, radius, radius, 0.0f, 0.0f, 0.0f, 0.0f};
                    }
                    Path path = new Path();
                    path.addRoundRect(0.0f, 0.0f, (float) view.getWidth(), (float) view.getHeight(), radii, Path.Direction.CW);
                    outline.setConvexPath(path);
                }
            });
            titleContainer.setClipToOutline(true);
            com.torviria.core.utils.DeviceUtils2.applyBlur(titleContainer, 4, null, false, isBlurSuccess -> {
                applyFallbackTitleBackground(titleBgDrawable, isBlurSuccess);
            });
        } else {
            titleContainer.setBackground(titleBgDrawable);
        }

    }

    /**
     * Sets the title height to dimen_56. It does nothing if the view is not yet created, the
     * fragment is detached, or the params are not margin params.
     */
    private void updateTitleHeight() {
        if (titleContainer != null) {
            ViewGroup.LayoutParams layoutParams = titleContainer.getLayoutParams();
            Context context = getContext();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams && context != null) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                int newHeight = context.getResources().getDimensionPixelOffset(R.dimen.dimen_56);
                marginLayoutParams.height = newHeight;
                titleContainer.setLayoutParams(marginLayoutParams);
            }
        }
    }

    /**
     * Switches between the lists. Both are re-measured, the container is set straight to the
     * incoming list's height, and then a 350 ms animator re-applies that height on every frame
     * while the two lists cross-fade. Target 0 shows the source list; 1 and TAB_NONE both show the
     * target list.
     */
    private void animateListSwitch(int targetTab) {
        fromListHeight = measureListHeight(fromRecycler);
        toListHeight = measureListHeight(toRecycler);
        optionsContainer.getMeasuredHeight();
        PathInterpolator interpolator = new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f);
        LogUtils2.debug(TAG, "toHeight " + toListHeight + " fromHeight " + fromListHeight);
        if (targetTab == 0) {
            fromRecycler.setVisibility(View.VISIBLE);
            fromScrollHelper.setScrollBarEnabled(true);
            ViewGroup.LayoutParams params = optionsContainer.getLayoutParams();
            // With a source list measuring 900 px and a target list measuring 400 px, switching to
            // the source tab sets the container to 900 at once. The animator then runs from 900 to
            // 900.
            params.height = fromListHeight;
            optionsContainer.setLayoutParams(params);
            ValueAnimator heightAnimator = ValueAnimator.ofInt(
                    new int[]{fromListHeight, fromListHeight}
            ).setDuration(350L);
            heightAnimator.setInterpolator(interpolator);
            heightAnimator.addUpdateListener(animation -> {
                ViewGroup.LayoutParams p = optionsContainer.getLayoutParams();
                p.height = (Integer) animation.getAnimatedValue();
                optionsContainer.setLayoutParams(p);

                // At the end the outgoing list is hidden and its scroll helper gets setScrollBarEnabled(false), the
                // reverse of what the incoming list got before the animation.
                if (animation.getAnimatedFraction() == 1.0f) {
                    toRecycler.setVisibility(View.INVISIBLE);
                    fromRecycler.setVisibility(View.VISIBLE);
                    toScrollHelper.setScrollBarEnabled(false);
                }
            });
            heightAnimator.start();
            fromRecycler.animate().alpha(1f).setInterpolator(interpolator).setDuration(350L).start();
            toRecycler.animate().alpha(0f).setInterpolator(interpolator).setDuration(350L).start();
        } else {
            toRecycler.setVisibility(View.VISIBLE);
            toScrollHelper.setScrollBarEnabled(true);
            ViewGroup.LayoutParams params = optionsContainer.getLayoutParams();
            params.height = toListHeight;
            optionsContainer.setLayoutParams(params);
            ValueAnimator heightAnimator = ValueAnimator.ofInt(
                    new int[]{toListHeight, toListHeight}
            ).setDuration(350L);
            heightAnimator.setInterpolator(interpolator);
            heightAnimator.addUpdateListener(animation -> {
                ViewGroup.LayoutParams p = optionsContainer.getLayoutParams();
                p.height = (Integer) animation.getAnimatedValue();
                optionsContainer.setLayoutParams(p);

                // Mirror of the source branch: on the last frame the source list is hidden and its
                // scroll bar is turned off.
                if (animation.getAnimatedFraction() == 1.0f) {
                    fromRecycler.setVisibility(View.INVISIBLE);
                    toRecycler.setVisibility(View.VISIBLE);
                    fromScrollHelper.setScrollBarEnabled(false);
                }
            });
            heightAnimator.start();
            toRecycler.animate().alpha(1f).setInterpolator(interpolator).setDuration(350L).start();
            fromRecycler.animate().alpha(0f).setInterpolator(interpolator).setDuration(350L).start();
        }
    }

    /**
     * Package-level entry point that removes the container view added by setLayoutType.
     */
    static void removeFromActivity(Activity parentActivity) {
        removeLanContainer(parentActivity);
    }

    /**
     * Looks up the container the same way addLanContainer does: float_parent if the activity has
     * one, otherwise the decor view. The view it removes is therefore the one that was added.
     */
    private static void removeLanContainer(Activity activity) {
        if (activity == null || activity.getWindow() == null) return;
        ViewGroup container;
        if (activity.findViewById(R.id.float_parent) != null) {
            container = activity.findViewById(R.id.float_parent);
        } else {
            container = ((ViewGroup) activity.getWindow().getDecorView());
        }
        View customView = container.findViewById(R.id.lanSelect_container_id);
        container.removeView(customView);
    }

    /**
     * Enter and exit animations run only on phone layouts. They are skipped for the pad layout and
     * on tablets.
     */
    private boolean shouldAnimate() {
        if (isPadLayout) {
            return false;
        }
        return !WindowUtil.isTablet();
    }

    /**
     * Returns false when a container view already exists, so setLayoutType does not stack a second
     * picker. Otherwise it adds a full-size LanDecorView whose id is the target of the fragment
     * transaction.
     */
    private static boolean addLanContainer(Activity context) {
        ViewGroup containerView;
        if (context.findViewById(R.id.float_parent) != null) {
            containerView = context.findViewById(R.id.float_parent);
        } else {
            containerView = ((ViewGroup) context.getWindow().getDecorView());
        }
        View selectView = containerView.findViewById(R.id.lanSelect_container_id);
        if (selectView != null) return false;
        selectView = new LanSelectController.LanDecorView(context);
        selectView.setId(R.id.lanSelect_container_id);
        containerView.addView(selectView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return true;

    }

    /**
     * Maps the system radius level to a dimension: 0 gives 10, 2 gives 42, 3 gives 59, and
     * anything else, including 1, gives 30. It then redraws the panel, and the title corners on
     * tablet or pad layouts. If the theme manager class is missing at runtime,
     * NoClassDefFoundError is swallowed and the radius stays where it was.
     */
    private void applyThemeRadius() {
        if (ShareUtils.isThemeCustomSupported()) {
            try {
                int radiusLevel = ThemeIconManager.getInstance().getSystemFilletLevel();
                switch (radiusLevel) {
                    case 0:
                        cornerRadius = getResources().getDimensionPixelSize(R.dimen.theme_radius_10);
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
                applyPanelBackground(false);
                if (WindowUtil.isTablet() || isPadLayout) {
                    applyTitleCorners();
                }
            } catch (NoClassDefFoundError ignored) {

            }
        }
    }

    /**
     * Only logs and returns true. The color wheel branch in onViewCreated therefore depends only
     * on the ROM version check.
     */
    private boolean isOsInfoReady() {
        LogUtils2.info(TAG, "initOsInfo ");
        return true;
    }

    /**
     * Applies a single color from onRangeChanged. The label chosen by direction is recolored, and
     * each adapter repaints its selected row.
     */
    private void applyTextColor(int color) {
        if (leftLanText != null && rightLanText != null) {
            if (direction == TAB_LEFT) {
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

    private void applyColorWheelColors(int[] colors) {
        applyColorWheel(colors);
    }

    /**
     * This back callback is enabled and tied to the fragment's lifecycle, so the system back
     * action closes the picker. Repeated calls are absorbed by the dismissed flag.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        hostContext = context;
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                dismiss();
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sdk_fragment_lan_select, container, false);
    }

    /**
     * Must be called before setLayoutType and dismiss. Without it setLayoutType does nothing, and
     * dismiss only marks the picker dismissed and returns.
     */
    public void attachActivity(FragmentActivity activity) {
        hostActivity = activity;
        fragmentManager = activity.getSupportFragmentManager();
    }

    /**
     * dismiss calls onDismiss on it after teardown, and onBackClicked also calls onShow. It may
     * stay null.
     */
    public void setDismissListener(LanSelector.ActionListener listener) {
        dismissListener = listener;
    }

    /**
     * dismiss calls onLanSelected on it without a null check whenever the pair changed, so it has
     * to be set before the picker is shown.
     */
    public void setColorCallback(LanSelector.LanSelectedListener callback) {
        colorCallback = callback;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Created disabled, so it does not intercept back; the enabled callback from onAttach does
        // the closing.
        OnBackPressedCallback callback = new OnBackPressedCallback(false) {
            @Override
            public void handleOnBackPressed() {
                dismiss();
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), callback);
        backgroundView = view.findViewById(R.id.lanBackground);
        adaptationLayout = view.findViewById(R.id.adaptation_fl);
        CornerUtils.INSTANCE.applyRoundCornerDefault(false, false, true, true, adaptationLayout);
        // screenType comes from the arguments read in onCreate. Only a large screen with type 3
        // counts as the pad layout.
        isPadLayout = DeviceChecker.isLargeScreen(getContext()) && screenType == 3;
        if (isPadLayout) {
            adaptationLayout.setLayout(screenType);
        }
        titleContainer = view.findViewById(R.id.language_title_container);
        // Setting any click listener, even null, marks the view clickable. Taps on the title are
        // therefore consumed instead of falling through to the background view, which dismisses.
        titleContainer.setOnClickListener(null);
        rootView = view.findViewById(R.id.root_view);
        backIcon = view.findViewById(R.id.image_back);
        com.torviria.widget.vclickdrawable.ClickDrawableUtils.applyClickEffect(backIcon);
        SymbolsUtils.fitSymbolInternal(backIcon, 1060959, SymbolType.VTOOLBAR_ICON.getWght(), SymbolType.VTOOLBAR_ICON.getSize(), getContext().getColor(R.color.symbol_color_80_80), R.drawable.common_back, 4);
        // In night mode the icon is excluded from automatic night tinting and forced to white.
        if (NightUtils.isNightMode()) {
            NightUtils.forbidNightMode(backIcon, 0);
            backIcon.setColorFilter(Color.WHITE);
        }
        leftLanText = view.findViewById(R.id.left_lan_tv);
        rightLanText = view.findViewById(R.id.right_lan_tv);
        titleLayout = view.findViewById(R.id.rl_title);
        NetworkDialogHelper.applyMarginOnLayout(getActivity(), titleLayout);
        if (SymbolsUtils.isSymbolsSupported(getContext())) {
            SymbolsUtils.textViewFitSymbolEndFixed(leftLanText, 1062178, SymbolType.VBANNERTIP_CLOSE, getContext().getColor(R.color.transparent), R.drawable.ic_triangle, 4);
            SymbolsUtils.textViewFitSymbolEndFixed(rightLanText, 1062178, SymbolType.VBANNERTIP_CLOSE, getContext().getColor(R.color.transparent), R.drawable.ic_triangle, 4);
        } else {
            // setCompoundDrawables draws nothing without bounds, so the drawable's bounds are set
            // to its minimum size first.
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_triangle_transparent);
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            }
            leftLanText.setCompoundDrawables(null, null, drawable, null);
            rightLanText.setCompoundDrawables(null, null, drawable, null);

        }
        FontSizeLimitUtils2.limitFontSize(getContext(), leftLanText, 5);
        FontSizeLimitUtils2.limitFontSize(getContext(), rightLanText, 5);
        optionsContainer = view.findViewById(R.id.lanOptionsContainer);
        optionsContainer.setLanOptions(lanOptions);
        fromRecycler = view.findViewById(R.id.recyclerFromLanOptions);
        fromRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapters were built in onCreate, which the fragment lifecycle runs before this
        // method.
        fromRecycler.setAdapter(fromAdapter);
        fromScrollHelper = RoundCornerHolder.INSTANCE.createFastScroller(this.fromRecycler);
        fromScrollHelper.setScrollBarVisible(true);
        fromScrollHelper.setAutoHide(false);
        ((NestedScrollLayout) view.findViewById(R.id.nestscroll_from)).setNestedListener(new NestedListener() {
            @Override
            public void onScrollEnd() {
            }

            @Override
            public void onRelease() {
            }

            @Override
            public void onOverScroll(float offset) {
                // Moves the scroll bar by the bounce offset so it follows the list's overscroll.
                fromScrollHelper.updateTranslationY(offset);
            }

            @Override
            public void onScrollStart() {
            }

            @Override
            public void onScrolled(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            }
        });
        toRecycler = view.findViewById(R.id.recyclerToLanOptions);
        toRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        toRecycler.setAdapter(toAdapter);
        // A single divider drawable is shared by both lists and tinted light in night mode.
        DividerItemDecoration dividerItem = new DividerItemDecoration(
                getContext(), LinearLayoutManager.VERTICAL
        );
        Drawable divider = ContextCompat.getDrawable(getContext(), R.drawable.custom_divider);
        if (NightUtils.isNightMode()) {
            divider.setColorFilter(getContext().getColor(R.color.color_E6FFFFFF), PorterDuff.Mode.SRC_IN);
        }
        dividerItem.setDrawable(divider);
        fromRecycler.addItemDecoration(dividerItem);
        toRecycler.addItemDecoration(dividerItem);
        toScrollHelper = RoundCornerHolder.INSTANCE.createFastScroller(this.toRecycler);
        toScrollHelper.setScrollBarVisible(true);
        toScrollHelper.setAutoHide(false);
        // Only the target helper starts with setScrollBarEnabled(false). animateListSwitch toggles both helpers as
        // the lists switch.
        toScrollHelper.setScrollBarEnabled(false);
        ((NestedScrollLayout) view.findViewById(R.id.nestscroll_to)).setNestedListener(new NestedListener() {
            @Override
            public void onScrollEnd() {
            }

            @Override
            public void onRelease() {
            }

            @Override
            public void onOverScroll(float offset) {
                toScrollHelper.updateTranslationY(offset);
            }

            @Override
            public void onScrollStart() {
            }

            @Override
            public void onScrolled(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            }
        });

        changeButton = view.findViewById(R.id.change_btn);
        int symbolColor = getContext().getColor(R.color.symbol_color_80_80);
        SymbolsUtils.fitSymbolInternal(changeButton, 1062781, SymbolType.VTOOLBAR_ICON_SLIDE.getWght(), SymbolType.VTOOLBAR_ICON_SLIDE.getSize(), symbolColor, R.drawable.exchange_language, 4);
        changeButton.setContentDescription(getResources().getString(R.string.language_switching));
        changeButton.setOnClickListener((view1) -> {
            swapLanguages(view1);
        });
        // primaryColor is resolved in order. First the custom theme color, unless system color
        // mode is on. Then, with theme customising supported and system color mode on a ROM of 14
        // or above, the color wheel using the same index rule as applyColorWheel. Otherwise, or on
        // any Throwable, the fallback primary color resource is used.
        if (themeCustomColor != 0 && !(ThemeIconManager.getInstance().isEnableSystemColorMode())) {
            primaryColor = ContextCompat.getColor(AppGlobal.application, themeCustomColor);
        } else if (ShareUtils.isThemeCustomSupported()) {
            LogUtils2.info(TAG, "isSupportThemeCustom");
            ThemeIconManager themeIconManager = ThemeIconManager.getInstance();
            try {
                if (themeIconManager.isEnableSystemColorMode()) {
                    if (CaptionUtils.isRom14OrAbove()) {
                        if (isOsInfoReady()) {
                            LogUtils2.info(TAG, "isSupportThemeColorWheel");
                            int[] colors = themeIconManager.getSystemColorWheelIntArray();
                            if (WindowUtil.isThemeIconDefault()) {
                                primaryColor = colors[3];
                                if (NightUtils.isNightMode()) {
                                    primaryColor = colors[0];
                                }
                            } else {
                                primaryColor = colors[2];
                                if (NightUtils.isNightMode()) {
                                    primaryColor = colors[1];
                                }
                            }
                        }
                    } else {
                        primaryColor = ContextCompat.getColor(AppGlobal.application, R.color.vivo_theme_custom_primary_color);
                    }
                } else {
                    primaryColor = ContextCompat.getColor(AppGlobal.application, R.color.vivo_theme_custom_primary_color);
                }
            } catch (Throwable throwable) {
                primaryColor = ContextCompat.getColor(AppGlobal.application, R.color.vivo_theme_custom_primary_color);
            }
        } else {
            primaryColor = ContextCompat.getColor(AppGlobal.application, R.color.vivo_theme_custom_primary_color);
        }
        // No row has been bound yet, so selectedPosition is still -1 and no repaint is triggered;
        // the color is simply used at first bind.
        if (fromAdapter != null) {
            fromAdapter.setPrimaryColor(primaryColor);
        }
        if (toAdapter != null) {
            toAdapter.setPrimaryColor(primaryColor);
        }
        backIcon.setOnClickListener((view1) -> {
            onBackClicked(view1);
        });

        backgroundView.setOnClickListener((view1) -> {
            onBackgroundClicked(view1);
        });
        leftLanText.setOnClickListener((view1) -> {
            onLeftTabClicked(view1);
        });

        rightLanText.setOnClickListener((view1) -> {
            onRightTabClicked(view1);
        });

        // Labels and adapters are filled first. The first switchDirection call starts from
        // TAB_NONE, so it shows the opening list and applies the label colors.
        refreshLanguageLabels();
        switchDirection(direction);
        // The opening tab's label is set to primaryColor again after switchDirection has colored
        // it.
        if (direction == 0) {
            leftLanText.setTextColor(primaryColor);
        } else {
            rightLanText.setTextColor(primaryColor);
        }

        // Has to exist before initTitleBackground, whose tablet path reads the screen category
        // from it.
        windowStateHelper = new ScreenSizeHelper(hostActivity);
        initTitleBackground();
        optionsContainer.setVisibility(View.VISIBLE);
        applyThemeRadius();
        // Entrance: the dim background fades in over 350 ms while the panel slides down from 70%
        // of the decor height above its resting place over 450 ms.
        if (shouldAnimate()) {
            ObjectAnimator opacityAnimator = ObjectAnimator.ofFloat(
                    view.findViewById(R.id.lanBackground),
                    "alpha", 0f, 1f
            ).setDuration(350L);
            opacityAnimator.start();
            PathInterpolator interpolator = new PathInterpolator(0.17f, 0.0f, 0.2f, 0.95f);
            ObjectAnimator translateYAnimator = ObjectAnimator.ofFloat(
                            optionsContainer, "translationY",
                            -(requireActivity().getWindow().getDecorView().getHeight() * 0.7f), 0f)
                    .setDuration(450L);
            translateYAnimator.setInterpolator(interpolator);
            translateYAnimator.start();
        }
        // Sends accessibility focus to the label of the tab that is open.
        if (selectedTab == TAB_LEFT) {
            TalkBackUtils2.requestFocusDelayed(leftLanText);
        } else {
            TalkBackUtils2.requestFocusDelayed(rightLanText);
        }
    }

    /**
     * Shows the picker once per instance. It needs attachActivity to have been called and the
     * fragment not yet added, and it returns when a container view already exists. The fragment is
     * not added yet, so setArguments is still allowed.
     */
    @Override
    public void setLayoutType(int option_direction) {
        if (hostActivity != null && !this.isAdded()) {
            if (!LanSelectFragment.addLanContainer(hostActivity)) return;
            savedSystemUiVisibility = hostActivity.getWindow().getDecorView().getSystemUiVisibility();
            // 显示Fragment
            Bundle args = getArguments();
            if (args == null) {
                args = new Bundle();
            }
            args.putInt(ARG_LAN_OPTION_DIRECTION_KEY, option_direction);
            setArguments(args);
            this.fragmentManager.beginTransaction()
                    .add(R.id.lanSelect_container_id, this, SELECT_FRAGMENT_TAG).commit();
            // The light-status-bar flag is added on top of the saved flags, which dismiss
            // restores.
            hostActivity.getWindow().getDecorView()
                    .setSystemUiVisibility(savedSystemUiVisibility | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * Called by an adapter with the tapped position and that adapter's direction. A source row
     * sets the source, narrows the target through updateToItems and is saved as the common
     * language. A target row replaces only the target. Header rows have no click listener and
     * disabled rows deliver no taps, so positions point at language rows.
     */
    @Override
    public void onSizeChanged(int position, int laIndex) {
        String lanFrom = fromLanCode;
        LogUtil.d(TAG, "onLanSelect position " + position + " lanDirection " + laIndex);
        if (laIndex == TAB_LEFT) {
            // For example, tapping "zh-CHS" in the source list while the target is also "zh-CHS"
            // sets the target to "en" inside updateToItems.
            lanFrom = fromItems.get(position).lanModel.lanCode;
            updateToItems(lanFrom);
            lanOptions.saveCommonLanguage(lanFrom);
        } else if (position >= 0 && position < toItems.size()) {
            toLanCode = toItems.get(position).lanModel.lanCode;
        }
        fromLanCode = lanFrom;
        refreshLanguageLabels();
        dismiss();
    }

    /**
     * True until dismiss has been called once, including before the picker is shown.
     */
    @Override
    public boolean isShowing() {
        return !dismissed;
    }

    /**
     * Set by the first dismiss and never cleared, so each instance can be torn down only once. It
     * is set even when the state-saved check stops the removal.
     */
    private boolean dismissed = false;

    /**
     * Unregisters from CallbackRegistry before anything else. On phone layouts the panel slides up
     * by its own height over 400 ms and the background fades out over 350 ms. After a 400 ms delay
     * the state-saved check runs again, then teardown follows: remove the fragment, report a
     * changed pair, restore the system UI flags, remove the container and call onDismiss.
     */
    @Override
    public void dismiss() {
        LogUtils2.debug(TAG, "dismiss---" + dismissed);
        if (dismissed) {
            return;
        }
        CallbackRegistry.getInstance().removeListener(this);
        dismissed = true;
        // Without views or a fragment manager, or once the state is saved, nothing is removed. The
        // picker still counts as dismissed.
        if (optionsContainer == null || fragmentManager == null || fragmentManager.isStateSaved())
            return;
        if (shouldAnimate()) {
            ViewPropertyAnimatorCompat animateExit = ViewCompat.animate(optionsContainer).translationY(-optionsContainer.getHeight()).setInterpolator(new PathInterpolator(0.25f, 0.12f, 0.25f, 1.0f)).setDuration(400L);
            animateExit.start();
            backgroundView.animate().alpha(0.0f).setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f)).setDuration(350L).start();
            optionsContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (fragmentManager == null || fragmentManager.isStateSaved())
                        return;
                    fragmentManager.beginTransaction().remove(LanSelectFragment.this).commit();
                    if (!TextUtils.equals(fromLanCode, initialFromCode) || !TextUtils.equals(toLanCode, initialToCode)) {
                        colorCallback.onLanSelected(fromLanCode, toLanCode);
                    }
                    hostActivity.getWindow().getDecorView()
                            .setSystemUiVisibility(savedSystemUiVisibility);
                    removeFromActivity(hostActivity);
                    if (dismissListener != null) {
                        dismissListener.onDismiss();
                    }
                }
            }, 400L);
        } else {
            // Non-animated path: the same teardown steps in the same order, run at once.
            if (fragmentManager != null && !fragmentManager.isStateSaved()) {
                fragmentManager.beginTransaction().remove(this).commit();
                if (!TextUtils.equals(fromLanCode, initialFromCode) || !TextUtils.equals(toLanCode, initialToCode)) {
                    colorCallback.onLanSelected(fromLanCode, toLanCode);
                }
                hostActivity.getWindow().getDecorView()
                        .setSystemUiVisibility(savedSystemUiVisibility);
                removeLanContainer(hostActivity);
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        }
    }

    /**
     * Same level-to-radius mapping as applyThemeRadius. Here true is passed to
     * applyPanelBackground, so the panel gets the other color resource. Title corners are redrawn
     * on tablet or pad layouts.
     */
    @Override
    public void onLevelChanged(int radiusLevel, int i) {
        switch (radiusLevel) {
            case 0:
                cornerRadius = getResources().getDimensionPixelSize(R.dimen.theme_radius_10);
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
        applyPanelBackground(true);
        if (WindowUtil.isTablet() || isPadLayout) {
            applyTitleCorners();
        }
    }

    /**
     * Only the middle argument is used. runOnUiThread keeps the view updates on the main thread.
     * When hostContext is not an Activity, the update is dropped.
     */
    @Override
    public void onRangeChanged(int not, int color, int not2) {
        if (hostContext instanceof Activity) {
            ((Activity) hostContext).runOnUiThread(() -> applyTextColor(color));
        }
    }

    /**
     * Forwards the color wheel array to applyColorWheel on the main thread, with the same Activity
     * check as onRangeChanged.
     */
    @Override
    public void onValuesChanged(int radiusLevel, int[] colors) {
        if (hostContext instanceof Activity) {
            ((Activity) hostContext).runOnUiThread(() -> applyColorWheelColors(colors));
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtils2.info(TAG, "onConfigurationChanged11");
        // Re-applies the title layout margin for the new configuration.
        NetworkDialogHelper.applyMarginOnLayout(getActivity(), titleLayout);
    }

    /**
     * Needs the arguments from newInstance: lanOptions is dereferenced further down without a null
     * check.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            lanOptions = (LanOptions) getArguments().getSerializable(ARG_LAN_SCENE);
            // A new list, so inserting the common-language row below does not change the scene's
            // own list.
            fromOptions = new ArrayList<>(lanOptions.getFromOptions());
            toOptions = lanOptions.getToOptions();
            fromLanCode = getArguments().getString(ARG_FROM_LAN_KEY);
            toLanCode = getArguments().getString(ARG_TO_LAN_KEY);
            direction = getArguments().getInt(ARG_LAN_OPTION_DIRECTION_KEY);
            floatHeight = getArguments().getInt(ARG_FLOAT_HEIGHT);
            int mCompensateHeight = getArguments().getInt(COMPENSATE_HEIGHT, 0);
            selectColor = getArguments().getInt(SELECT_COLOR, 0);
            // The argument is in dp; the field holds pixels.
            compensateHeight = WindowUtil.dpToPx(mCompensateHeight);
            screenType = getArguments().getInt("screen_type");
        }
        themeCustomColor = (int) LanguagePrefs.getDefaultPreference(getContext(), "custom_default_color", 0);
        if (lanOptions == LanOptions.REAL_TIME) {
            // The REAL_TIME scene also recolors the host window's status bar.
            getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getContext(), R.color.night_white_282828));
        }
        // The "zh-tip" row is a header that onBindViewHolder turns into one of two tip strings,
        // depending on whether the list has exactly two items. The REAL_TIME default list is one
        // such two-item list.
        defaultToItems.add(new LanItem(null, "zh-tip"));
        defaultToItems.add(new LanItem(LanModel.zh_CHS, null));
        if (lanOptions != LanOptions.REAL_TIME) {
            defaultToItems.add(new LanItem(LanModel.zh_CHT, null));
        }
        autoToItems.add(new LanItem(null, "zh-tip"));
        autoToItems.add(new LanItem(LanModel.zh_CHS, null));
        autoToItems.add(new LanItem(LanModel.zh_CHT, null));
        initialFromCode = fromLanCode;
        initialToCode = toLanCode;
        LanItem commonItem = lanOptions.getCommonLanguage();
        // The stored common language is inserted at the scene's commonLanIndex in the source list.
        if (commonItem != null) {
            fromOptions.add(lanOptions.commonLanIndex, commonItem);
        }
        fromItems = fromOptions;
        toItems = toOptions;
        fromAdapter = new LanOptionAdapter(fromItems, fromLanCode, TAB_LEFT, this);
        // Picks the starting target list with the same rules as updateToItems, but without
        // changing toLanCode.
        if (TextUtils.equals(fromLanCode, "auto")) {
            toItems = autoToItems;
        } else if (!(TextUtils.equals(fromLanCode, "zh-CHS") || TextUtils.equals(fromLanCode, "zh-CHT"))) {
            toItems = defaultToItems;
        }
        toAdapter = new LanOptionAdapter(toItems, toLanCode, 1, this);
        // Paired with the removals in dismiss and onDestroy, so a picker destroyed without being
        // dismissed still leaves the registry.
        CallbackRegistry.getInstance().addListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Covers a fragment destroyed without going through dismiss.
        CallbackRegistry.getInstance().removeListener(this);
    }

    /**
     * Before the view exists (adaptationLayout and titleContainer are set in onViewCreated) the
     * type goes into the arguments, which onCreate reads and onViewCreated applies. Pad layout
     * means a large screen with screenType 3.
     */
    @Override
    public void setScreenType(int screenType) {
        // The field is set in both paths, so a later onViewCreated and this method agree on the
        // type.
        this.screenType = screenType;
        if (adaptationLayout == null) {
            getArguments().putInt("screen_type", screenType);
            return;
        }
        adaptationLayout.setLayout(screenType);
        isPadLayout = DeviceChecker.isLargeScreen(getContext()) && this.screenType == 3;
        updateTitleHeight();
        if (isPadLayout) {
            applyTitleCorners();
        } else {
            CornerUtils.INSTANCE.applyRoundCornerDefault(false, false, true, true, adaptationLayout);
            int bgColor = getResources().getColor(R.color.night_white_282828, (Resources.Theme) null);
            int cornerRadius = 0;
            RoundRectDrawable bgDrawable = new RoundRectDrawable(cornerRadius, bgColor, 1001);
            titleContainer.setBackground(bgDrawable);
        }
    }

    /**
     * Rows whose lanModel is null are headers of view type 1; the rest are language rows of type
     * 2. selectedPosition remembers the last bound row matching selectedLanCode, so
     * setPrimaryColor can repaint only that row.
     */
    private static class LanOptionAdapter extends RecyclerView.Adapter<LanOptionViewHolder> {
        private List<LanItem> items;
        private String selectedLanCode;
        private String otherLanCode;
        private int lanDirection;
        private SizeChangeListener optionListener;
        private int selectedPosition = -1;
        int itemPrimaryColor = ContextCompat.getColor(AppGlobal.application, R.color.vivo_theme_custom_primary_color);
        int VIEW_TYPE_SECTION = 1;
        int VIEW_TYPE_ITEM = 2;

        /**
         * Raw-typed bridge used by refreshLanguageLabels to swap in a new list and both codes.
         */
        static void updateData(LanOptionAdapter adapter, List previousIndex, String lanCode, String value) {
            adapter.setData(previousIndex, lanCode, value);
        }

        /**
         * Replaces the list reference and both codes, then rebinds every row.
         */
        private void setData(List<LanItem> items, String selectedLanCode, String otherLanCode) {
            this.items = items;
            this.selectedLanCode = selectedLanCode;
            this.otherLanCode = otherLanCode;
            notifyDataSetChanged();
        }

        public LanOptionAdapter(List<LanItem> items, String selectedLanCode, int lanDirection, SizeChangeListener optionListener) {
            this.items = items;
            this.lanDirection = lanDirection;
            this.optionListener = optionListener;
            this.selectedLanCode = selectedLanCode;
        }


        /**
         * Header rows: text "0" shows the common-language heading, "zh-tip" shows a tip chosen by
         * list size, and any other text is shown as is. Language rows: the selected code is drawn
         * in the primary color and labelled as selected. In the target list (lanDirection not 0),
         * the other side's code is greyed and disabled.
         */
        @Override
        public void onBindViewHolder(@NonNull LanOptionViewHolder holder, @SuppressLint("RecyclerView") int position) {
            LanItem lanItem = items.get(position);
            // Holders are recycled, so a row disabled for the other side's code must be re-enabled
            // before it is bound again.
            holder.itemView.setEnabled(true);
            LanModel item = lanItem.lanModel;
            if (item == null) {
                if (lanItem.text.equals("0")) {
                    holder.titleView.setText(R.string.common_language);
                    return;
                } else if (lanItem.text.equals("zh-tip")) {
                    if (items.size() == 2) {
                        holder.titleView.setText(R.string.language_support_zhs_tip);
                    } else {
                        holder.titleView.setText(R.string.language_support_zhs_t_tip);
                    }
                } else {
                    holder.titleView.setText(lanItem.text);
                }
                return;
            }
            String lanCode = item.lanCode;
            String localizedText = LanguageUtils2.getLanguageText(holder.itemView.getContext(), lanCode);
            holder.lanTextView.setText(localizedText);
            if (TextUtils.equals(selectedLanCode, lanCode)) {
                selectedPosition = position;
                holder.lanTextView.setTextColor(itemPrimaryColor);
                TalkBackUtils2.setAccessibilityLabels(holder.lanTextView, holder.lanTextView.getContext().getString(R.string.selected), localizedText, null);
            } else {
                // For example, with source "en" and target "zh-CHS", the "en" row in the target
                // list is greyed and disabled. The "zh-CHS" row in the source list stays normal,
                // because the source adapter has direction 0.
                boolean isOtherSelected = TextUtils.equals(lanCode, otherLanCode);
                if (isOtherSelected && lanDirection != TAB_LEFT) {
                    holder.lanTextView.setTextColor(ContextCompat.getColor(holder.lanTextView.getContext(), R.color.text_color_4c33_night_4c1A));
                    holder.itemView.setEnabled(false);
                } else {
                    holder.lanTextView.setTextColor(ContextCompat.getColor(holder.lanTextView.getContext(), R.color.text_color_1A_night_e6ff));
                    TalkBackUtils2.setAccessibilityLabels(holder.lanTextView, localizedText, "", holder.lanTextView.getContext().getString(R.string.talkback_selection));
                }
            }

        }

        @NonNull
        @Override
        public LanOptionViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                      int viewType) {
            // getItemViewType returns VIEW_TYPE_SECTION for rows without a lanModel; those get a
            // header holder without a click listener.
            if (viewType == VIEW_TYPE_SECTION) {
                return new SectionViewHolder(LayoutInflater.from(parent.getContext()
                ), parent);
            } else {
                return new LanOptionViewHolder(LayoutInflater.from(parent.getContext()), parent, this);
            }
        }

        /**
         * The argument is the adapter position; it is forwarded together with this adapter's
         * direction.
         */
        public void onItemClick(int dir) {
            optionListener.onSizeChanged(dir, lanDirection);
        }

        /**
         * Repaints only the last selected row. Before any row is bound, selectedPosition is -1, so
         * only the stored color changes.
         */
        public void setPrimaryColor(int primaryColor) {
            itemPrimaryColor = primaryColor;
            LogUtils2.info(TAG, "setPrimaryColor mSelectPos " + selectedPosition);
            if (selectedPosition >= 0) {
                notifyItemChanged(selectedPosition);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            LanItem item = items.get(position);
            if (item.lanModel == null) {
                return VIEW_TYPE_SECTION;
            }
            return VIEW_TYPE_ITEM;
        }
    }

    /**
     * The bare constructor sets up neither text view. The inflating constructor fills lanTextView
     * and adds the click listener, and SectionViewHolder fills titleView.
     */
    private static class LanOptionViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView lanTextView;

        public LanOptionViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public LanOptionViewHolder(
                LayoutInflater inflater,
                ViewGroup parent,
                LanOptionAdapter parentAdapter
        ) {
            super(inflater.inflate(R.layout.layout_lan_option_item, parent, false));
            lanTextView = itemView.findViewById(R.id.textLan);
            TextSizeUtil.applyTypeface(lanTextView, 60);
            itemView.setOnClickListener((view) -> {
                int position = getAdapterPosition();
                // NO_POSITION is returned while the adapter is updating, so such taps are dropped
                // instead of passing -1 on.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                parentAdapter.onItemClick(position);
            });
        }
    }

    /**
     * Built on the bare constructor, so header rows get no click listener and never reach
     * onSizeChanged.
     */
    private static class SectionViewHolder extends LanOptionViewHolder {
        public SectionViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.layout_lan_section_item, parent, false));
            titleView = itemView.findViewById(R.id.textLanSection);
            TextSizeUtil.applyTypeface(titleView, 65);
        }
    }

}
