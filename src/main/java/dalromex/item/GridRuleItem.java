/*
 * Pairs a GridItemLayout with a width range and a tag, and once applied records the size it was
 * applied at and the computed column info. Several accessor pairs reach the same layout field
 * under different names. Builder starts from the standard grid of a level and forwards each
 * setting to that layout. build hands out that same layout object, so the rule shares it rather
 * than a copy.
 */
package dalromex.item;

import responsive.grid.GridLayoutInfo;

/**
 * One rule of a break-point layout (DalroMex): the grid (GridItemLayout) of a width band, and,
 * once it applies, the width and height (px) it was applied at with the column grid worked out
 * for them.
 */
public class GridRuleItem {
    private GridItemLayout layout;
    /**
     * The range is final while the layout can be swapped, so a new layout keeps the range the rule
     * was built with.
     */
    private final int minWidth;
    private final int maxWidth;
    private final String tag;
    private int width;
    private int height;
    private GridLayoutInfo layoutInfo;

    public GridRuleItem(GridItemLayout layout, int minWidth, int maxWidth, String tag) {
        this.layout = layout;
        this.minWidth = minWidth;
        this.maxWidth = maxWidth;
        this.tag = tag;
    }

    public GridItemLayout getLayout() {
        return layout;
    }

    public GridItemLayout getItemLayout() {
        return layout;
    }

    public GridItemLayout getRule() {
        return layout;
    }

    public void setLayout(GridItemLayout layout) {
        this.layout = layout;
    }

    public void setItemLayout(GridItemLayout layout) {
        this.layout = layout;
    }

    /** The level of the rule's band. */
    public int getValue() {
        // Gives 0 when no layout is set, so callers need not check for null.
        return layout == null ? 0 : layout.getLevel();
    }

    public int getMinWidth() {
        return minWidth;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public String getTag() {
        return tag;
    }

    public void setWidthInfo(int width, GridLayoutInfo layoutInfo) {
        // Height is left as it was, so a height from an earlier setWidthHeightInfo stays.
        this.width = width;
        this.layoutInfo = layoutInfo;
    }

    public void setWidthHeightInfo(int width, int height, GridLayoutInfo layoutInfo) {
        this.width = width;
        this.height = height;
        this.layoutInfo = layoutInfo;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public GridLayoutInfo getLayoutInfo() {
        return layoutInfo;
    }

    @Override
    public String toString() {
        return "GridRuleItem{" + layout + ", width=" + width + ", height=" + height + ", tag=" + tag + "}";
    }

    /** Builds the rule of one level (1, 2, 4, 8 or 16). */
    public static class Builder {
        /**
         * The single layout every setter writes into; because build passes it on without copying,
         * using the builder after build changes rules already built.
         */
        private final GridItemLayout layout;
        private String tag;

        public Builder(int level) {
            layout = new GridItemLayout(level);
        }

        public Builder setAdapter(String adapter) {
            layout.setAdapter(adapter);
            return this;
        }

        public Builder setType(int type) {
            // Type and rule type get the same value, so a height rule (2) also has type 2.
            layout.setType(type).setRuleType(type);
            return this;
        }

        public Builder setReference(String reference) {
            layout.setReference(reference);
            return this;
        }

        public Builder setColumns(int columns) {
            layout.setColumn(columns);
            return this;
        }

        public Builder setSpans(int spans) {
            layout.setSpan(spans);
            return this;
        }

        public Builder setFlex(int flex) {
            layout.setFlex(flex);
            return this;
        }

        public Builder setMargin(float margin) {
            layout.setMargin(margin);
            return this;
        }

        public Builder setGap(int gap) {
            layout.setGutter(gap);
            return this;
        }

        public Builder setPadding(int padding) {
            layout.setPadding(padding);
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public GridRuleItem build() {
            // The range runs from 0 to the level's break point, for example 0 to 599 for level 2.
            int max = layout.getBreakPoint();
            // Without a tag, the level's number becomes the tag, for example "8".
            return new GridRuleItem(layout, 0, max, tag == null ? String.valueOf(layout.getLevel()) : tag);
        }
    }
}
