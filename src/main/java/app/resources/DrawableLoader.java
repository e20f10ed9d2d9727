package app.resources;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import androidx.core.content.ContextCompat;

/**
 * Loads drawables by resource id. The static calls read the resource each time; the instance's
 * {@link #getDrawable(Context, int, boolean)} can keep the drawable's constant state and hand out
 * new drawables from it, so repeated list icons share one decoded image.
 */
public final class DrawableLoader {
    private static volatile DrawableLoader instance;
    private final SparseArray<Drawable.ConstantState> cache = new SparseArray<>();

    private DrawableLoader() {
    }

    public static DrawableLoader getInstance() {
        if (instance == null) {
            synchronized (DrawableLoader.class) {
                if (instance == null) {
                    instance = new DrawableLoader();
                }
            }
        }
        return instance;
    }

    /** Null for a null context or id 0; a missing resource throws as Resources does. */
    public static Drawable getDrawable(Context context, int resId) {
        if (context == null || resId == 0) {
            return null;
        }
        return ContextCompat.getDrawable(context, resId);
    }

    public static Drawable load(Context context, int resId) {
        return getDrawable(context, resId);
    }

    public static Drawable loadDrawable(Context context, int resId) {
        return getDrawable(context, resId);
    }

    /** With {@code useCache} the drawable comes from the kept constant state when there is one. */
    public Drawable getDrawable(Context context, int resId, boolean useCache) {
        if (!useCache) {
            return getDrawable(context, resId);
        }
        Drawable.ConstantState state;
        synchronized (cache) {
            state = cache.get(resId);
        }
        if (state != null) {
            return state.newDrawable(context.getResources());
        }
        Drawable drawable = getDrawable(context, resId);
        if (drawable != null && drawable.getConstantState() != null) {
            synchronized (cache) {
                cache.put(resId, drawable.getConstantState());
            }
        }
        return drawable;
    }
}
