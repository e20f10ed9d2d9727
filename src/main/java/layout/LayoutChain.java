/*
 * Runs a list of delegates in order. The first is laid out with the given width and every later
 * one with the value the first delegate gave its second item. Results are ANDed, so one failure
 * makes the chain return false while later delegates still run. An empty list returns true.
 * findItem returns the first key match in list order.
 */
package layout;

import android.text.TextUtils;

import java.util.ArrayList;

public class LayoutChain implements Layoutable {
    private final ArrayList<BaseLayoutDelegate> items;
    private int mode;

    public LayoutChain() {
        this.mode = 2;
        this.items = new ArrayList<>();
    }

    @Override
    public boolean applyLayout(float v) {
        boolean result = true;
        LayoutItem r = null;
        int i = 0;
        while (i <= items.size() - 1) {
            if (r != null) {
                result &= items.get(i).applyLayout(r.getValue());
            } else {
                result &= items.get(i).applyLayout(v);
                r = items.get(i).getItemTwo();
            }
            i++;
        }
        return result;
    }

    @Override
    public LayoutItem findItem(String k) {
        if (TextUtils.isEmpty(k) || items.isEmpty()) {
            return null;
        }
        LayoutItem result = null;
        for (int i = 0; i <= items.size() - 1; i++) {
            result = items.get(i).findItem(k);
            if (result != null) {
                return result;
            }
        }
        return result;
    }
}
