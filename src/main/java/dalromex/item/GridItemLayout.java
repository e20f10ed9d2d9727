/*
 * A mutable, cloneable holder of grid measures. The constructor fills in the standard band for a
 * level, and callers override fields through setters, most of which return this so calls can be
 * chained. Height break points and their column values sit in two parallel lists that
 * addHeightBreakPoint keeps in step. clone gives the copy its own lists, so it can gain bands
 * without touching the source, while every other field is copied by value.
 */
package dalromex.item;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid of one width band (level 1, 2, 4, 8 or 16, narrowest first): up to which width (dp) it
 * applies, its columns, spans and flex columns, gutter, margins and padding (dp), and how it is
 * laid out (adapter, reference, rule type). Height rules (rule type 2) add a list of height break
 * points, each with a column value.
 */
public class GridItemLayout implements Cloneable {
    /**
     * Expected to be 1, 2, 4, 8 or 16; any other value gets the widest band's grid but keeps its
     * own number.
     */
    private int level;
    private int breakPoint;
    /**
     * The constructor sets this together with breakPoint, but it has no setter, so it keeps the
     * standard width after setBreakPoint.
     */
    private int maxWindowWidth;
    private int column;
    private int span;
    private int flex;
    private int gutter;
    /**
     * Kept as a float so that fractional margins from the builder survive; getMargin rounds them.
     */
    private float margin;
    private int cardMargin;
    private int padding;
    private float leftIndent;
    private float rightIndent;
    /**
     * Both type and ruleType start at 1, and GridRuleItem's builder always sets them to the same
     * value.
     */
    private int type = 1;
    private int ruleType = 1;
    private int columnValue;
    private int autoFitMin;
    private int autoFitMax;
    /**
     * Defaults apply until a builder or caller sets the adapter and the reference.
     */
    private String adapter = "spring";
    private String reference = "window";
    private ArrayList<Integer> breakPoints = new ArrayList<>();
    private ArrayList<Integer> values = new ArrayList<>();

    /** The standard grid of a level. */
    public GridItemLayout(int level) {
        this.level = level;
        // For example, level 4 gives widths up to 839 dp, 8 columns, a 16 dp gutter, a 24 dp
        // margin and a 16 dp card margin.
        switch (level) {
            case 1:
                set(359, 4, 12, 16, 12);
                break;
            case 2:
                set(599, 4, 16, 24, 16);
                break;
            case 4:
                set(839, 8, 16, 24, 16);
                break;
            case 8:
                set(1199, 12, 24, 32, 24);
                break;
            default:
                set(Integer.MAX_VALUE, 12, 24, 32, 24);
                break;
        }
        // By default an item spans every column; setSpan narrows it.
        span = column;
    }

    private void set(int breakPoint, int column, int gutter, int margin, int cardMargin) {
        this.breakPoint = breakPoint;
        this.maxWindowWidth = breakPoint;
        this.column = column;
        this.gutter = gutter;
        this.margin = margin;
        this.cardMargin = cardMargin;
    }

    public int getLevel() {
        return level;
    }

    /** dp: the widest width the layout applies to */
    public int getBreakPoint() {
        return breakPoint;
    }

    public GridItemLayout setBreakPoint(int breakPoint) {
        this.breakPoint = breakPoint;
        return this;
    }

    public int getMaxWindowWidth() {
        return maxWindowWidth;
    }

    public int getColumn() {
        return column;
    }

    public GridItemLayout setColumn(int column) {
        this.column = column;
        return this;
    }

    public int getSpan() {
        return span;
    }

    public GridItemLayout setSpan(int span) {
        this.span = span;
        return this;
    }

    public int getFlex() {
        return flex;
    }

    public GridItemLayout setFlex(int flex) {
        this.flex = flex;
        return this;
    }

    public int getGutter() {
        return gutter;
    }

    public GridItemLayout setGutter(int gutter) {
        this.gutter = gutter;
        return this;
    }

    /** dp, rounded */
    public int getMargin() {
        // Math.round on a float, so a margin of 12.5 gives 13 and 12.4 gives 12.
        return Math.round(margin);
    }

    public GridItemLayout setMargin(float margin) {
        this.margin = margin;
        return this;
    }

    public int getCardMargin() {
        return cardMargin;
    }

    public int getPadding() {
        return padding;
    }

    public GridItemLayout setPadding(int padding) {
        this.padding = padding;
        return this;
    }

    /** dp the content is indented by on the left (e.g. a cutout's bar) */
    public float getLeftIndent() {
        return leftIndent;
    }

    public GridItemLayout setLeftIndent(float leftIndent) {
        this.leftIndent = leftIndent;
        return this;
    }

    public float getRightIndent() {
        return rightIndent;
    }

    public GridItemLayout setRightIndent(float rightIndent) {
        this.rightIndent = rightIndent;
        return this;
    }

    public int getType() {
        return type;
    }

    public GridItemLayout setType(int type) {
        this.type = type;
        return this;
    }

    public int getRuleType() {
        return ruleType;
    }

    public GridItemLayout setRuleType(int ruleType) {
        this.ruleType = ruleType;
        return this;
    }

    public int getColumnValue() {
        return columnValue;
    }

    public GridItemLayout setColumnValue(int columnValue) {
        this.columnValue = columnValue;
        return this;
    }

    public String getAdapter() {
        return adapter;
    }

    public GridItemLayout setAdapter(String adapter) {
        this.adapter = adapter;
        return this;
    }

    public String getReference() {
        return reference;
    }

    public GridItemLayout setReference(String reference) {
        this.reference = reference;
        return this;
    }

    public int getAutoFitMin() {
        return autoFitMin;
    }

    public void setAutoFitMin(int autoFitMin) {
        this.autoFitMin = autoFitMin;
    }

    public int getAutoFitMax() {
        return autoFitMax;
    }

    public void setAutoFitMax(int autoFitMax) {
        this.autoFitMax = autoFitMax;
    }

    /** dp height break points of a height rule, ascending */
    public List<Integer> getBreakPoints() {
        // Returns the stored list itself, so changes made through it show in this layout; values
        // is matched to it by index.
        return breakPoints;
    }

    /** the column value of each height break point */
    public List<Integer> getValues() {
        return values;
    }

    /** Adds a height band: up to heightDp, columnValue columns. */
    public GridItemLayout addHeightBreakPoint(int heightDp, int columnValue) {
        // Both lists grow together, so index i of each describes the same band. For example, (480,
        // 4) and then (720, 8) give break points [480, 720] and values [4, 8].
        breakPoints.add(heightDp);
        values.add(columnValue);
        return this;
    }

    @Override
    public GridItemLayout clone() {
        try {
            GridItemLayout copy = (GridItemLayout) super.clone();
            // super.clone would share the lists, so fresh ones are made; otherwise a copy and its
            // source would add height bands to the same lists.
            copy.breakPoints = new ArrayList<>(breakPoints);
            copy.values = new ArrayList<>(values);
            return copy;
        } catch (CloneNotSupportedException e) {
            // Not reached, because the class implements Cloneable.
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        return "GridItemLayout{level=" + level + ", breakPoint=" + breakPoint + ", column=" + column + ", span=" + span
                + ", gutter=" + gutter + ", margin=" + margin + ", adapter=" + adapter + ", reference=" + reference + "}";
    }
}
