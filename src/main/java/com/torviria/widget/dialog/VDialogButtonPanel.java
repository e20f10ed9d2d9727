/*
 * A LinearLayout holding dialog buttons that chooses, while it measures, between a row and a
 * vertical stack. If DialogUtils.isDialogStyleNeeded, it measures once and only sets each
 * VButton's minimum width from the width, the screen sizes and the platform checks. Otherwise it
 * measures the row with an AT_MOST width, then calls layoutButtons to stack and measures again if
 * the row reports too small, three buttons are visible or stackButtons froze the layout. Before
 * stacking, each button's margins, weight, gravity and padding are saved in buttonStates by child
 * index, and the isVosExactly6 two-button row restores them from there. Every measure ends by
 * deriving a minimum height from the first visible children.
 */
package com.torviria.widget.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torviria.core.utils.DeviceUtils3;
import com.torviria.core.utils.TorviRiaLog;
import com.torviria.core.utils.ResUtils;
import com.torviria.widget.button.VButton;

import java.util.HashMap;
import java.util.Map;

import dialog.DialogUtils;

public class VDialogButtonPanel extends LinearLayout {
    /**
     * Holds a VButton's row layout values (margins, weight, gravity, horizontal padding) saved
     * before stacking, so a later row layout can put them back.
     */
    static class ButtonState {
        private int marginStart;
        private int marginEnd;
        private float weight;
        private int gravity;
        private int paddingStart;
        private int paddingEnd;

        public ButtonState() {
        }

        public void setMarginStart(int marginStart) {
            this.marginStart = marginStart;
        }

        public void setMarginEnd(int marginEnd) {
            this.marginEnd = marginEnd;
        }

        public void setWeight(float weight) {
            this.weight = weight;
        }

        public void setGravity3(int gravity) {
            this.gravity = gravity;
        }

        public void setPaddingStart(int paddingStart) {
            this.paddingStart = paddingStart;
        }

        public void setPaddingEnd(int paddingEnd) {
            this.paddingEnd = paddingEnd;
        }

        public int getMarginStart() {
            return marginStart;
        }

        public int getMarginEnd() {
            return marginEnd;
        }

        public float getWeight() {
            return weight;
        }

        public int getGravity() {
            return gravity;
        }

        public int getPaddingStart() {
            return paddingStart;
        }

        public int getPaddingEnd() {
            return paddingEnd;
        }
    }

    /**
     * Width from the previous unfrozen measure. Starting at -1 makes the first width, even 0,
     * count as growth.
     */
    private int lastWidth = -1;

    private int minHeightOverride = 0;

    /**
     * Dimension resource id read from the VDialog_dialogButtonPanelDivider attribute; 0 means no
     * divider between buttons.
     */
    private int dividerRes = 0;

    /**
     * One drawable reused for the row divider: 1 px wide, with its height set from dividerRes.
     */
    private GradientDrawable dividerDrawable = null;

    /**
     * Used in measure to read both the full display size (realScreenSize) and the app area size
     * (screenSize).
     */
    private final WindowManager windowManager;
    private final Point realScreenSize = new Point();
    private final Point screenSize = new Point();
    /**
     * Tablet flag, read once in the constructor and used to pick the min-width rules.
     */
    private final boolean pad;

    // Once layoutFrozen has been set to true,
    // the buttons stay stacked.
    private boolean layoutFrozen;

    public VDialogButtonPanel(Context context) {
        this(context, null);
    }

