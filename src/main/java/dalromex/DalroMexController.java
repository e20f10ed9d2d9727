/*
 * Turns a measured size into one grid rule item from the current DalroMex, computes that item's
 * layout and hands it to the rule's listeners. setDalroMex must run first: it stores the rule,
 * clears the size cache and picks the LayoutAdapter from the rule's adapter string. filterByWidth
 * and filterWidth feed applyBreakPoints, which takes the size from the GridEvent, from a view or
 * from the given values, depending on a sentinel and the rule's reference. It scales that size by
 * two densities, finds the first matching item by width and, for rule type 2, a column value by
 * height. lastWidth and lastHeight make a repeated call with an unchanged size return false unless
 * it is forced.
 */
package dalromex;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;

import com.torviria.core.utils.DimenUtils;
import com.torviria.core.utils.TorviRiaLog;
import com.torviria.core.utils.ViewUtils;

import dalromex.item.GridItemLayout;
import dalromex.item.GridRuleItem;

import responsive.grid.DeviceChecker;
import responsive.grid.GridLayoutInfo;
import responsive.grid.GridEvent;
import responsive.grid.VGridDelegate;

import ui.layout.EmptyLayoutAdapter;
import ui.layout.LayoutAdapter;
import ui.layout.NoopLayoutAdapter;
import ui.layout.SpringLayoutAdapter;

import java.util.Arrays;
import java.util.List;

/**
 * 断点响应的实现性类
 *
 */
public class DalroMexController implements DalroMexOwner {
    private DalroMex dalroMex;
    private Context context;
    private LayoutAdapter gridFilter;
    /**
     * -1 means nothing has been applied yet. setDalroMex resets both, so a new rule always
     * triggers a fresh apply once a positive size is found.
     */
    private int lastWidth = -1;
    /**
     * Scaled sizes from the latest applyBreakPoints call. The Px values are the raw size divided
     * by currentDensity, and the Dp values are the raw size divided by defaultDensity.
     */
    private int widthDp;
    private int widthPx;
    private int lastHeight = -1;
    private int heightDp;
    private int heightPx;
    private float defaultDensity;
    private float currentDensity;
    private Display display;
    /**
     * Supplies the responsive state that applyBreakPoints passes to
     * DeviceChecker.calculateColumnLayout.
     */
    private VGridDelegate stateProvider;
    private View targetView;

    public DalroMexController(VGridDelegate provider, View view, Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this.targetView = view;
        this.context = context;
        this.stateProvider = provider;
    }


    /**
     * 找出符合条件的断点对象
     * Finds and returns the first grid operation that matches the given value.
     */
    private GridRuleItem findMatchingOp(int value) {
        // Scans in the rule's list order and stops at the first item whose break point is at or
        // above value. Example: break points 320, 600 and 840 with value 500 give the second item,
        // while value 900 gives null and the caller then applies nothing.
        GridRuleItem result = null;
        for (GridRuleItem op : dalroMex.getGridOps()) {
            if (value <= op.getLayout().getBreakPoint()) {
                result = op;
                break;
            }
        }
        return result;
    }

    /**
     * 获取指定列范围
     */
    private int[] getColumnBounds(GridRuleItem result, int value) {
        // A value above the last break point uses the last entry. values needs an entry for
        // every break point, otherwise get(i) throws IndexOutOfBoundsException. Example: break
        // points [400, 800], values [2, 3] and value 500 give {3, 800}.
        int[] bounds = new int[2];
        List<Integer> breakPoint = result.getLayout().getBreakPoints();
        List<Integer> columnValues = result.getLayout().getValues();
        int i = 0;
        for (; i < breakPoint.size(); i++) {
            if (value <= breakPoint.get(i)) {
                break;
            }
        }
        // With an empty break point list, i becomes -1 and get throws, so every layout must carry
        // at least one break point.
        if (i == breakPoint.size()) {
            i--;
        }
        bounds[0] = columnValues.get(i);
        bounds[1] = breakPoint.get(i);
        return bounds;
    }

    @Override
    public DalroMex getDalroMex() {
        return dalroMex;
    }

