/*
 * Splits a width between two LayoutItems using their min, max and default widths and their hug and
 * compress priorities, writing each result with setValueAndType. calculate picks the mode. On the
 * first call after a layout change it uses default mode (3) if either item has a default below
 * 65536, and fill mode (1) otherwise. Later calls fill when the width exceeds the items' current
 * sum, compress (2) when it is below, and repeat p1's last type when it is equal.
 * applyWithPriority validates the input and passes widths outside the summed min/max range to the
 * applyMinLayout/applyMaxLayout hooks. The two items and the layoutChange flag belong to each
 * instance.
 */
package layout;

import android.text.TextUtils;

import com.torviria.core.utils.SystemPropertyUtils;
import com.torviria.core.utils.TorviRiaLog;

//根据输入的宽度和(LayoutItem,LayoutItem)的宽度信息 以及 行为 信息对（LayoutItem,LayoutItem）设置最终值

public abstract class BaseLayoutDelegate implements PriorityAdjuster, Layoutable {
    /**
     * Read once when the class loads. Logging is on only when the property equals 1.
     */
    public static boolean debug = SystemPropertyUtils.getInt("com.torviria.debug.priority", 0) == 1;
    private LayoutItem itemOne;
    private LayoutItem itemTwo;
    /**
     * Starts true so the first calculate takes the initial-layout branch. calculate clears it and
     * setLayoutChange can raise it again.
     */
    private boolean layoutChange;

    {
        itemOne = new LayoutItem();
        itemTwo = new LayoutItem();
        layoutChange = true;
    }

    @Override
    public boolean applyLayout(float v) {
        // Lays out this delegate's own two items, which keep the results in their value fields.
        return calculate(v, getItemOne(), getItemTwo());
    }


    @Override
    public LayoutItem findItem(String k) {
        // An empty key returns null. Otherwise itemOne is checked before itemTwo, and null means
        // neither key matched.
        if (!TextUtils.isEmpty(k)) {
            if (TextUtils.equals(k, getItemOne().getKey())) {
                return getItemOne();
            }
            if (TextUtils.equals(k, getItemTwo().getKey())) {
                return getItemTwo();
            }
        }
        return null;
    }


    /**
     * 压缩
     */
    public void compressItems(float wrapperViewWidth, LayoutItem p1, LayoutItem p2) {
        // Shrinks the pair so their widths fit the target, taking space first from the item with
        // the higher compress priority. Both items must be valid and the width positive, or
        // nothing changes.
        if (!isValidInput(wrapperViewWidth, p1, p2)) {
            return;
        }
        // Space left after both minimums. For example, width 100 with minimums 20 and 30 leaves
        // 50.
        float overSum = wrapperViewWidth - p1.getMin() - p2.getMin();
        LayoutItem pHigh = selectHigherCompressPriority(p1, p2);
        LayoutItem pLow = selectLowerCompressPriority(p1, p2);
        // If either current value is outside its own [min, max], for example an item never laid
        // out with value 0, the split restarts from both minimums. The high-priority item gets
        // extra space up to its range and the low one gets the rest. With high min 20 and max 40,
        // low min 30 and overSum 50, the range is 20, giving high 40 and low 60.
        if (pHigh.getValue() < pHigh.getMin() || pHigh.getValue() > pHigh.getMax() ||
                pLow.getValue() < pLow.getMin() || pLow.getValue() > pLow.getMax()) {
            float hMin = pHigh.getMin();
            float lMin = pLow.getMin();
            float alloca = pHigh.getMax() - pHigh.getMin();
            if (debug) TorviRiaLog.logDebug("BaseLayoutDelegate", "compress 2, overSum : " + overSum + " , highRange : " + alloca);
            //空间充足
            if (overSum <= alloca) {
                hMin += overSum;
            }
            //接近挤爆中
            else {
                hMin += alloca;
                lMin += (overSum - alloca);
            }
            pHigh.setValueAndType(hMin, 2);
            pLow.setValueAndType(lMin, 2);
        } else {
            float hMax = pHigh.getValue();
            float lMax = pLow.getValue();
            //压缩极差,单位值压缩率
            float hHug = pHigh.getValue() - pHigh.getMin();
            float lHug = pLow.getValue() - pLow.getMin();
            if (debug) TorviRiaLog.logDebug("BaseLayoutDelegate", "compress 1, overSum : " + overSum + " , highAllocaValue : " + hHug + " , lowAllocaValue : " + lHug);
            //空间够用
            if (overSum <= hHug + lHug) {
                // 其中一个需要压缩
                float d = hHug + lHug - overSum;
                if (d <= hHug) {
                    hMax = pHigh.getValue() - d;
                } else {
                    hMax = pHigh.getValue() - hHug;
                    lMax = pLow.getValue() - (d - hHug);
                }
                pHigh.setValueAndType(hMax, 2);
                pLow.setValueAndType(lMax, 2);
            } else {// 不够用了 压缩包也无用了 直接挤爆
                // Reached when the width exceeds the current sum, so there is nothing to compress.
                // The values are left unchanged and only logged.
                if (debug) {
                    TorviRiaLog.logDebug("BaseLayoutDelegate", "compress error, value : " + wrapperViewWidth
                            + " , highPriority : " + pHigh + " , lowPriority : " + pLow);
                }
            }
        }


    }


