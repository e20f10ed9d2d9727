/*
 * Holds one breakpoint rule: the grid rule items, the listeners told when one of them applies, and
 * the adapter, reference, rule type, margin, auto-fit and view-id settings that DalroMexController
 * reads. DalroMexBuilder creates five item builders and pushes shared settings such as adapter,
 * type and reference into the rule and into all five items. It sets columns, spans, flex, margin,
 * gap and padding per item, and build adds the built items in a fixed order. The controller picks
 * one item and passes it to applyGridOp, which forwards it to every non-null listener.
 */
package dalromex;

import dalromex.item.BreakPointChangeListener;
import dalromex.item.GridRuleItem;

import java.util.ArrayList;

/**
 * 屏幕断点响应规则，用于不同宽度下的断点操作结果
 *
 */
public class DalroMex {


    /**
     * Read by DalroMexController.setDalroMex. "indent", "permut" and "spring" each select a layout
     * adapter, and any other non-null value falls back to spring.
     */
    private String adapter = "spring";

    // 布局属性的宽度参考依据
    private String reference = "window";

    // 参照组件的View id，仅在reference为component时使用
    private int offset;

    // 断点操作类型（1：按宽度，2：按宽高）
    public int ruleType = 1;

    // 列表的边界间隔
    public int gridMargin = 1;
    /**
     * Auto-fit switch. DalroMexController sets the chosen layout's auto-fit min and max from
     * DeviceChecker only when this is exactly 1, and any other value leaves them untouched. There
     * is no setter, so callers change it through the public field.
     */
    public int autoFit = 1;
    // 按照规则排布的断点操作结果列表
    private final ArrayList<GridRuleItem> gridOps = new ArrayList<>();
    //布局规则更新以及断点操作应用的响应调用接口
    private final ArrayList<BreakPointChangeListener> ruleItems = new ArrayList<>();

    public String getAdapter() {
        return adapter;
    }

