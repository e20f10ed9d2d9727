package dalromex.manager;

import android.util.AttributeSet;
import android.view.View;

import dalromex.DalroMex;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps the break-point rule (DalroMex) of each view that has one, for as long as the view lives.
 * A view set up with applyAttributes gets the default rule until another one is set.
 */
public final class DalroMexManager {
    private static final DalroMexManager INSTANCE = new DalroMexManager();
    private final Map<View, DalroMex> rules = new WeakHashMap<>();

    private DalroMexManager() {
    }

    public static DalroMexManager getInstance() {
        return INSTANCE;
    }

    /** Gives the view the default rule unless it has one. */
    public synchronized void applyAttributes(View view, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        if (view != null && !rules.containsKey(view)) {
            rules.put(view, new DalroMex.DalroMexBuilder().build());
        }
    }

    public void initResponsive(View view, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        applyAttributes(view, attrs, defStyleAttr, defStyleRes);
    }

    public void registerView(View view, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        applyAttributes(view, attrs, defStyleAttr, defStyleRes);
    }

    public void initDalroMex(View view, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        applyAttributes(view, attrs, defStyleAttr, defStyleRes);
    }

    public synchronized DalroMex getDalroMex(View view) {
        return view == null ? null : rules.get(view);
    }

    public synchronized void setDalroMex(View view, DalroMex dalroMex) {
        if (view == null) {
            return;
        }
        if (dalroMex == null) {
            rules.remove(view);
        } else {
            rules.put(view, dalroMex);
        }
    }
}