    /**
     * 优先级默认处理
     */
    public void defaultLayout(float wrapperViewWidth, LayoutItem p1, LayoutItem p2) {
        // Runs only when the input is valid and at least one item has a default below 65536, the
        // unset marker. Otherwise the items are not touched.
        if (!isValidInput(wrapperViewWidth, p1, p2)) {
            return;
        }
        if (!isAnyLimited(wrapperViewWidth, p1, p2)) {
            return;
        }
        // Only p1 has a default. p1 keeps it and p2 takes the remainder. If the width cannot fit
        // p1's default plus p2's minimum, p2 drops to its minimum and p1 takes the rest, never
        // below p1's own minimum. For example, width 100, p1 default 80 and p2 min 30 give p1 70
        // and p2 30.
        if (p1.getDefaultValue() < 65536.0f && p2.getDefaultValue() >= 65536.0f) {
            if (wrapperViewWidth < p1.getDefaultValue() + p2.getMin()) {
                //需要压缩
                p1.setValueAndType(Math.max(wrapperViewWidth - p2.getMin(), p1.getMin()), 3);
                p2.setValueAndType(p2.getMin(), 3);
            } else {
                p1.setValueAndType(p1.getDefaultValue(), 3);
                p2.setValueAndType(wrapperViewWidth - p1.getDefaultValue(), 3);
            }
        } else if (p2.getDefaultValue() < 65536.0f && p1.getDefaultValue() >= 65536.0f) {
            if (wrapperViewWidth < p2.getDefaultValue() + p1.getMin()) {
                //需要压缩
                p2.setValueAndType(Math.max(wrapperViewWidth - p1.getMin(), p2.getMin()), 3);
                p1.setValueAndType(p1.getMin(), 3);
            } else {
                p2.setValueAndType(p2.getDefaultValue(), 3);
                p1.setValueAndType(wrapperViewWidth - p2.getDefaultValue(), 3);
            }
        } else if (p1.getDefaultValue() < 65536.0f && p2.getDefaultValue() < 65536.0f) {
            if (wrapperViewWidth == p1.getDefaultValue() + p2.getDefaultValue()) {
                p1.setValueAndType(p1.getDefaultValue(), 3);
                p2.setValueAndType(p2.getDefaultValue(), 3);
            } else if (wrapperViewWidth > p1.getDefaultValue() + p2.getDefaultValue()) {
                //需要填充
                if (p1.getHugPriority() > p2.getHugPriority()) {
                    p2.setValueAndType(p2.getDefaultValue(), 3);
                    p1.setValueAndType(wrapperViewWidth - p2.getDefaultValue(), 3);
                } else {
                    p1.setValueAndType(p1.getDefaultValue(), 3);
                    p2.setValueAndType(wrapperViewWidth - p1.getDefaultValue(), 3);
                }
            } else {
                // The item with the strictly higher compress priority is shrunk, and on a tie p2
                // is shrunk. The other item keeps its default unless the shrunk item would fall
                // below its minimum. For example, width 100, defaults 60 and 60, and p1 ranked
                // higher give p2 60 and p1 40, provided p1's minimum is at most 40.
                if (p1.getCompressPriority() > p2.getCompressPriority()) {
                    if (wrapperViewWidth < p2.getDefaultValue() + p1.getMin()) {
                        //需要压缩
                        p2.setValueAndType(Math.max(wrapperViewWidth - p1.getMin(), p2.getMin()), 3);
                        p1.setValueAndType(p1.getMin(), 3);
                    } else {
                        p2.setValueAndType(p2.getDefaultValue(), 3);
                        p1.setValueAndType(wrapperViewWidth - p2.getDefaultValue(), 3);
                    }
                } else {
                    if (wrapperViewWidth < p1.getDefaultValue() + p2.getMin()) {
                        //需要压缩
                        p1.setValueAndType(Math.max(wrapperViewWidth - p2.getMin(), p1.getMin()), 3);
                        p2.setValueAndType(p2.getMin(), 3);
                    } else {
                        p1.setValueAndType(p1.getDefaultValue(), 3);
                        p2.setValueAndType(wrapperViewWidth - p1.getDefaultValue(), 3);
                    }
                }
            }
        } else {
            //p1 p2默认值 全是任意，使用填充
            applyByPriority(1, wrapperViewWidth, p1, p2);
        }
        if (debug) TorviRiaLog.logDebug("BaseLayoutDelegate", "default , value : " + wrapperViewWidth + " , itemOne : " + p1 + " , itemTwo : " + p2);
    }