    public void setAdapter(String adapter) {
        this.adapter = adapter;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * Only the builder adds items. DalroMexController takes the first item whose break point is
     * not below the width, so insertion order decides which item wins.
     */
    private void addGridOp(GridRuleItem gridOp) {
        gridOps.add(gridOp);
    }

    /**
     * Duplicates are rejected with contains, which uses equals, so a listener added twice is still
     * notified once per applyGridOp. A null can be added once and is then skipped when notifying.
     */
    public void addRuleItem(BreakPointChangeListener ruleItem) {
        if (!ruleItems.contains(ruleItem)) {
            ruleItems.add(ruleItem);
        }
    }

    /**
     * Replaces the contents rather than the list object, so a list obtained from getRuleItems
     * stays current. No duplicate check runs here, so a listener given twice is notified twice. A
     * null argument makes addAll throw after clear has already emptied the list.
     */
    public void setRuleItems(ArrayList<BreakPointChangeListener> listeners) {
        ruleItems.clear();
        ruleItems.addAll(listeners);
    }

    /**
     * Returns the live list, so a caller that adds or removes entries changes who applyGridOp
     * notifies.
     */
    public ArrayList<BreakPointChangeListener> getRuleItems() {
        return ruleItems;
    }

    /**
     * Live list. DalroMexController mutates the items' layouts in place.
     */
    public ArrayList<GridRuleItem> getGridOps() {
        return gridOps;
    }

    public String getReference() {
        return reference;
    }

    public int getAutoFit() {
        return autoFit;
    }

    /** The id of the view a "component" rule belongs to; View.NO_ID when none is set. */
    private int viewId = -1;

    public int getViewId() {
        return viewId;
    }

    public void setViewId(int viewId) {
        this.viewId = viewId;
    }

    public int getRuleType() {
        return ruleType;
    }

    public int getOffset() {
        return offset;
    }

    public int getGridMargin() {
        return gridMargin;
    }

    /**
     * Notifies in insertion order and skips null entries. DalroMexController calls this after it
     * has written the computed layout info into gridOp, so listeners receive the finished result.
     */
    public void applyGridOp(GridRuleItem gridOp) {
        for (BreakPointChangeListener breakPointChangeListener : ruleItems) {
            if (breakPointChangeListener != null) {
                breakPointChangeListener.onBreakPointChanged(gridOp);
            }
        }
    }


    public void setRuleType(int ruleType) {
        this.ruleType = ruleType;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    /**
     * GridRule类对象的toString方法的重写
     */
    @Override
    public String toString() {
        // The index after each gridOp counts only non-null items, so nulls leave no gaps: items
        // [a, null, b] print as gridOp0 and gridOp1. Reference and adapter are appended only when
        // non-null, and each entry ends with a newline.
        StringBuffer stringBuffer = new StringBuffer("DalroMex{");
        int i = 0;
        for (GridRuleItem gridOp : gridOps) {
            if (gridOp != null) {
                stringBuffer.append("gridOp");
                stringBuffer.append(i);
                stringBuffer.append("=");
                stringBuffer.append(gridOp.toString());
                stringBuffer.append("\n");
                i++;
            }
        }
        if (reference != null) {
            stringBuffer.append(", reference=");
            stringBuffer.append(reference.toString());
            stringBuffer.append("\n");
        }

        if (adapter != null) {
            stringBuffer.append(", adapter=");
            stringBuffer.append(adapter.toString());
            stringBuffer.append("\n");
        }
        stringBuffer.append('}');
        return stringBuffer.toString();
    }


    /**
     * 构建一系列断点操作规则中的创建类
     *
     */
    public static class DalroMexBuilder {
        /**
         * The rule is created together with the builder, and every with and set call writes into
         * it or into one of these five item builders, constructed with 1, 2, 4, 8 and 16. Nothing
         * is added to the rule until build.
         */
        DalroMex rule = new DalroMex();
        GridRuleItem.Builder one = new GridRuleItem.Builder(1);
        GridRuleItem.Builder two = new GridRuleItem.Builder(2);
        GridRuleItem.Builder four = new GridRuleItem.Builder(4);
        GridRuleItem.Builder eight = new GridRuleItem.Builder(8);
        GridRuleItem.Builder sixteen = new GridRuleItem.Builder(16);

        /**
         * 设置断点操作的的适配规则
         */
        public DalroMexBuilder withAdapter(String adapter) {
            // Sets the adapter on the rule and on all five items, so the controller's adapter
            // choice and each item's own setting agree.
            this.rule.setAdapter(adapter);
            this.one.setAdapter(adapter);
            this.two.setAdapter(adapter);
            this.four.setAdapter(adapter);
            this.eight.setAdapter(adapter);
            this.sixteen.setAdapter(adapter);
            return this;
        }

        /**
         * 设置断点操作类型
         */
        public DalroMexBuilder withType(int type) {
            // The rule's type decides which branch DalroMexController runs, and the same value is
            // pushed to all five items.
            this.rule.setRuleType(type);
            this.one.setType(type);
            this.two.setType(type);
            this.four.setType(type);
            this.eight.setType(type);
            this.sixteen.setType(type);
            return this;
        }

        /**
         * 创建断点操作的列表
         */
        public DalroMex build() {
            // Each call appends five items built from the current builder state to the same rule
            // object, always in the order 1, 2, 4, 8, 16, which is the order the controller
            // searches.
            this.rule.addGridOp(this.one.build());
            this.rule.addGridOp(this.two.build());
            this.rule.addGridOp(this.four.build());
            this.rule.addGridOp(this.eight.build());
            this.rule.addGridOp(this.sixteen.build());
            return this.rule;
        }

        /**
         * Sets columns on the 2, 4 and 8 items only, so the 1 and 16 items keep whatever their
         * builders already hold. setColumnLayoutAll covers all five.
         */
        public DalroMexBuilder setColumnLayout(int two, int four, int eight) {
            this.two.setColumns(two);
            this.four.setColumns(four);
            this.eight.setColumns(eight);
            return this;
        }

        public DalroMexBuilder setColumnLayoutAll(int one, int two, int four, int eight, int sixteen) {

            this.one.setColumns(one);
            this.two.setColumns(two);
            this.four.setColumns(four);
            this.eight.setColumns(eight);
            this.sixteen.setColumns(sixteen);
            return this;
        }



        /**
         * Like setColumnLayout, this touches only the 2, 4 and 8 items, and setSpanLayoutAll sets
         * all five.
         */
        public DalroMexBuilder setSpanLayout(int two, int four, int eight) {
            this.two.setSpans(two);
            this.four.setSpans(four);
            this.eight.setSpans(eight);
            return this;
        }
        public DalroMexBuilder setSpanLayoutAll(int one, int two, int four, int eight, int sixteen) {
            this.one.setSpans(one);
            this.two.setSpans(two);
            this.four.setSpans(four);
            this.eight.setSpans(eight);
            this.sixteen.setSpans(sixteen);
            return this;
        }

        /**
         * The plain margin methods and their gap and padding variants each target a single item.
         * This group targets the 8 item, the Flex group the 16 item, the Span group the 4 item,
         * the Row group the 1 item and the GapMargin group the 2 item.
         */
        public DalroMexBuilder withMargin(float margin) {
            eight.setMargin(margin);
            return this;
        }

        public DalroMexBuilder withMarginAndGap(float margin, int gap) {
            eight.setMargin(margin).setGap(gap);
            return this;
        }

        public DalroMexBuilder withMarginGapAndPad(float margin, int gap, int padding) {
            eight.setMargin(margin).setGap(gap).setPadding(padding);
            return this;
        }

        /**
         * Flex values go to the 2, 4 and 8 items only. setColumnFlexAll reaches the 1 and 16 items
         * too.
         */
        public DalroMexBuilder setColumnFlex(int two, int four, int eight) {
            this.two.setFlex(two);
            this.four.setFlex(four);
            this.eight.setFlex(eight);
            return this;
        }
        public DalroMexBuilder setColumnFlexAll(int one, int two, int four, int eight, int sixteen) {

            this.one.setFlex(one);
            this.two.setFlex(two);
            this.four.setFlex(four);
            this.eight.setFlex(eight);
            this.sixteen.setFlex(sixteen);
            return this;
        }
        public DalroMexBuilder withFlexMargin(float margin) {
            sixteen.setMargin(margin);
            return this;
        }

        public DalroMexBuilder withFlexMarginGap(float margin, int gap) {
            sixteen.setMargin(margin).setGap(gap);
            return this;
        }

        public DalroMexBuilder withSpanMargin(float margin) {
            four.setMargin(margin);
            return this;
        }
        public DalroMexBuilder withSpanMarginGap(float margin, int gap) {
            four.setMargin(margin).setGap(gap);
            return this;
        }

        public DalroMexBuilder withSpanMarginGapPad(float margin, int gap, int padding) {
            four.setMargin(margin).setGap(gap).setPadding(padding);
            return this;
        }

        public DalroMexBuilder withRowMargin(float margin) {
            one.setMargin(margin);
            return this;
        }

        public DalroMexBuilder withRowMarginGap(float margin, int gap) {
            one.setMargin(margin).setGap(gap);
            return this;
        }

        public DalroMexBuilder withRowMarginGapPad(float margin, int gap, int padding) {
            one.setMargin(margin).setGap(gap).setPadding(padding);
            return this;
        }

        /**
         * Sets the reference, not the adapter, on the rule and on all five items. The controller
         * compares the rule's reference with "window", "component" and "none" to choose where the
         * size comes from.
         */
        public DalroMexBuilder withAdapterName(String reference) {
            this.rule.setReference(reference);
            this.one.setReference(reference);
            this.two.setReference(reference);
            this.four.setReference(reference);
            this.eight.setReference(reference);
            this.sixteen.setReference(reference);
            return this;
        }

        public DalroMexBuilder withGapMargin(float margin) {
            two.setMargin(margin);
            return this;
        }

        public DalroMexBuilder withGapMarginGap(float margin, int gap) {
            two.setMargin(margin).setGap(gap);
            return this;
        }

        public DalroMexBuilder withGapMarginGapPad(float margin, int gap, int padding) {
            two.setMargin(margin).setGap(gap).setPadding(padding);
            return this;
        }


    }
}