    public VDialogButtonPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VDialogButtonPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The field initializer for cachedSplitScreen runs before this constructor body, so the
        // value read here is kept.
        cachedSplitScreen = DialogUtils.isSplitScreenLayout(context);
        pad = DeviceUtils3.isTablet();
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // The attributes are recycled right after the one resource id is read.
        final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.VDialog);
        dividerRes = attributes.getResourceId(R.styleable.VDialog_dialogButtonPanelDivider, 0);

        attributes.recycle();
        dividerDrawable = new GradientDrawable();
        if (dividerRes != 0) {
            dividerDrawable.setSize(1,getResources().getDimensionPixelSize(dividerRes));
        }

        // Off-screen TextView used only to measure how many lines a button's text needs at a given
        // width. It is never added to the panel.
        measureTextView = new TextView(context);
        measureTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        buttonStates = new HashMap<>();

        // Installs the divider, or clears it when there is no resource or its length is 0.
        updateDividerSize();
    }

    /**
     * Return the first visible child index starting from the given `start` index,
     * or -1 if there aren't any visible children.
     */
    private int findVisibleChild(int start) {
        // Hidden and GONE children are skipped. A start at or past the child count returns -1.
        for (int i = start, n = getChildCount(); i < n; ++i) {
            if (getChildAt(i).getVisibility() == View.VISIBLE) {
                return i;
            }
        }
        return -1;
    }

    private boolean isVertical() {
        return getOrientation() == LinearLayout.VERTICAL;
    }

    private void updateDividerSize() {
        // A missing resource or a zero-length dimension both mean no divider, so LinearLayout
        // draws none between children.
        if (dividerRes == 0) {
            setDividerDrawable(null);
        } else {
            int length = getResources().getDimensionPixelSize(dividerRes);
            if (length == 0) {
                setDividerDrawable(null);
            } else {
                dividerDrawable.setSize(1, length);
                setDividerDrawable(dividerDrawable);
            }
        }
    }

    /**
     * Switches between a vertical stack (centered, with a divider sized from the _fos height
     * dimension) and a row (bottom gravity, no divider). Each call also reverses the children's
     * order.
     */
    private void layoutButtons(boolean stack, int availableWidth) {
        setOrientation(stack ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        setGravity(stack ? Gravity.CENTER : Gravity.BOTTOM);

        if (stack) {
            // A new drawable is made on each stacking call; the shared dividerDrawable is left for
            // the row size.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setSize(1,ResUtils.getDimensionPixelSizeRes(getContext(), R.dimen.torviria_dialog_button_divider_height_fos));
            setDividerDrawable(drawable);
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // Only VButton children are changed. Spacer and divider views are handled after
                // the loop.
                if (!(child instanceof VButton)) {
                    continue;
                }
                if(child.getVisibility() == View.VISIBLE) {
                    LinearLayout.LayoutParams childLp = (LayoutParams) child.getLayoutParams();

                    // Remember the original params so the horizontal layout can restore them.
                    if (!buttonStates.containsKey(i)) {
                        ButtonState buttonState = new ButtonState();
                        // Only the first stack of a given index saves, so values already zeroed by
                        // a previous stack never overwrite the row values.
                        buttonState.setMarginEnd(childLp.getMarginEnd());
                        buttonState.setMarginStart(childLp.getMarginStart());
                        buttonState.setWeight(childLp.weight);
                        buttonState.setGravity3(childLp.gravity);
                        buttonState.setPaddingStart(child.getPaddingStart());
                        buttonState.setPaddingEnd(child.getPaddingEnd());
                        buttonStates.put(i, buttonState);
                    }
                    // In the stack each button drops its row margins and weight and is centered on
                    // its own line.
                    childLp.setMarginEnd(0);
                    childLp.setMarginStart(0);
                    childLp.weight = 0;
                    childLp.gravity = Gravity.CENTER_HORIZONTAL;
                    // Outside isVosExactly6, each stacked button gets the full available width as
                    // its minimum. On isVosExactly6 it gets a fixed max-width dimension and wraps
                    // its content instead. Buttons with drawType 1 also lose their horizontal
                    // padding there.
                    if (!DialogUtils.isVosExactly6(getContext())) {
                        ((VButton) child).setMinWidth(availableWidth);
                    } else {
                        ((VButton) child).setMinWidth(ResUtils.getDimensionPixelSizeRes(getContext(), R.dimen.torviria_dialog_button_max_width_fos15));
                        if (((VButton) child).getDrawType() == 1) {
                            ((VButton) child).setPaddingRelative(0, ((VButton) child).getPaddingTop(), 0, ((VButton) child).getPaddingBottom());
                        }
                        childLp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    }
                    child.setLayoutParams(childLp);
                }
            }
        } else {
            setDividerDrawable(null);
        }

        View spacer = findViewById(R.id.spacer);
        View divider = findViewById(R.id.divider);
        if (spacer != null) {
            // When stacked or on isVosExactly6 the spacer is GONE and takes no space. In a row
            // otherwise it stays INVISIBLE and keeps its room.
            spacer.setVisibility((stack || DialogUtils.isVosExactly6(getContext()))?View.GONE:View.INVISIBLE);
        }
        if (divider != null) {
            // The divider view is hidden here. The isVosExactly6 two-button branch of onMeasure
            // can show it again.
            divider.setVisibility(View.GONE);
        }

        // Reverse the child order.
        for (int i = getChildCount() - 2; i >= 0; i--) {
            // bringChildToFront moves a child to the end, so going from the second-last down to 0
            // reverses the order: A,B,C becomes A,C,B at i=1, then C,B,A at i=0. Each call flips
            // the order again.
            bringChildToFront(getChildAt(i));
        }

    }

    /**
     * Stack the buttons and keep that layout from now on.
     */
    public void stackButtons() {
        // Calling this again does nothing. Once frozen, onMeasure no longer switches back to a row
        // and takes the stacking branch on every pass.
        if (layoutFrozen) {
            return;
        }
        layoutFrozen = true;
        // Only a row needs relaying out. An already vertical panel just stays as it is.
        if (getOrientation() == LinearLayout.HORIZONTAL) {
            layoutButtons(true, getWidth());
        }
        requestLayout();
    }

    @Override
    public int getMinimumHeight() {
        // The result also drives the comparison at the end of onMeasure that decides whether
        // setMinimumHeight is called.
        return Math.max(minHeightOverride, super.getMinimumHeight());
    }

    private boolean cachedSplitScreen = false;
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The divider dimension can differ under the new configuration, so its size is read again.
        updateDividerSize();
        // Re-check the split screen state a little later and measure again if it changed.
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The split-screen state is read 100 ms after the change, not at once.
                boolean splitScreen = DialogUtils.isSplitScreenLayout(mContext);
                if (cachedSplitScreen != splitScreen) {
                    cachedSplitScreen = splitScreen;
                    // A new layout is requested only when the split-screen state changes, because
                    // the width rules in onMeasure read cachedSplitScreen.
                    requestLayout();
                }
            }
        }, 100);
    }

    /**
     * Compared against 2000 in onMeasure. Values below 2000 let the narrow minimum width apply
     * even when the real screen is wider than the 500dp dimension.
     */
    private int dialogType = 0;

    /**
     * 设置对话框类型
     * @hide
     */
    public void setDialogType(int dialogType) {
        // Only stored. It takes effect on the next measure and does not request one.
        this.dialogType = dialogType;
    }

    private boolean fullScreen = true;

    /**
     * 设置对话框样式，影响按钮最小宽度的计算
     */
    public void setFullScreenStyle(boolean fullScreen) {
        // Read only in onMeasure, where a false value skips the split-screen part of the
        // narrow-width check.
        this.fullScreen = fullScreen;
    }

    private TextView measureTextView;
    private final Map<Integer, ButtonState> buttonStates;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // This path measures once with the given specs and never stacks. The min widths set below
        // come after that measure, so the sizes just measured still use the old minimums.
        if(DialogUtils.isDialogStyleNeeded(mContext)) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            try {
                // If reading the display fails, the Points keep their previous values (zeros
                // before any success) and the width checks below use those.
                windowManager.getDefaultDisplay().getRealSize(realScreenSize);
                windowManager.getDefaultDisplay().getSize(screenSize);
            } catch (Exception e) {
                TorviRiaLog.logError("VDialogButtonPanel", "exception in measure");
            }
            for (int i = 0, n = getChildCount(); i < n; ++i) {
                View child = getChildAt(i);
                if (child instanceof VButton) {
                    if (DialogUtils.isAdaptiveDialog(mContext)) {// 自适应对话框按宽度插值计算按钮最小宽度
                        if(pad || DialogUtils.isDialogStyleNeeded(mContext)) {
                            int width = MeasureSpec.getSize(widthMeasureSpec);
                            int dialogWidthMEx = ResUtils.getDimensionPixelSizeRes(mContext, R.dimen.torviria_dialog_width_m);
                            int dialogWidthEx = ResUtils.getDimensionPixelSizeRes(mContext, R.dimen.torviria_dialog_width);
                            int buttonMinWidth = ResUtils.getDimensionPixelSizeRes(mContext, R.dimen.torviria_dialog_button_min_width);
                            int buttonMinWidthMEx = ResUtils.getDimensionPixelSizeRes(mContext, R.dimen.torviria_dialog_button_min_width_m);
                            if (width >= dialogWidthMEx) {
                                int buttonMMinWidth = ResUtils.getDimensionPixelSizeRes(mContext, R.dimen.torviria_dialog_button_min_width_m);
                                ((VButton) child).setMinWidth(buttonMMinWidth);
                            } else {
                                if (width >= dialogWidthEx) {
                                    // Between the two dialog widths the minimum is interpolated
                                    // linearly. Example: widths 300 and 500, minimums 100 and 140,
                                    // measure width 400 gives 100 + (100/200)*40 = 120. Below the
                                    // smaller width the base minimum is used; at or above the
                                    // larger one the _m minimum is used.
                                    buttonMinWidth += (int) ((width - dialogWidthEx) * 1f / (dialogWidthMEx - dialogWidthEx) * (buttonMinWidthMEx - buttonMinWidth));
                                }
                                ((VButton) child).setMinWidth(buttonMinWidth);
                            }
                        }else{
                            int width = MeasureSpec.getSize(widthMeasureSpec);
                            // Same interpolation as above, using the _vos dimensions.
                            int dialogWidthMEx = ResUtils.getDimensionPixelSizeRes(mContext, R.dimen.torviria_dialog_width_m_vos);
                            int dialogWidthEx = ResUtils.getDimensionPixelSizeRes(mContext, R.dimen.torviria_dialog_width_vos);
                            int buttonMinWidth = ResUtils.getDimensionPixelSizeRes(mContext, R.dimen.torviria_dialog_button_min_width_vos);
                            int buttonMinWidthMEx = ResUtils.getDimensionPixelSizeRes(mContext, R.dimen.torviria_dialog_button_min_width_m_vos);
                            if (width >= dialogWidthMEx) {
                                int buttonMMinWidth = ResUtils.getDimensionPixelSizeRes(mContext, R.dimen.torviria_dialog_button_min_width_m_vos);
                                ((VButton) child).setMinWidth(buttonMMinWidth);
                            } else {
                                if (width >= dialogWidthEx) {
                                    buttonMinWidth += (int) ((width - dialogWidthEx) * 1f / (dialogWidthMEx - dialogWidthEx) * (buttonMinWidthMEx - buttonMinWidth));
                                }
                                ((VButton) child).setMinWidth(buttonMinWidth);
                            }
                        }
                    } else if (((!pad && (DialogUtils.isOriginOs15(mContext)||DialogUtils.isVosAtLeast7(mContext))) || (pad && DialogUtils.isOriginOs16(mContext)))) {
                        // Narrow needs all three: app width within the 500dp dimension; real width
                        // within it or dialogType below 2000; and not both fullScreen and split
                        // screen with a wider real width. Failing any one of them picks the _m
                        // width.
                        if ((screenSize.x <= ResUtils.getDimensionPixelSizeRes(mContext, R.dimen.torviria_dialog_500dp)
                                && (realScreenSize.x <= ResUtils.getDimensionPixelSizeRes(mContext, R.dimen.torviria_dialog_500dp) || dialogType < 2000)
                                && (!fullScreen || !cachedSplitScreen || realScreenSize.x <= ResUtils.getDimensionPixelSizeRes(mContext, R.dimen.torviria_dialog_500dp)))) {
                            if (pad && DialogUtils.isOriginOs16(mContext)) {
                                // On tablets the OriginOs button style uses its own pad dimension;
                                // otherwise the _vos minimum is used.
                                int buttonMinWidthPadOs16 = DialogUtils.isOriginOsButtonStyle() ? R.dimen.torviria_dialog_button_min_width_pad_rom16_0 : R.dimen.torviria_dialog_button_min_width_vos;
                                int buttonMinWidth = ResUtils.getDimensionPixelSizeRes(mContext, buttonMinWidthPadOs16);
                                ((VButton) child).setMinWidth(buttonMinWidth);
                            } else {
                                int buttonMinWidth = ResUtils.getDimensionPixelSizeRes(mContext, DialogUtils.isOriginOsButtonStyle()?R.dimen.torviria_dialog_button_min_width:R.dimen.torviria_dialog_button_min_width_vos);
                                ((VButton) child).setMinWidth(buttonMinWidth);
                            }
                        } else {
                            int buttonMinWidth = ResUtils.getDimensionPixelSizeRes(mContext, DialogUtils.isOriginOsButtonStyle()?R.dimen.torviria_dialog_button_min_width_m:R.dimen.torviria_dialog_button_min_width_m_vos);
                            ((VButton) child).setMinWidth(buttonMinWidth);
                        }
                    }

                    // Applied last, so on a small secondary display this minimum replaces any
                    // earlier choice.
                    if (DialogUtils.isSmallSecondaryDisplay(mContext)) {
                        int buttonMinWidth = ResUtils.getDimensionPixelSizeRes(mContext, R.dimen.torviria_dialog_button_min_width_flip);
                        ((VButton) child).setMinWidth(buttonMinWidth);
                    }

                    VButton vButton = (VButton)child;
                    // The button is refreshed only when it reports that it needs it.
                    if (vButton.needsRefresh()) {
                        vButton.refresh();
                    }
                }
            }
            // The stacking and minimum-height logic below is skipped on this path.
            return;
        }

        int width = MeasureSpec.getSize(widthMeasureSpec);
        // While not frozen, a width larger than last time puts a stacked panel back into a row, so
        // it can try to fit again. A narrower width leaves the current layout alone.
        if (!layoutFrozen) {
            // We're still allowed to make some changes in our button layout here
            if (width > lastWidth) {
                if (isVertical()) {
                    layoutButtons(false, width);
                }
            }
            lastWidth = width;
        }

        boolean needsReMeasure = false;
        int measureWidthSpec = widthMeasureSpec;
        if (!isVertical() && MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            // Measure with AT_MOST first so the measured state reports when the buttons don't fit.
            measureWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
            // This AT_MOST pass is not final. needsReMeasure requests the exact-spec pass at the
            // end, unless a stacking branch already measured again.
            needsReMeasure = true;
        }
        super.onMeasure(measureWidthSpec, heightMeasureSpec);

        if(!isVertical()) {
            // LinearLayout sets MEASURED_STATE_TOO_SMALL when its children ask for more than the
            // AT_MOST width allows.
            boolean needStacked = (getMeasuredWidthAndState() & MEASURED_STATE_MASK) == MEASURED_STATE_TOO_SMALL;
            int buttonNum = 0;
            boolean needTwoLinesLayout = false;
            for (int i = 0, n = getChildCount(); i < n; ++i) {
                View child = getChildAt(i);
                if (child instanceof VButton && child.getVisibility() == View.VISIBLE) {
                    measureTextView.setText(((VButton) child).getButtonTextView().getText());
                    measureTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ((VButton) child).getButtonTextView().getTextSize());
                    // Text width for half the panel, minus the button's horizontal padding and the
                    // gutter. Example: width 1000, padding 40+40, gutter 20 gives 500-80-20 = 400.
                    int maxWidth = width / 2 - (child.getPaddingEnd() + child.getPaddingStart()) - ResUtils.getDimensionPixelSizeRes(getContext(), R.dimen.torviria_dialog_button_gutter_fos15);
                    // The height bound is large, so the line count depends only on the width.
                    measureTextView.measure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST),
                            MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE / 4, MeasureSpec.AT_MOST));
                    // A button needs the two-line layout when its text takes more than two lines,
                    // or takes two lines while maxWidth is below the two-line minimum width
                    // dimension.
                    needTwoLinesLayout |= measureTextView.getLineCount() > 2 || (measureTextView.getLineCount() > 1 && maxWidth < ResUtils.getDimensionPixelSizeRes(getContext(), R.dimen.torviria_dialog_button_two_line_min_width_fos15));
                    ++buttonNum;
                }
            }
            // On isVosExactly6 the too-small state is ignored. Only the two-button wrap case,
            // three buttons or a frozen layout cause stacking.
            if (DialogUtils.isVosExactly6(getContext())) {
                // 两个按钮时若文字需要两行，则纵向排列
                if ((buttonNum == 2 && needTwoLinesLayout) || buttonNum == 3 || layoutFrozen) {
                    layoutButtons(true, width);
                    // Measured again with the original exact spec, because the children just
                    // changed to the stacked layout.
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                    needsReMeasure = false;
                } else {
                    View spacer = findViewById(R.id.spacer);
                    View divider = findViewById(R.id.divider);
                    if (spacer != null) {
                        // The row stays, centered, with the spacer removed. A single button also
                        // hides the divider.
                        setGravity(Gravity.CENTER_HORIZONTAL);
                        spacer.setVisibility(View.GONE);
                        if (buttonNum == 1) {
                            divider.setVisibility(View.GONE);
                        }
                    }
                    for (int i = 0, n = getChildCount(); i < n; ++i) {
                        View child = getChildAt(i);
                        if (child instanceof VButton && child.getVisibility() == View.VISIBLE) {
                            LinearLayout.LayoutParams childLp = (LayoutParams) child.getLayoutParams();
                            // All margins are cleared first. For two buttons they are then
                            // restored from buttonStates only if a stack saved them earlier;
                            // otherwise they stay 0.
                            childLp.setMargins(0, 0, 0, 0);

                            //仅有一个按钮或两个按钮
                            if (buttonNum == 1) {
                                childLp.setMarginStart(0);
                                childLp.setMarginEnd(0);
                            } else if (buttonNum == 2) {
                                if (buttonStates.containsKey(i)) {
                                    ButtonState buttonState = buttonStates.get(i);
                                    if (buttonState != null) {
                                        childLp.setMarginStart(buttonState.getMarginStart());
                                        childLp.setMarginEnd(buttonState.getMarginEnd());
                                        childLp.weight = buttonState.getWeight();
                                        childLp.gravity = buttonState.getGravity();
                                        if (((VButton) child).getDrawType() == 1) {
                                            ((VButton) child).setPaddingRelative(buttonState.getPaddingStart(), ((VButton) child).getPaddingTop(), buttonState.getPaddingEnd(), ((VButton) child).getPaddingBottom());
                                        }
                                    }
                                    // The divider between two buttons is shown only when saved row
                                    // values existed for this index.
                                    divider.setVisibility(View.VISIBLE);
                                }
                            }
                            child.setLayoutParams(childLp);
                        }
                    }
                }
            } else if (needStacked || buttonNum == 3 || layoutFrozen) {
                layoutButtons(true, width);
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                needsReMeasure = false;
            } else {
                // A row that fits hides the divider view.
                View divider = findViewById(R.id.divider);
                if (divider != null) {
                    divider.setVisibility(View.GONE);
                }
            }
        }

        if (needsReMeasure) {
            // The final pass uses the exact width spec, so the reported size matches what the
            // parent asked for.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        // Compute minimum height.
        int calculatedMinHeight = 0;
        int firstChildIndex = findVisibleChild(0);
        if (firstChildIndex >= 0) {
            View firstChild = getChildAt(firstChildIndex);
            LinearLayout.LayoutParams lp = (LayoutParams) firstChild.getLayoutParams();
            // The base height is the top padding plus the first visible child's measured height
            // and its vertical margins.
            calculatedMinHeight = getPaddingTop()
                    + firstChild.getMeasuredHeight()
                    + lp.topMargin + lp.bottomMargin;

            if (isVertical()) {
                int secondChildIndex = findVisibleChild(firstChildIndex + 1);
                if (secondChildIndex >= 0) {
                    View secondChild = getChildAt(secondChildIndex);

                    // Extra spacing between buttons in a stacked vertical layout
                    float pixelMultiplier = getResources().getDisplayMetrics().density;
                    // Adds a 16dp gap in pixels (e.g. density 2.75 gives 44) plus the second
                    // button's top padding. A stack with a single visible button adds nothing
                    // here.
                    int buttonDividerHeight = (int) (pixelMultiplier * 16);
                    calculatedMinHeight += buttonDividerHeight + secondChild.getPaddingTop();
                }
            } else {
                // A row adds the bottom padding instead.
                calculatedMinHeight += getPaddingBottom();
            }
        }
        if (getMinimumHeight() != calculatedMinHeight) {
            setMinimumHeight(calculatedMinHeight);
        }
    }
}