    public void applyByPriority(int type, float v, LayoutItem p1, LayoutItem p2) {

        // Maps the type codes 1 to fill, 2 to compress and 3 to default. Any other code, including
        // the 0 an item carries before its first assignment, falls back to fill.
        switch (type) {
            case 1:
                extrudeItems(v, p1, p2);
                break;
            case 2:
                compressItems(v, p1, p2);
                break;
            case 3:
                defaultLayout(v, p1, p2);
                break;
            default:
                extrudeItems(v, p1, p2);
                break;
        }

    }

    /**
     * 填充
     */
    public void extrudeItems(float wrapperViewWidth, LayoutItem p1, LayoutItem p2) {
        // Grows the pair to fill the width, giving extra space to the item with the higher hug
        // priority first. It uses the same out-of-range restart as compressItems, but writes type
        // 1.
        if (!isValidInput(wrapperViewWidth, p1, p2)) {
            return;
        }
        float overSum = wrapperViewWidth - p1.getMin() - p2.getMin();
        LayoutItem pHigh = selectHigherHugPriority(p1, p2);
        LayoutItem pLow = selectLowerHugPriority(p1, p2);
        if (pHigh.getValue() < pHigh.getMin() || pHigh.getValue() > pHigh.getMax() ||
                pLow.getValue() < pLow.getMin() || pLow.getValue() > pLow.getMax()) {
            float hMin = pHigh.getMin();
            float lMin = pLow.getMin();
            float alloca = pHigh.getMax() - pHigh.getMin();
            if (debug) TorviRiaLog.logDebug("BaseLayoutDelegate", "extrude 2, overSum : " + overSum + " , highRange : " + alloca);
            //空间充足
            if (overSum <= alloca) {
                hMin += overSum;
            }
            //接近挤爆中
            else {
                hMin += alloca;
                lMin += (overSum - alloca);
            }
            pHigh.setValueAndType(hMin, 1);
            pLow.setValueAndType(lMin, 1);
        } else {
            float hMax = pHigh.getValue();
            float lMax = pLow.getValue();
            //挤爆极差,单位值挤爆率
            float hHug = pHigh.getValue() - pHigh.getMin();
            float lHug = pLow.getValue() - pLow.getMin();
            if (debug) TorviRiaLog.logDebug("BaseLayoutDelegate", "extrude 1, overSum : " + overSum + " , highAllocaValue : " + hHug + " , lowAllocaValue : " + lHug);
            //挤爆
            if (overSum >= hHug + lHug) {
                float d = overSum - hHug - lHug;
                float range = pHigh.getMax() - hMax;
                if (d <= range) {
                    hMax = pHigh.getValue() + d;
                } else {
                    hMax = pHigh.getValue() + range;
                    lMax = pLow.getValue() + (d - range);
                }
                pHigh.setValueAndType(hMax, 1);
                pLow.setValueAndType(lMax, 1);
            } else {
                // Reached when the width is below the current sum, so there is nothing to fill.
                // The values stay as they were.
                if (debug) {
                    TorviRiaLog.logDebug("BaseLayoutDelegate", "extrude error, value : " + wrapperViewWidth
                            + " , highPriority : " + pHigh + " , lowPriority : " + pLow);
                }
            }
        }
    }