    @Override
    public void setDalroMex(DalroMex dalroMex) {
        // Compared by identity. Setting the same object again keeps the cache, so an unchanged
        // size is not reapplied, while a different object, even an equal one, clears it.
        if (this.dalroMex != dalroMex) {
            this.lastHeight = -1;
            this.lastWidth = -1;
        }
        this.dalroMex = dalroMex;
        // dalroMex and its adapter must be non-null. getAdapter on null and a switch on a null
        // String both throw NullPointerException.
        switch (dalroMex.getAdapter()) {
            case "indent":
                this.gridFilter = new NoopLayoutAdapter();
                break;
            case "permut":
                this.gridFilter = new EmptyLayoutAdapter();
                break;
            case "spring":
                this.gridFilter = new SpringLayoutAdapter();
                break;
            default:
                this.gridFilter = new SpringLayoutAdapter();
                break;
        }
        // gridFilter is replaced on every call and is non-null whenever dalroMex is, which
        // applyBreakPoints relies on.
        this.gridFilter.setContext(this.context);

    }

    @Override
    public boolean filterByWidth(int width, Configuration newConfig,
                                 GridEvent state, Object stateProvider) {
        // Passes false for forceRecalculate, so an unchanged size is skipped.
        return filterWidth(width, newConfig, state, stateProvider, false);
    }

    public boolean filterWidth(
            int width, Configuration newConfig, GridEvent state, Object stateProvider, boolean forceRecalculate) {
        // The width fills both slots. -1 selects the window branch and -2 the component branch,
        // while a non-negative width with reference "none" serves as both width and height.
        return applyBreakPoints(new int[]{width, width}, newConfig, state, stateProvider, forceRecalculate);
    }

