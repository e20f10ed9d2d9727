/*
 * Shows the selected page as a 1-based number and the page count in two text views, with a third
 * center view, and swaps the two sides when the locale is RTL and the followRtl attribute is set.
 * The numbers come either from setCount and setSelection, which clamp the position, or from a
 * ViewPager or ViewPager2. That pager is passed to bindPager or found by the ids given in XML,
 * searched for upward through the ancestors on every attach. Pager callbacks feed the shared
 * pageListener, which stores position and count through setPositionAndCount, and the text is
 * redrawn only when either one changes. updateColor resolves the text color from a custom color,
 * the global theme, the system theme color or a color resource, and runs again on configuration
 * and visibility changes.
 */
package com.torviria.widget.pageindicator;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.torviria.core.utils.DisplayUtils;
import com.torviria.core.utils.FontWeightUtils;
import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.TorviRiaLog;
import com.torviria.core.utils.ReflectUtils2;
import com.torviria.core.utils.ResUtils;
import com.torviria.core.utils.RomVersionUtils;
import com.torviria.core.utils.VThemeIconUtils;

import dalromex.DalroMex;
import dalromex.DalroMexOwner;

import dalromex.manager.DalroMexManager;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class VPageIndicatorNumber extends RelativeLayout implements DalroMexOwner {
    /**
     * View.NO_ID (-1) means no ViewPager was named; bindPager overwrites it with the bound pager's
     * id so later ancestor searches look for that pager.
     */
    private int viewPagerId = -1;
    private ViewPager viewPager = null;
    /**
     * The listener fields are created lazily by their getters and then reused, so the instance
     * that was added is the one removed in unbindPager and onDetachedFromWindow.
     */
    private ViewPager.OnPageChangeListener viewPagerChangeListener = null;
    private ViewPager.OnAdapterChangeListener adapterChangeListener = null;
    private int viewPager2Id = -1;
    private ViewPager2 viewPager2 = null;
    private ViewPager2.OnPageChangeCallback viewPager2ChangeListener = null;
    private boolean followRtl = false;
    private boolean isRtl = false;
    /**
     * Filled from the inflated layout in initView; tvLeft and tvRight hold the two numbers, while
     * tvCenter only gets color and weight here.
     */
    TextView tvCenter, tvLeft, tvRight;
    private int textColorRes = -1;//控件颜色id
    private int customTextColor = -1;
    /**
     * Set by setTextColor; once true, updateColor returns at once, so no theme or resource color
     * replaces the custom one.
     */
    private boolean hasCustomTextColor = false;
    private boolean isRom14 = false;
    /* 是否跟随系统颜色 */
    private boolean followSystemColor = ReflectUtils2.isNewRom();
    /**
     * Both are overwritten in initView from the indicatorSelect and indicatorCount attributes,
     * which default to 0, and those attribute values are stored unclamped.
     */
    private int selectedPosition = -1;
    private int count = 0;
    /**
     * Shared target of both pagers' callbacks; it turns pager events into setPositionAndCount
     * calls that keep the current count.
     */
    private final PageChangeListener pageListener = new PageChangeListener() {
        @Override
        public void onPageScrolled(int position, float offset) {
            // The number moves to the next page once the offset passes one half: position 2 with
            // offset 0.7 stores 3 and shows 4, while offset 0.5 keeps 2 and shows 3.
            if (offset > 0.5f) {
                setPositionAndCount(position + 1, getCount());
            } else {
                setPositionAndCount(position, getCount());
            }
        }

        @Override
        public void onPageSelected(int position) {
            setPositionAndCount(position, getCount());
        }

        @Override
        public void onScrollStateChanged(boolean isScrolling) {

        }
    };

    public interface PageChangeListener {

        void onPageScrolled(int position, float positionOffset);

        void onPageSelected(int position);

        void onScrollStateChanged(boolean isScrolling);

    }

    public VPageIndicatorNumber(Context context) {
        this(context, null);
    }

    public VPageIndicatorNumber(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context, attributeSet);
        applyStyle(attributeSet, 0, 0);
        // Made focusable and important for accessibility, so the node built in
        // onInitializeAccessibilityNodeInfo is reachable.
        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
        setFocusable(true);
    }

    private void initView(Context context, AttributeSet attributeSet) {
        // Must come first, because the three text views are looked up in the inflated layout right
        // after.
        inflateLayout(context);
        tvCenter = findViewById(R.id.tv_center);
        tvLeft = findViewById(R.id.tv_left);
        tvRight = findViewById(R.id.tv_right);
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.VPageIndicatorNumber);
        viewPagerId = typedArray.getResourceId(R.styleable.VPageIndicatorNumber_indicatorViewPager, View.NO_ID);
        viewPager2Id = typedArray.getResourceId(R.styleable.VPageIndicatorNumber_indicatorViewPager2, View.NO_ID);
        selectedPosition = typedArray.getInt(R.styleable.VPageIndicatorNumber_indicatorSelect, 0);
        count = typedArray.getInt(R.styleable.VPageIndicatorNumber_indicatorCount, 0);
        isRtl = DisplayUtils.isRtlLocale();
        followRtl = typedArray.getBoolean(R.styleable.VPageIndicatorNumber_followRtl, false);
        //处理颜色
        textColorRes = R.color.torviria_vpageindicator_text_color;
        // A resource reference wins and is kept in textColorRes for updateColor to resolve later.
        // A literal color is applied at once instead, and textColorRes is cleared so the resource
        // branches of updateColor leave it alone. A literal transparent color counts as unset and
        // keeps the default resource.
        int textColor = typedArray.getResourceId(R.styleable.VPageIndicatorNumber_android_textColor, View.NO_ID);
        if (textColor == View.NO_ID) {
            int xmlColor = typedArray.getColor(R.styleable.VPageIndicatorNumber_android_textColor, Color.TRANSPARENT);
            TorviRiaLog.logDebugWithCaller("initView xmlColor : " + Integer.toHexString(xmlColor));
            if (xmlColor != Color.TRANSPARENT) {
                textColorRes = View.NO_ID;
                applyTextColor(xmlColor);
            }
        } else {
            textColorRes = textColor;
        }
        typedArray.recycle();
        // These run only after the attributes are read, so the first frame already shows the
        // attribute position, count and color.
        updateColor();
        updateTextSize();
        updateText();
    }

    private boolean isReversed() {
        return isRtl && followRtl;
    }

    /**
     * Clamps against the given count. For example, with count 5, input 7 gives 4 and input -2
     * gives 0.
     */
    private int clampPosition(int selectedPosition, int count) {
        if (selectedPosition < 0) {
            selectedPosition = 0;
        } else if (selectedPosition > count - 1) {
            selectedPosition = count - 1;
        }
        return selectedPosition;
    }

    private void setPositionAndCount(int selectedPosition, int count) {
        if (selectedPosition != this.selectedPosition || count != this.count) {
            this.selectedPosition = selectedPosition;
            this.count = count;
            updateText();
        }
    }

    private void updateText() {
        // Pattern "#" formats plain integers without grouping, using the default locale's symbols.
        DecimalFormat decimalFormat = new DecimalFormat("#", new DecimalFormatSymbols());
        // The shown number is 1-based, except that a count of 0 always shows 0: selected 2 of 5
        // shows 3 and 5, and selected -1 of 0 shows 0 and 0.
        int position = getSelectedPosition() + 1;
        if (getCount() == 0) {
            position = 0;
        }
        // Normally the position goes left and the count goes right; reversed mode swaps them.
        if (isReversed()) {
            tvLeft.setText(decimalFormat.format(getCount()));
            tvRight.setText(decimalFormat.format(position));
        } else {
            tvRight.setText(decimalFormat.format(getCount()));
            tvLeft.setText(decimalFormat.format(position));
        }
    }

    private void updateTextSize() {
        // All three views get weight 400 when ReflectUtils2.isNewRom() is true and 50 otherwise.
        if (ReflectUtils2.isNewRom()) {
            FontWeightUtils.applyTextWeight(tvCenter, 400);
            FontWeightUtils.applyTextWeight(tvLeft, 400);
            FontWeightUtils.applyTextWeight(tvRight, 400);
        } else {
            FontWeightUtils.applyTextWeight(tvCenter, 50);
            FontWeightUtils.applyTextWeight(tvLeft, 50);
            FontWeightUtils.applyTextWeight(tvRight, 50);
        }
    }

    private void updateStateFromPager(boolean isViewPager2) {
        // These zeros are stored when the pager or its adapter is missing, so binding a null pager
        // resets the display to 0 of 0.
        int selectedPos = 0;
        int updatedCount = 0;
        if (isViewPager2) {
            if (viewPager2 != null && viewPager2.getAdapter() != null) {
                selectedPos = viewPager2.getCurrentItem();
                updatedCount = viewPager2.getAdapter().getItemCount();
            }
        } else {
            if (viewPager != null && viewPager.getAdapter() != null) {
                selectedPos = viewPager.getCurrentItem();
                updatedCount = viewPager.getAdapter().getCount();
            }
        }
        // Pager values are stored unclamped, exactly as the pager reports them.
        setPositionAndCount(selectedPos, updatedCount);
        TorviRiaLog.logDebug("VPageIndicatorNumber", "updateState, selectedPos = " + selectedPos + ", mCount = " + getCount());
        requestLayout();
    }

    private void refreshViewPager2Count() {
        // The ViewPager2 path registers no adapter-change listener, so its callbacks re-read the
        // item count here each time while keeping the stored position.
        if (viewPager2 != null && viewPager2.getAdapter() != null) {
            setPositionAndCount(getSelectedPosition(), viewPager2.getAdapter().getItemCount());
        }
    }

    private void applyTextColor(int textColor) {
        tvCenter.setTextColor(textColor);
        tvLeft.setTextColor(textColor);
        tvRight.setTextColor(textColor);
    }

    public int getCount() {
        return count;
    }

    @Override
    public DalroMex getDalroMex() {
        return DalroMexManager.getInstance().getDalroMex(getView());
    }

    public int getSelectedPosition() {
        return this.selectedPosition;
    }

    public View getView() {
        return this;
    }

    //isViewPager2  0：ViewPager、1：ViewPager2
    private <T extends View> T findPager(ViewGroup parent, int pagerId, boolean isViewPager2) {
        // Returns the descendant with pagerId only when it has the requested pager type; an unset
        // id, an empty parent, a missing view or a type mismatch all give null.
        if (View.NO_ID == pagerId) {
            return null;
        }
        if (parent.getChildCount() > 0) {
            View viewById = parent.findViewById(pagerId);
            if (viewById != null) {
                if (isViewPager2 && viewById instanceof ViewPager2) {
                    return (T) viewById;
                } else if (!isViewPager2 && viewById instanceof ViewPager) {
                    return (T) viewById;
                }
            }
        }
        return null;
    }

    private void findAndBindPager(ViewParent parent) {
        // Climbs the ancestors from parent, searching each level's whole subtree, until every id
        // set in XML has been found at one level. It stops without binding at a parent that is not
        // a ViewGroup or has no children. Finding the same pager again higher up only rebinds it,
        // because bindPager unbinds first.
        if (parent instanceof ViewGroup) {
            ViewGroup parentViewGroup = (ViewGroup) parent;
            if (parentViewGroup.getChildCount() > 0) {
                View viewPager = findPager(parentViewGroup, viewPagerId, false);
                View viewPager2 = findPager(parentViewGroup, viewPager2Id, true);
                if (viewPager != null) {
                    bindPager((ViewGroup) viewPager, false);
                }
                if (viewPager2 != null) {
                    bindPager((ViewGroup) viewPager2, true);
                }
                // An id counts as done when it was never set or its pager was found at this level;
                // for example, with only viewPagerId set and the pager as a sibling, the first
                // level ends the walk.
                if ((View.NO_ID == viewPagerId || viewPager != null) && (View.NO_ID == viewPager2Id || viewPager2 != null)) {
                    return;
                }
                findAndBindPager(parent.getParent());
            }
        }
    }

    private ViewPager.OnAdapterChangeListener getAdapterChangeListener() {
        if (adapterChangeListener == null) {
            adapterChangeListener = new ViewPager.OnAdapterChangeListener() {
                @Override
                public void onAdapterChanged(ViewPager viewPager, PagerAdapter oldAdapter, PagerAdapter newAdapter) {
                    // Any adapter swap re-reads both position and count from the ViewPager.
                    updateStateFromPager(false);
                }
            };
        }
        return adapterChangeListener;
    }

    private ViewPager2.OnPageChangeCallback getViewPager2ChangeListener() {
        if (viewPager2ChangeListener == null) {
            viewPager2ChangeListener = new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageScrollStateChanged(int state) {
                    // 参考ViewPager对滚动状态的定义
                    // 0（滚动状态未滚动），1（正在拖动），2（使用过手指的滚动过程）
                    TorviRiaLog.logDebugWithCaller("onPageScrollStateChanged state : " + state);
                    pageListener.onScrollStateChanged(state != ViewPager2.SCROLL_STATE_IDLE);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    TorviRiaLog.logDebugWithCaller("onPageScrolled position : " + position + " positionOffset：" + positionOffset + " positionOffsetPixels:" + positionOffsetPixels);
                    // The count is refreshed before pageListener runs, because pageListener passes
                    // the stored count along.
                    refreshViewPager2Count();
                    pageListener.onPageScrolled(position, positionOffset);
                }

                @Override
                public void onPageSelected(int position) {
                    TorviRiaLog.logDebugWithCaller("onPageSelected position : " + position);
                    refreshViewPager2Count();
                    pageListener.onPageSelected(position);
                }
            };
        }
        return viewPager2ChangeListener;
    }

    private ViewPager.OnPageChangeListener getViewPagerChangeListener() {
        if (viewPagerChangeListener == null) {
            viewPagerChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    pageListener.onPageSelected(position);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    pageListener.onPageScrolled(position, positionOffset);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    pageListener.onScrollStateChanged(state != ViewPager.SCROLL_STATE_IDLE);
                }
            };
        }
        return viewPagerChangeListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // onDetachedFromWindow removes the listeners but keeps these references, so pagers from
        // before a detach are re-registered here first; the ancestor search then binds any pager
        // named by id.
        if (viewPager != null) {
            bindPager(viewPager, false);
        }
        if (viewPager2 != null) {
            bindPager(viewPager2, true);
        }
        findAndBindPager(getParent());
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs after the current message. The text is redrawn only if the RTL direction flipped,
        // but the color is re-resolved on every configuration change.
        post(new Runnable() {
            @Override
            public void run() {
                final boolean newIsRtl = DisplayUtils.isRtlLocale();
                if (isRtl != newIsRtl) {
                    TorviRiaLog.logDebugWithCaller("onConfigurationChanged isRtl : " + isRtl + " to " + newIsRtl);
                    isRtl = newIsRtl;
                    updateText();
                }
                updateColor();
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (viewPager != null) {
            // The getters return the stored instances that were added at bind time.
            viewPager.removeOnPageChangeListener(getViewPagerChangeListener());
            viewPager.removeOnAdapterChangeListener(getAdapterChangeListener());
        }
        if (viewPager2 != null) {
            viewPager2.unregisterOnPageChangeCallback(getViewPager2ChangeListener());
        }
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        // The description uses the same 1-based position and count as the text. The role
        // description goes through the extras key, and the click action is removed so the
        // indicator is not offered as clickable.
        info.setContentDescription(ResUtils.getFormattedString(getContext(), R.string.torviria_page_indicator_accessibility_click, getSelectedPosition() + 1, getCount()));
        String clzName = getResources().getString(R.string.torviria_page_indicator_accessibility_name);
        info.getExtras().putCharSequence("AccessibilityNodeInfo.roleDescription", clzName);
        info.setClickable(false);
        info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Colors are re-resolved whenever this view or one of its ancestors changes visibility.
        updateColor();
    }

    private void updateColor() {
        // Precedence: a color from setTextColor stops everything. Next, an active global theme
        // with a merged version of 14 or more uses the themed resource. Next, on a new ROM with
        // followSystemColor on, the system theme color for day or night is applied through
        // callbacks. Otherwise textColorRes is applied.
        if (hasCustomTextColor) {
            return;
        }
        /* 桌面全局变色rom14且存在 minelin_text_color_primary_light 颜色**/
        isRom14 = GlobalThemeUtils.isGlobalThemeActive(mContext) && RomVersionUtils.getMergedRomVersion(mContext) >= 14 ;
        if (isRom14) {
            //有皙白和夜间颜色,走全局变色
            applyTextColor(ResUtils.getColorRes(
                    mContext,
                    GlobalThemeUtils.resolveResourceId(
                            mContext, R.color.torviria_vpageindicator_text_color, isRom14, "minelin_text_color_primary_light", "color", "vivo")));
            return;
        }
        //原型图标是否支持变色
        if (ReflectUtils2.isNewRom() && followSystemColor) {
            VThemeIconUtils.applySystemColor(getContext(), true, new VThemeIconUtils.ISystemColorRom14() {
                @Override
                public void setMyDynamicColor() {
                    int DEFAULT_COLOR = VThemeIconUtils.getSystemColor(getContext(), VThemeIconUtils.DEFAULT_THEME_COLOR, VThemeIconUtils.COLOR_MODE_DAY);
                    applyTextColor(DEFAULT_COLOR);
                }

                @Override
                public void setMyDynamicColorNightMode() {
                    int DEFAULT_COLOR_NIGHT = VThemeIconUtils.getSystemColor(getContext(), VThemeIconUtils.DEFAULT_THEME_COLOR, VThemeIconUtils.COLOR_MODE_NIGHT);
                    applyTextColor(DEFAULT_COLOR_NIGHT);
                }

                @Override
                public void setViewDefaultColor() {
                    //设置为view默认颜色
                    if (textColorRes != View.NO_ID) {
                        int backgroundColor = ResUtils.getColorRes(mContext, textColorRes);
                        applyTextColor(backgroundColor);
                    }
                }
            });
        } else {
            //默认走非ROM14逻辑
            if (textColorRes != View.NO_ID) {
                applyTextColor(ResUtils.getColorRes(mContext, textColorRes));
            }
        }
    }

    /* 是否根据系统主题色进行控件颜色变化控制 */
    public void setFollowSystemColor(boolean followSystemColor) {
        // Only a real change triggers updateColor; setting the current value again does nothing.
        if (this.followSystemColor != followSystemColor) {
            TorviRiaLog.logDebugWithCaller("setFollowSystemColor mFollowSystemColor: " + this.followSystemColor + " , to : " + followSystemColor);
            this.followSystemColor = followSystemColor;
            updateColor();
        }
    }

    public void bindPager(ViewGroup pager, boolean isViewPager2) {
        // The old pager of the same kind loses its listeners first, so switching pagers leaves
        // only the new one driving this view.
        unbindPager(isViewPager2);
        if (pager != null) {
            if (isViewPager2) {
                viewPager2 = (ViewPager2) pager;
                viewPager2.registerOnPageChangeCallback(getViewPager2ChangeListener());
                // Storing the id lets the ancestor search on later attaches find this same pager.
                viewPager2Id = viewPager2.getId();
            } else {
                viewPager = (ViewPager) pager;
                viewPager.addOnPageChangeListener(getViewPagerChangeListener());
                viewPager.addOnAdapterChangeListener(getAdapterChangeListener());
                viewPagerId = viewPager.getId();
            }
        }
        // Runs even for a null pager, which resets the display to 0 of 0.
        updateStateFromPager(isViewPager2);
    }

    public void unbindPager(boolean isViewPager2) {
        if (isViewPager2) {
            if (viewPager2 != null) {
                // Listeners are made lazily and may not exist yet; only stored instances are
                // removed, and none are created here.
                if (viewPager2ChangeListener != null) {
                    viewPager2.unregisterOnPageChangeCallback(viewPager2ChangeListener);
                }
                viewPager2 = null;
            }
        } else {
            if (viewPager != null) {
                if (viewPagerChangeListener != null) {
                    viewPager.removeOnPageChangeListener(viewPagerChangeListener);
                }
                if (adapterChangeListener != null) {
                    viewPager.removeOnAdapterChangeListener(adapterChangeListener);
                }
                viewPager = null;
            }
        }
    }

    /**
     * A negative count is ignored. The position is clamped against the new count as it is
     * stored.
     */
    public void setCount(int count) {
        if (count >= 0) {
            // With selection 4, setCount(3) stores position 2; setCount(0) stores -1, which
            // updateText shows as 0.
            setPositionAndCount(clampPosition(getSelectedPosition(), count), count);
        }
    }

    public void setSelection(int selectedPosition) {
        // Clamps against the current count, so with count 0 any selection is stored as -1.
        setPositionAndCount(clampPosition(selectedPosition, getCount()), getCount());
    }

    public void setTextColor(int color) {
        customTextColor = color;
        // The flag makes later updateColor calls, from visibility or configuration changes, keep
        // this color.
        hasCustomTextColor = true;
        applyTextColor(color);
    }

    public void applyStyle(AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        // Registers this view with the manager singleton; getDalroMex later looks it up by the
        // same view.
        DalroMexManager.getInstance().initResponsive(getView(), attributeSet, defStyleAttr, defStyleRes);
    }

    protected void inflateLayout(Context context) {
        LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService("layout_inflater");
        // Inflates with this view as the attached root, so the layout's children become children
        // of this RelativeLayout. An override must still provide tv_center, tv_left and tv_right,
        // which initView looks up right after.
        mLayoutInflater.inflate(R.layout.torviria_page_indicator_number, this, true);
    }
}
