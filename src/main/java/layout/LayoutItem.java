package layout;

import android.text.TextUtils;

/**
 * Holds one view's width constraints: min, max, default, and hug and compress priorities. It also
 * keeps a lookup key and the width and type last assigned by a delegate. Delegates skip any item
 * whose isValid check fails.
 */
public class LayoutItem {
    private int hugPriority;//挤爆优先级
    private int compressPriority;//压缩优先级
    private float min; //视图最小宽度
    private float max;//视图最大宽度

    public int getCompressPriority() {
        return compressPriority;
    }

    public float getDefaultValue() {
        return defaultValue;
    }

    public int getHugPriority() {
        return hugPriority;
    }

    public String getKey() {
        return key;
    }

    public float getMax() {
        return max;
    }

    public float getMin() {
        return min;
    }

    public float getValue() {
        return value;
    }

    private float defaultValue;//视图默认宽度
    /**
     * Mode of the last assignment: 1 fill, 2 compress, 3 default, and 0 before the first one.
     */
    private int type;
    private float value; // 宽度赋值(挤爆或者压缩)

    private String key;

    {
        hugPriority = 0;
        compressPriority = 0;
        min = 0;
        max = 0;
        // 65536 means no default value is set
        defaultValue = 65536.0f;
        // The default key comes from hashCode, for example "k_12345", so items can be found by key
        // without being given one.
        key = "k_" + hashCode();
    }

    public int getType() {
        return type;
    }

    public boolean isValid() {
        // Both priorities must lie in 1..10000, the key must be non-empty, and 0 < min ≤ max. A
        // freshly created item fails, since its priorities and bounds are all 0.
        if (getHugPriority() > 10000 || getHugPriority() < 1 || getCompressPriority() > 10000 || getCompressPriority() < 1) {
            return false;
        }
        if (TextUtils.isEmpty(key)) {
            return false;
        }

        if (getMin() <= 0 || getMax() <= 0 || getMax() < getMin()) {
            return false;
        }
        return true;
    }

    public LayoutItem setValueAndType(float value, int type) {
        this.type = type;
        this.value = value;
        // Returns this so calls can be chained.
        return this;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("hug= ").append(hugPriority);
        sb.append(", com= ").append(compressPriority);
        sb.append(", min= ").append(min);
        sb.append(", max= ").append(max);
        sb.append(", dv= ").append(defaultValue);
        sb.append(", v= ").append(value);
        sb.append(", t= ").append(type);
        sb.append(", k= ").append(key);
        sb.append('}');
        String result = sb.toString();
        sb.setLength(0);
        return result;
    }
}
