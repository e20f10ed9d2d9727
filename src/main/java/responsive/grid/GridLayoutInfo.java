package responsive.grid;

import android.content.res.Resources;

/**
 * The column grid of one window width: how many columns, their gutter and the outer margin (dp),
 * and the widths in px that follow from them. The layout type is the grid level (2, 4, 8 or 12).
 */
public class GridLayoutInfo {
    private int windowWidth;
    private int layoutType;
    private int maxWindowWidth;
    private int totalColumnCount;
    private int columnCount;
    private int gutter;
    private int margin;
    private int cardMargin;
    private float columnIndent;
    private int spanCount;
    private int breakPointDp;
    private int heightDp;
    private int columnValue;
    private boolean cardStyle;

    public GridLayoutInfo(int windowWidth, int level, int maxWindowWidth, int column, int gutter, int margin,
                          int cardMargin) {
        this.windowWidth = windowWidth;
        this.layoutType = level;
        this.maxWindowWidth = maxWindowWidth;
        this.totalColumnCount = column;
        this.columnCount = column;
        this.spanCount = column;
        this.gutter = gutter;
        this.margin = margin;
        this.cardMargin = cardMargin;
    }

    /**
     * The standard grid for a window width in px: below 360dp level 2, below 600dp level 4 (phones),
     * below 840dp level 8, else level 12.
     */
    public static GridLayoutInfo forWindowWidth(int windowWidthPx) {
        int widthDp = Math.round(windowWidthPx / density());
        if (widthDp < 360) {
            return new GridLayoutInfo(windowWidthPx, 2, 359, 4, 12, 16, 12);
        } else if (widthDp < 600) {
            return new GridLayoutInfo(windowWidthPx, 4, 599, 4, 16, 24, 16);
        } else if (widthDp < 840) {
            return new GridLayoutInfo(windowWidthPx, 8, 839, 8, 16, 24, 16);
        }
        return new GridLayoutInfo(windowWidthPx, 12, Integer.MAX_VALUE, 12, 24, 32, 24);
    }

    private static float density() {
        float d = Resources.getSystem().getDisplayMetrics().density;
        return d > 0 ? d : 1f;
    }

    private static int px(float dp) {
        return Math.round(dp * density());
    }

    /** px */
    public int getWindowWidth() {
        return windowWidth;
    }

    public int getLayoutType() {
        return layoutType;
    }

    public int getLayout() {
        return layoutType;
    }

    public int getMaxWindowWidth() {
        return maxWindowWidth;
    }

    /** dp */
    public int getMargin() {
        return margin;
    }

    public int getMarginDp() {
        return margin;
    }

    /** dp */
    public int getGutter() {
        return gutter;
    }

    public int getGutterDp() {
        return gutter;
    }

    public int getCardMargin() {
        return cardMargin;
    }

    /** px: the window width less the margins on both sides */
    public int getGridWidth() {
        return Math.max(0, windowWidth - 2 * px(margin) - 2 * px(columnIndent));
    }

    /** px: the width of one of the total columns */
    public int getColumnWidth() {
        return getColumnWidth(windowWidth);
    }

    private int getColumnWidth(int width) {
        int total = Math.max(1, totalColumnCount);
        int grid = Math.max(0, width - 2 * px(margin) - 2 * px(columnIndent));
        return Math.max(0, (grid - (total - 1) * px(gutter)) / total);
    }

    /**
     * px on each side that centres the used columns among the total ones, e.g. 4 of 8 columns leave
     * two columns and their gutters on either side.
     */
    public int getColumnPadding(int width) {
        int unused = Math.max(0, totalColumnCount - columnCount);
        return unused / 2 * (getColumnWidth(width) + px(gutter));
    }

    public int getColumnCount() {
        return columnCount;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public int getTotalColumnCount() {
        return totalColumnCount;
    }

    public void setTotalColumnCount(int totalColumnCount) {
        this.totalColumnCount = totalColumnCount;
    }

    /** dp */
    public void setColumnIndent(float columnIndent) {
        this.columnIndent = columnIndent;
    }

    public int getSpanCount() {
        return spanCount;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    public void setBreakPointDp(int breakPointDp) {
        this.breakPointDp = breakPointDp;
    }

    public void setHeightDp(int heightDp) {
        this.heightDp = heightDp;
    }

    public void setColumnValue(int columnValue) {
        this.columnValue = columnValue;
    }

    public void setCardStyle(boolean cardStyle) {
        this.cardStyle = cardStyle;
    }

    public boolean isCardStyle() {
        return cardStyle;
    }

    @Override
    public String toString() {
        return "GridLayoutInfo{windowWidth=" + windowWidth + ", layoutType=" + layoutType + ", columns="
                + columnCount + "/" + totalColumnCount + ", gutter=" + gutter + ", margin=" + margin + "}";
    }
}