    public boolean applyBreakPoints(
            int[] breakPoints, Configuration newConfig, GridEvent state, Object stateProvider, boolean forceRecalculate) {
        // Returns false without touching the cache when no rule is set or no size is given.
        if (dalroMex == null) {
            return false;
        }

        if (breakPoints == null || breakPoints.length == 0) {
            return false;
        }
        // Both densities are recomputed on every call. defaultDensity divides DeviceChecker's dpi
        // by 160, so 480 dpi gives 3.0, while currentDensity comes from the context's display
        // metrics.
        defaultDensity = DeviceChecker.getDpi(context) / 160f;
        currentDensity = context.getResources().getDisplayMetrics().density;
        // Guards the divisions below against a zero divisor.
        if (defaultDensity == 0f || currentDensity == 0f) {
            return false;
        }

        if (TorviRiaLog.debugEnabled) {
            TorviRiaLog.logDebug("DalroMexController", "filterBreakPoint value: " + Arrays.toString(breakPoints)
                            + ",mDalroMex=" + dalroMex.toString()
                            + ",mDalroMex.getReference()=" + dalroMex.getReference()
                            + ",mDefaultDensity=" + defaultDensity
                            + ",mCurrentDensity=" + currentDensity);
        }
        // Window mode takes the size from the GridEvent. Example: a width of 1080 with
        // currentDensity 2.75 gives widthPx 393, and with defaultDensity 3.0 gives widthDp 360.
        if (breakPoints[0] == -1 && TextUtils.equals(dalroMex.getReference(), "window")) {
            if (state == null) {
                TorviRiaLog.logDebug("DalroMexController", "state is null");
                return false;
            }
            widthPx = Math.round(state.getWidth() / currentDensity);
            widthDp = Math.round(state.getWidth() / defaultDensity);
            heightPx = Math.round(state.getHeight() / currentDensity);
            heightDp = Math.round(state.getHeight() / defaultDensity);
        } else if (breakPoints[0] == -2 && TextUtils.equals(dalroMex.getReference(), "component")) {
            int componentWidth = 0;
            int componentHeight = 0;
            if (this.targetView == null) {
                return false;
            }
            // An offset of 0 means the target view itself. Any other offset is used as a view id,
            // looked up from the target's root view.
            if (dalroMex.getOffset() == 0) {
                componentWidth = this.targetView.getMeasuredWidth() - this.targetView.getPaddingStart() - this.targetView.getPaddingEnd();
                componentHeight = this.targetView.getMeasuredHeight() - this.targetView.getPaddingTop() - this.targetView.getPaddingBottom();
            } else {
                try {
                    componentWidth = this.targetView.getRootView().findViewById(dalroMex.getOffset()).getMeasuredWidth() - this.targetView.getRootView().findViewById(dalroMex.getOffset()).getPaddingStart() - this.targetView.getRootView().findViewById(dalroMex.getOffset()).getPaddingEnd();
                    componentHeight = this.targetView.getRootView().findViewById(dalroMex.getOffset()).getMeasuredHeight() - this.targetView.getRootView().findViewById(dalroMex.getOffset()).getPaddingTop() - this.targetView.getRootView().findViewById(dalroMex.getOffset()).getPaddingBottom();
                } catch (Exception ex) {
                    // This runs when the root-view lookup throws, for example when findViewById
                    // returns null for that id. The activity's decor view is searched instead, and
                    // a missing activity or a missing view there returns false.
                    Activity activity = ViewUtils.getActivity(this.context);
                    if (TorviRiaLog.debugEnabled) {
                        TorviRiaLog.logDebug("DalroMexController", "filterBreakPoint: " + ex.getMessage() + ",activity=" + activity);
                    }
                    if (activity == null) {
                        return false;
                    } else {
                        if (activity.getWindow().getDecorView().findViewById(dalroMex.getOffset()) == null) {
                            return false;
                        }
                        componentWidth = activity.getWindow().getDecorView().findViewById(dalroMex.getOffset()).getMeasuredWidth() - activity.getWindow().getDecorView().findViewById(dalroMex.getOffset()).getPaddingStart() - activity.getWindow().getDecorView().findViewById(dalroMex.getOffset()).getPaddingEnd();
                        componentHeight = activity.getWindow().getDecorView().findViewById(dalroMex.getOffset()).getMeasuredHeight() - activity.getWindow().getDecorView().findViewById(dalroMex.getOffset()).getPaddingTop() - activity.getWindow().getDecorView().findViewById(dalroMex.getOffset()).getPaddingBottom();
                    }
                }
            }

            widthPx = Math.round(componentWidth / currentDensity);
            widthDp = Math.round(componentWidth / defaultDensity);
            heightPx = Math.round(componentHeight / currentDensity);
            heightDp = Math.round(componentHeight / defaultDensity);
        } else if (breakPoints.length >= 2 && breakPoints[0] >= 0 && breakPoints[1] >= 0 && TextUtils.equals(dalroMex.getReference(), "none")) {

            widthPx = Math.round(breakPoints[0] / currentDensity);
            widthDp = Math.round(breakPoints[0] / defaultDensity);
            heightPx = Math.round(breakPoints[1] / currentDensity);
            heightDp = Math.round(breakPoints[1] / defaultDensity);
        } else {
            // A sentinel that does not match the reference, such as -1 with "component", also ends
            // here.
            return false;
        }

        boolean hasFilter = false;
        if (dalroMex.getRuleType() == 1) {// 根据宽度值规则设置网格操作
            // The item is chosen by widthDp, while the change check and the layout use widthPx.
            GridRuleItem result = findMatchingOp(widthDp);
            if (TorviRiaLog.debugEnabled) {
                TorviRiaLog.logDebug("DalroMexController",
                        "filterBreakPoint(WIDTH_VALUE) result: " + result
                                + ",mWidth=" + widthPx);
            }
            if (result != null && widthPx > 0) {
                if (TorviRiaLog.debugEnabled) {
                    TorviRiaLog.logDebug("DalroMexController",
                            "mLastValue=" + lastWidth
                                    +   ",result.getValue()=" + result.getValue()
                                    + ",mWidth=" + widthPx
                                    + ",mWidthFilterOp=" + widthDp
                                    + "");
                }
                // Only a changed widthPx or forceRecalculate reapplies. lastHeight is not touched
                // in this branch.
                if (lastWidth != widthPx || forceRecalculate) {
                    GridItemLayout layout = result.getLayout();
                    layout.setAdapter(dalroMex.getAdapter()).setReference(dalroMex.getReference());
                    // pairs[0] and pairs[1] become the auto-fit min and max. A null result, or an
                    // autoFit other than 1, keeps the layout's earlier values.
                    int[] pairs = DeviceChecker.calculateColumnLayout(this.stateProvider.getResponsiveState(), this.context, display, widthPx, dalroMex.getGridMargin());
                    if (dalroMex.getAutoFit() == 1 && pairs != null) {
                        layout.setAutoFitMin(pairs[0]);
                        layout.setAutoFitMax(pairs[1]);
                    }
                    result.setLayout(layout);
                    // The adapter chosen in setDalroMex turns widthPx and the layout into the
                    // layout info stored on the item.
                    result.setWidthInfo(widthPx,gridFilter.computeLayout(widthPx, result.getLayout()));
                    hasFilter = true;
                    // The cache is updated before listeners run, so a listener that calls back
                    // with the same size gets false instead of a second apply.
                    lastWidth = widthPx;
                    dalroMex.applyGridOp(result);

                }
            }
        }

        if (dalroMex.getRuleType() == 2) {// 按照宽/高度值规则设置网格操作
            // Width still picks the item. Height then picks a column value and a break point from
            // that item's own lists.
            GridRuleItem result = findMatchingOp(widthDp);

            if (TorviRiaLog.debugEnabled) {
                TorviRiaLog.logDebug("DalroMexController",
                        "filterBreakPoint(WIDTH_HEIGHT_VALUE) result: " + result
                                + ",mWidth=" + widthPx
                                + ",mHeight=" + heightPx + "");
            }
            // Both sizes must be positive, so an unmeasured height blocks the apply even when the
            // width is known.
            if (result != null && widthPx > 0 && heightPx > 0) {
                if (TorviRiaLog.debugEnabled) {
                    TorviRiaLog.logDebug("DalroMexController",
                            "mLastValue=" + lastWidth
                                    + ",mWidthFilterOp=" + widthDp
                                    + ",mLastHeightValue=" + lastHeight
                                    + ",mHeightFilterOp=" + heightDp
                                    + "");
                }
                // A change in either dimension reapplies.
                if (lastWidth != widthPx || lastHeight != heightPx || forceRecalculate) {
                    // A heightDp above the op's last break point uses its last column value.
                    int[] columnBreakPoint = getColumnBounds(result, heightDp);
                    GridItemLayout layout = result.getLayout();
                    // The width break point is saved because setBreakPoint below replaces it with
                    // the height bound while the listeners run. It is restored after applyGridOp,
                    // so later findMatchingOp calls compare against the width value again.
                    int widthBreakPoint = layout.getBreakPoint();
                    layout.setAdapter(dalroMex.getAdapter())
                            .setReference(dalroMex.getReference())
                            .setRuleType(dalroMex.getRuleType())
                            .setColumnValue(columnBreakPoint[0])
                            .setBreakPoint(columnBreakPoint[1]);
                    int[] pairs = DeviceChecker.calculateColumnLayout(this.stateProvider.getResponsiveState(), this.context, display, widthPx, dalroMex.getGridMargin());
                    if (dalroMex.getAutoFit() == 1 && pairs != null) {
                        layout.setAutoFitMin(pairs[0]);
                        layout.setAutoFitMax(pairs[1]);
                    }
                    result.setLayout(layout);
                    GridLayoutInfo layoutInfo = gridFilter.computeLayout(widthPx, result.getLayout());
                    // Height, column value and height break point are written onto the computed
                    // info, with heightPx and the height break point passed through
                    // DimenUtils.pxToDp.
                    layoutInfo.setHeightDp(DimenUtils.pxToDp(context, heightPx));
                    layoutInfo.setColumnValue(columnBreakPoint[0]);
                    layoutInfo.setBreakPointDp(DimenUtils.pxToDp(context, columnBreakPoint[1]));
                    result.setWidthHeightInfo(widthPx, heightPx, layoutInfo);
                    hasFilter = true;
                    lastWidth = widthPx;
                    lastHeight = heightPx;
                    dalroMex.applyGridOp(result);
                    layout.setBreakPoint(widthBreakPoint);
                }
            }
        }
        // True only when the rule type 1 or rule type 2 branch applied an item. Any other rule
        // type always returns false.
        return hasFilter;


    }


}