    public boolean calculate(float value, LayoutItem p1, LayoutItem p2) {
        if (debug)
            TorviRiaLog.logDebug("BaseLayoutDelegate", "calculate start : v = " + value + ",itemOne : " + p1 + ",itemTwo : " + p2 + ",layoutChange : " + isLayoutChange());
        boolean r = false;
        // The flag is cleared before the layout runs, so later calls take the incremental path
        // even if this one fails validation.
        if (isLayoutChange()) {
            setLayoutChange(false);
            if (isAnyLimited(value, p1, p2)) {
                r = applyWithPriority(3, value, p1, p2);
            } else {
                r = applyWithPriority(1, value, p1, p2);
            }
        } else if (p1.getValue() > 0f && p2.getValue() > 0f) {
            if (value > p1.getValue() + p2.getValue()) {
                r = applyWithPriority(1, value, p1, p2);
            } else if (value < p1.getValue() + p2.getValue()) {
                r = applyWithPriority(2, value, p1, p2);
            } else {
                r = applyWithPriority(p1.getType(), value, p1, p2);
            }
        } else {
            // At least one item has no positive value yet, so the pair is laid out from scratch by
            // filling.
            r = applyWithPriority(1, value, p1, p2);
        }

        if (debug)
            TorviRiaLog.logDebug("BaseLayoutDelegate", "calculate end : v = " + value + ",itemOne : " + p1 + ",itemTwo : " + p2 + ",result : " + r);
        return r;
    }

    public boolean applyWithPriority(int priority, float value, LayoutItem p1, LayoutItem p2) {
        // Returns false only for invalid input. Every branch below returns true, including those
        // handed to the subclass hooks.
        if (!isValidInput(value, p1, p2)) {
            return false;
        }
        //低于阈值
        if (isBelowMin(value, p1.getMin(), p2.getMin())) {
            applyMinLayout(priority, value, p1, p2);
        }//高于阈值
        else if (isOverMax(value, p1.getMax(), p2.getMax())) {
            applyMaxLayout(priority, value, p1, p2);
        } else {
            applyByPriority(priority, value, p1, p2);
        }
        return true;
    }

    public LayoutItem selectHigherCompressPriority(LayoutItem itemA, LayoutItem itemB) {
        // itemA wins only with a strictly greater priority, and otherwise itemB is returned. The
        // other three selectors follow the same pattern.
        if (itemA.getCompressPriority() > itemB.getCompressPriority()) {
            return itemA;
        }
        return itemB;
    }

    public LayoutItem selectHigherHugPriority(LayoutItem itemA, LayoutItem itemB) {
        if (itemA.getHugPriority() > itemB.getHugPriority()) {
            return itemA;
        }
        return itemB;
    }

    public LayoutItem selectLowerCompressPriority(LayoutItem itemA, LayoutItem itemB) {
        // itemA is returned only when its priority is strictly lower, and otherwise itemB.
        if (itemA.getCompressPriority() < itemB.getCompressPriority()) {
            return itemA;
        }
        return itemB;
    }

    public LayoutItem selectLowerHugPriority(LayoutItem itemA, LayoutItem itemB) {
        if (itemA.getHugPriority() < itemB.getHugPriority()) {
            return itemA;
        }
        return itemB;
    }

    public LayoutItem getItemOne() {
        return itemOne;
    }

    public LayoutItem getItemTwo() {
        return itemTwo;
    }

    public boolean isAnyLimited(float wrapperViewWidth, LayoutItem pItemOne, LayoutItem pItemTwo) {
        // 65536 is the unset default marker. The result is true when the width is positive and at
        // least one non-null item has a real default.
        return wrapperViewWidth > 0f &&
                ((pItemOne != null && pItemOne.getDefaultValue() < 65536.0f) || (pItemTwo != null && pItemTwo.getDefaultValue() < 65536.0f));
    }

    public boolean isOverMax(float wrapperViewWidth, float itemOneMax, float itemTwoMax) {
        return wrapperViewWidth > itemOneMax + itemTwoMax;
    }

    public boolean isBelowMin(float wrapperViewWidth, float itemOneMin, float itemTwoMin) {
        return wrapperViewWidth < itemOneMin + itemTwoMin;
    }

    public boolean isLayoutChange() {
        return layoutChange;
    }

    public void setLayoutChange(boolean layoutChange) {
        this.layoutChange = layoutChange;
    }

    @Override
    public String toString() {
        return "{p1= " + itemOne + ", p2= " + itemTwo + "}";
    }

    public boolean isValidInput(float wrapperViewWidth, LayoutItem pItemOne, LayoutItem pItemTwo) {
        // Both items must be non-null and pass LayoutItem.isValid, and the width must be positive.
        return wrapperViewWidth > 0f && pItemOne != null && pItemOne.isValid() && pItemTwo != null && pItemTwo.isValid();
    }

}
